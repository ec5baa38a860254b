/*
 * Common accessor through which the configuration root and groups expose their direct child items.
 */
package com.zaldedor.configlib.metadata;

import java.util.List;

public interface BaseItemContainer {
	List<BaseItem> getItems();
}
