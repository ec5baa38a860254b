/*
 * Signals that a parameter has neither a stored value nor a metadata default, and carries the
 * parameter key.
 */
package com.zaldedor.configlib.access;

import com.zaldedor.configlib.metadata.ParameterException;

public class ValueNotSpecifiedException extends ParameterException {
    private static final long serialVersionUID = 2106225166750912658L;

    public ValueNotSpecifiedException(String key) {
        super("Failed to find value for this parameter and this parameter does not have default value provider.", key);
    }

}
