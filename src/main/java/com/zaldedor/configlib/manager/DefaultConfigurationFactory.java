/*
 * Gives accessors the metadata and storage held by the ConfigManager singleton instead of building
 * new ones, so every accessor shares that state, and takes localization from the app's string
 * resources.
 */
package com.zaldedor.configlib.manager;

import android.content.Context;

import com.zaldedor.configlib.factory.ConfigurationFactory;
import com.zaldedor.configlib.localization.LocalizationProvider;
import com.zaldedor.configlib.localization.ResourceLocalizationProvider;
import com.zaldedor.configlib.metadata.Configuration;
import com.zaldedor.configlib.storage.KeyValueStorage;
import com.zaldedor.configlib.unmarshal.UnmarshalException;

public class DefaultConfigurationFactory extends ConfigurationFactory {

    public DefaultConfigurationFactory(Context context) {
        super(context);
    }

    @Override
    public Configuration createConfiguration() throws UnmarshalException {
        // Throws a RuntimeException if the manager has not been initialized or setUserId has not
        // been called.
        return ConfigManager.instance.getConfiguration();
    }

    @Override
    public KeyValueStorage createStorage() {
        return ConfigManager.instance.getConfigStorage();
    }

    @Override
    public LocalizationProvider createLocalization() {
        return new ResourceLocalizationProvider(getContext());
    }

}
