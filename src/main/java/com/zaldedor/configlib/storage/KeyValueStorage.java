/*
 * Contract for reading and writing a string value by key within a ParameterScope, implemented by
 * DbKeyValueStorage.
 */
package com.zaldedor.configlib.storage;

import com.zaldedor.configlib.metadata.ParameterScope;

public interface KeyValueStorage {
    String getValue(String key, ParameterScope scope);

    void setValue(String key, String value, ParameterScope scope);
}
