/*
 * Base for factories that build the configuration metadata, value storage and localization an
 * accessor needs; subclasses decide where each comes from. Only the factory's class, not an
 * instance, is passed through an intent, so the receiving side learns which factory to use.
 */
package com.zaldedor.configlib.factory;

import android.content.Context;
import android.content.Intent;

import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.localization.LocalizationProvider;
import com.zaldedor.configlib.metadata.Configuration;
import com.zaldedor.configlib.storage.KeyValueStorage;
import com.zaldedor.configlib.unmarshal.UnmarshalException;

public abstract class ConfigurationFactory {
    private final Context mContext;

    private static final String KEY_EXTRA_CONFIG_FACTORY = "config_factory";

    public ConfigurationFactory(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is not specified.");
        }

        mContext = context;
    }

    public abstract Configuration createConfiguration() throws UnmarshalException;

    public abstract KeyValueStorage createStorage();

    public abstract LocalizationProvider createLocalization();

    /**
     * Each call asks the subclass for a configuration and a storage and wraps them in a new
     * accessor; whether those objects are shared or fresh depends on the subclass.
     */
    public ConfigAccessor createAccessor(AccessLevel al) throws UnmarshalException {

        Configuration configuration = createConfiguration();
        KeyValueStorage storage = createStorage();

        return new ConfigAccessor(configuration, storage, al);
    }

    public static void putToIntent(Intent intent, Class<?> factoryClass) {
        intent.putExtra(KEY_EXTRA_CONFIG_FACTORY, factoryClass);
    }

    public static Class<?> getFromIntent(Intent intent) {

        // Returns null when the extra is absent; the cast assumes the extra was put by
        // putToIntent.
        return (Class<?>) intent.getSerializableExtra(KEY_EXTRA_CONFIG_FACTORY);
    }

    protected Context getContext() {
        return mContext;
    }

}
