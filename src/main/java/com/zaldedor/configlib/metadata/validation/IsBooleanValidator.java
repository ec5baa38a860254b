/*
 * Validator for boolean parameters, which metadata builds through UNMARSHALLER; isValid compares
 * by exact string equality, so null or any other spelling or casing fails.
 */
package com.zaldedor.configlib.metadata.validation;

import com.zaldedor.configlib.unmarshal.Unmarshaller;
import com.zaldedor.configlib.utils.Converter;

/**
 * Accepts only the two strings that Converter.BOOLEAN writes.
 */
public class IsBooleanValidator implements Validator {

	public boolean isValid(String value) {
		return Converter.TRUE_AS_STRING.equals(value) || Converter.FALSE_AS_STRING.equals(value);
	}

	public final static Unmarshaller<Validator> UNMARSHALLER = new Unmarshaller<Validator>() {

		@Override
		public IsBooleanValidator instantiateObject() {
			return new IsBooleanValidator();
		}
	};
}
