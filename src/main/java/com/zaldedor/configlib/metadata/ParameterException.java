/*
 * Signals a lookup of an unknown parameter key; the key is kept both in the message suffix and in
 * the public field.
 */
package com.zaldedor.configlib.metadata;

public class ParameterException extends Exception {

	private static final long serialVersionUID = 6725349463038342583L;

	public final String key;

    public ParameterException(String message, String key) {
        super(message + " key=" + key);
        this.key = key;
    }

}
