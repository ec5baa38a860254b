/*
 * Reports that a parameter's value failed a validator, keeping the validator and the checked value
 * for callers; the message embeds the validator's toString form.
 */
package com.zaldedor.configlib.metadata.validation;

import com.zaldedor.configlib.metadata.ParameterException;

public class ValidationException extends ParameterException {

	private static final long serialVersionUID = 1725382274525804718L;
	
	public final Validator validator;
	public final String validatingValue;

	public ValidationException(String parameterKey, Validator validator, String validatingValue) {
		super("Validation[" + validator + "] for a parameter not passed", parameterKey);

		this.validator = validator;
		this.validatingValue = validatingValue;
	}

}
