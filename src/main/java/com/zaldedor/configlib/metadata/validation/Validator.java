/*
 * Decides whether a single string value is acceptable.
 */
package com.zaldedor.configlib.metadata.validation;

public interface Validator {

	public boolean isValid(String value);
	
}
