/*
 * Maps group and parameter keys to display names and descriptions by pairing each key with one of
 * four fixed category prefixes and delegating the lookup to a subclass.
 */
package com.zaldedor.configlib.localization;

public abstract class LocalizationProvider {
    private static final String LOC_CATEGORY_GROUP_NAME = "group_name";
    private static final String LOC_CATEGORY_GROUP_DESCRIPTION = "group_descr";

    private static final String LOC_CATEGORY_CONF_NAME = "conf_name";
    private static final String LOC_CATEGORY_CONF_DESCRIPTION = "conf_descr";

    public String getGroupName(String groupKey) {
        return getString(LOC_CATEGORY_GROUP_NAME, groupKey);
    }

    public String getGroupDescription(String groupKey) {
        return getString(LOC_CATEGORY_GROUP_DESCRIPTION, groupKey);
    }

    public String getParameterName(String parameterKey) {
        return getString(LOC_CATEGORY_CONF_NAME, parameterKey);
    }

    public String getParameterDescription(String parameterKey) {
        return getString(LOC_CATEGORY_CONF_DESCRIPTION, parameterKey);
    }

    /**
     * Subclasses receive the category prefix and the key unchanged and decide how to combine them.
     */
    protected abstract String getString(String category, String itemName);
}
