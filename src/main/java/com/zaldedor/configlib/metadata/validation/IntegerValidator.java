/*
 * Checks that a string parses as a long within optional limits set from min and max child
 * elements. isValid stores the parsed value or unparsable text in fields that getMessage reads, so
 * getMessage must follow the isValid call it describes.
 */
package com.zaldedor.configlib.metadata.validation;

import android.content.Context;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.Unmarshaller;
import com.zaldedor.configlib.utils.MessageCollection;

public class IntegerValidator implements UiValidator {
	
	/**
	 * A limit counts as set only when it lies strictly inside the int range, which the Long
	 * defaults never do.
	 */
	private long mMinimal = Long.MIN_VALUE;
	private long mMaximal = Long.MAX_VALUE;
	
	private long mIntValue;
	private String mUnparsed = null;
	
	public IntegerValidator() {
	}

	public boolean isValid(String value) {
		// Cleared first so getMessage does not report text from an earlier failed call.
		mUnparsed = null;
		try {
			mIntValue = Long.parseLong(value);
		} catch(NumberFormatException nfe) {
			mUnparsed = value;
			return false;
		}
		
		if(isMinimalOk() == false || isMaximalOk() == false) {
			return false;		
		}
		
		return true;
	}

	public String getMessage(Context context) {
		MessageCollection mc = new MessageCollection();
		if(mUnparsed != null) {
			mc.add(context.getString(R.string.validation_interger_invalid, mUnparsed));
			return mc.toString();
		}
		if(isMinimalOk() == false) {
			mc.add(context.getString(R.string.validation_interger_min, mMinimal));
		}
		if(isMaximalOk() == false) {
			mc.add(context.getString(R.string.validation_interger_max, mMaximal));
		}
		return mc.toString();
	}

	private boolean isMinimalOk() {
		return isMinimalSpecified() == false || (mIntValue >= mMinimal);
	}

	private boolean isMaximalOk() {
		return isMaximalSpecified() == false || (mIntValue <= mMaximal);
	}

	private boolean isMinimalSpecified() {
		return mMinimal > Integer.MIN_VALUE;
	}

	private boolean isMaximalSpecified() {
		return mMaximal < Integer.MAX_VALUE;
	}

	public final static Unmarshaller<Validator> UNMARSHALLER = new Unmarshaller<Validator>() {
		// Set by each instantiateObject so onChildElement writes limits into the validator most
		// recently created by this shared unmarshaller.
		private IntegerValidator mTheValidator;
		
		@Override
		public IntegerValidator instantiateObject() {
			mTheValidator = new IntegerValidator();
			return mTheValidator;
		}
		
		@Override
		public void onChildElement(String name, Frame subFrame) throws UnmarshalException {
			try {
				if (name.equals("min")) {
					subFrame.next();
					// Moves to the element's text, parses it as an int, then skips the rest of the
					// element; a non-numeric text such as "ten" becomes an UnmarshalException.
					mTheValidator.mMinimal = Integer.parseInt(subFrame.getParser().getText());
					subFrame.skip();
					return;
				} else if (name.equals("max")) {
					subFrame.next();
					mTheValidator.mMaximal = Integer.parseInt(subFrame.getParser().getText());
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
