/*
 * Looks up localized text among the app's Android string resources by name.
 */
package com.zaldedor.configlib.localization;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

public class ResourceLocalizationProvider extends LocalizationProvider {
    private final Resources mResources;
    private final String mPackageName;

    public ResourceLocalizationProvider(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
    }

    @Override
    public String getString(String category, String itemName) {
        // For example, category group_name and key Network give the resource name
        // group_name_network; Locale.US keeps lowercasing stable across device languages.
        String resName = (category + "_" + itemName).toLowerCase(Locale.US);
        int resId = mResources.getIdentifier(resName, "string", mPackageName);
        // Zero means no such resource; the built name is returned so callers still get a non-null
        // label.
        if (resId == 0) {
            Log.e("SMOPA", "Missing Resource: ", new RuntimeException("Resource " + resName + " not found."));
            return resName; // No string for that
        } else {
            return mResources.getString(resId);
        }
    }

}
