/*
 * Turns a stored value, or its absence, into display text.
 */
package com.zaldedor.configlib.metadata.providers.viewers;

import android.content.Context;

public interface Viewer {
	
	public String forValue(Context context, String value);
	
	public String forNotSpecified(Context context);

}
