/*
 * Checks a string's length against optional bounds from minSize and maxSize child elements and
 * reports failures as localized messages. isValid stores the length in a field that getMessage
 * reads, so messages describe the last checked value.
 */
package com.zaldedor.configlib.metadata.validation;

import android.content.Context;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.Unmarshaller;
import com.zaldedor.configlib.utils.MessageCollection;

public class StringSizeValidator implements UiValidator {
	
	/**
	 * The int extremes as defaults leave a bound that was not configured unable to fail.
	 */
	private int mMinSize = Integer.MIN_VALUE;
	private int mMaxSize = Integer.MAX_VALUE;
	private int mActualSize;

	public boolean isValid(String value) {
		// A null value counts as length 0, so with minSize 1 it fails.
		mActualSize = value == null ? 0 : value.length();
		
		if (mActualSize < mMinSize) {
			return false;
		}

		if (mActualSize > mMaxSize) {
			return false;
		}

		return true;
	}

	/**
	 * Repeats the bound checks from isValid rather than storing their outcome; each failed bound
	 * adds one message.
	 */
	public String getMessage(Context context) {
		MessageCollection mc = new MessageCollection();
		if (mActualSize < mMinSize) {
			mc.add(context.getString(R.string.validation_string_too_short, mMinSize));
		}

		if (mActualSize > mMaxSize) {
			mc.add(context.getString(R.string.validation_string_too_long, mMaxSize));
		}

		return mc.toString();
	}

	public final static Unmarshaller<Validator> UNMARSHALLER = new Unmarshaller<Validator>() {
		
		@Override
		public StringSizeValidator instantiateObject() {
			return new StringSizeValidator();
		}
		
		@Override
		public void onChildElement(String name, Frame subFrame) throws UnmarshalException {
			try {
				if (name.equals("minSize")) {
					subFrame.next();
					((StringSizeValidator)object).mMinSize = Integer.parseInt(subFrame.getParser().getText());
					subFrame.skip();
					return;
				} else if (name.equals("maxSize")) {
					subFrame.next();
					((StringSizeValidator)object).mMaxSize = Integer.parseInt(subFrame.getParser().getText());
					subFrame.skip();
					return;
				}
			} catch (Exception e) {
				throw new UnmarshalException(subFrame, "Cannot determine minimal and maximal values for IntegerRangeValidator. " + subFrame.getParser().getPositionDescription(), e);
			}
			
			super.onChildElement(name, subFrame);
		}
	};	
	
}
