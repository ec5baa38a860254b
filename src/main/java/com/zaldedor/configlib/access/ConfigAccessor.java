/*
 * Reads and writes configuration values for one fixed access level, combining parameter metadata
 * with a key-value store. Reads look up the stored value in the parameter's scope and fall back to
 * the metadata default. Writes check that the level may modify the parameter, validate the value
 * and only then store it. The typed getters and setters all go through the string forms.
 */
package com.zaldedor.configlib.access;

import com.zaldedor.configlib.metadata.Configuration;
import com.zaldedor.configlib.metadata.Parameter;
import com.zaldedor.configlib.metadata.ParameterException;
import com.zaldedor.configlib.storage.KeyValueStorage;
import com.zaldedor.configlib.utils.Converter;

import java.util.Map;

public class ConfigAccessor {
    private final AccessLevel mAccessLevel;

    private final Configuration mConfiguration;

    private final KeyValueStorage mStorage;

    public ConfigAccessor(Configuration configuration, KeyValueStorage storage, AccessLevel accessLevel) {
        mConfiguration = configuration;
        mStorage = storage;
        mAccessLevel = accessLevel;
    }

    public AccessLevel getAccessLevel() {
        return mAccessLevel;
    }

    public String getString(String key) throws ParameterException {
        Parameter parameter = mConfiguration.getParameter(key);

        // A stored value always takes priority over the metadata default.
        String valueFromDb = mStorage.getValue(key, parameter.getScope());
        if (valueFromDb != null) {
            return valueFromDb;
        }

        String defaultValue = parameter.getDefaultValue();
        if (defaultValue == null) {
            throw new ValueNotSpecifiedException(key);
        }
        return defaultValue;
    }

    public int getInteger(String key) throws ParameterException {
        // Throws NumberFormatException on a non-numeric stored value rather than
        // ParameterException.
        return Integer.parseInt(getString(key));
    }

    public boolean getBoolean(String key) throws ParameterException {
        return Converter.BOOLEAN.parse(getString(key));
    }

    public void set(String key, String value) throws ParameterException {
        Parameter parameter = mConfiguration.getParameter(key);
        // The permission check runs before validation, so a forbidden key fails even when its
        // value is valid.
        if (!parameter.canModify(mAccessLevel)) {
            throw new ParameterException("Cannot modify this parameter", key);
        }

        parameter.validateValue(value);

        mStorage.setValue(key, value, parameter.getScope());
    }

    public void set(Map<String, String> values) throws ParameterException {
        // Entries are written one by one in the map's iteration order; if one fails, entries
        // already written stay stored and the rest are skipped.
        for (Map.Entry<String, String> pair : values.entrySet()) {
            set(pair.getKey(), pair.getValue());
        }
    }

    public void set(String key, int value) throws ParameterException {
        set(key, Integer.toString(value));
    }

    public void set(String key, boolean value) throws ParameterException {
        set(key, Converter.BOOLEAN.toString(value));
    }

    public boolean isHidden(String key) throws ParameterException {
        Parameter parameter = mConfiguration.getParameter(key);
        return parameter.isHidden();
    }
}
