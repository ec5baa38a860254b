/*
 * Caches the value of one parameter key for a row view, reading it from a ConfigAccessor on first
 * use and writing new values back through it. hasValue and getValue both trigger the lazy read,
 * and a successful trySetValue refreshes the cache and notifies the listener, so the accessor is
 * read at most once per instance unless a read throws.
 */
package com.zaldedor.configlib.ui.views;

import android.content.Context;
import android.widget.Toast;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.access.ValueNotSpecifiedException;
import com.zaldedor.configlib.metadata.Parameter;
import com.zaldedor.configlib.metadata.ParameterException;
import com.zaldedor.configlib.metadata.validation.UiValidator;
import com.zaldedor.configlib.metadata.validation.ValidationException;
import com.zaldedor.configlib.metadata.validation.Validator;

public class ValueManager {
	private final String mKey;
	private final ConfigAccessor mConfigAccessor;

	/**
	 * Becomes true after a completed read or a successful write; until then hasValue and getValue
	 * go back to the accessor.
	 */
	private boolean mWasRead;
	private boolean mHasValue;
	private String mValue;

	private OnValueSetListener mOnValueSetListener;

	public ValueManager(Parameter parameter, ConfigAccessor configAccessor) {
		mWasRead = false;
		mKey = parameter.getKey();
		mConfigAccessor = configAccessor;
	}

	public void setOnValueSetListener(OnValueSetListener onValueSetListener) {
		mOnValueSetListener = onValueSetListener;
	}

	public String getParameterKey() {
		return mKey;
	}

	public boolean trySetValue(Context context, String value) {
		try {
			mConfigAccessor.set(mKey, value);
		} catch (ValidationException e) {
			showValidationMessage(context, e);
			return false;
		} catch (ParameterException e) {
			throw new RuntimeException("Failed to save parameter value", e);
		}

		// The written value is cached directly, so getValue after a save needs no read.
		mValue = value;
		mHasValue = true;
		mWasRead = true;
		
		if (mOnValueSetListener != null)
		    mOnValueSetListener.onValue(mKey, value);		

		return true;
	}

	public boolean hasValue() {
		ensureValue();

		return mHasValue;
	}

	public String getValue() {
		ensureValue();

		return mValue;
	}

	private void ensureValue() {
		if (mWasRead)
			return;

		try {
			mValue = mConfigAccessor.getString(mKey);
			mHasValue = true;
		} catch (ValueNotSpecifiedException e) {
			mHasValue = false;
		} catch (ParameterException e) {
			// Other failures escape before mWasRead is set, so the next call reads again.
			throw new RuntimeException("Failed to get value for a parameter", e);
		}

		mWasRead = true;
	}

	private void showValidationMessage(Context context, ValidationException ex) {
		String message;
		Validator validator = ex.validator;
		// Only a UiValidator supplies its own text; any other validator gets the generic message.
		if (validator instanceof UiValidator) {
			UiValidator uiValidator = (UiValidator) validator;
			message = uiValidator.getMessage(context);
		} else {
			message = context.getString(R.string.validation_unknown);
		}

		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static interface OnValueSetListener {
	    public void onValue(String key, String newValue);
	}

}
