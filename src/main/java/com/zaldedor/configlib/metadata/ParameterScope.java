/*
 * Maps lowercase scope text to an enum value; parse returns null for anything else, such as
 * "Global" or null.
 */
package com.zaldedor.configlib.metadata;

import java.util.HashMap;

public enum ParameterScope {
	Global, User;

    private static final HashMap<String, ParameterScope> MAPPINGS = new HashMap<String, ParameterScope>();
    
    static {
    	MAPPINGS.put("global", Global);
    	MAPPINGS.put("user", User);
    }
    
    public static ParameterScope parse(String name) {
        return MAPPINGS.get(name);
    }
}
