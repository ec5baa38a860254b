/*
 * Accepts a string only when the whole of it matches a regular expression taken from the text of a
 * pattern child element.
 */
package com.zaldedor.configlib.metadata.validation;

import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

public class RegularExpressionValidator implements Validator {
	
	private String mPattern;

	public boolean isValid(String value) {
		// String.matches anchors the pattern to the entire value: pattern "[0-9]+" accepts "42"
		// but rejects "a42".
		return value.matches(mPattern);
	}
	
	public final static Unmarshaller<Validator> UNMARSHALLER = new Unmarshaller<Validator>() {
		
		@Override
		public RegularExpressionValidator instantiateObject() {
			return new RegularExpressionValidator();
		}
		
		@Override
		public void onChildElement(String name, Frame subFrame) throws UnmarshalException {
			try {
				if (name.equals("pattern")) {
					// Steps onto the element's text, stores it as the pattern, then skips to the
					// element's end.
					subFrame.next();
					((RegularExpressionValidator)object).mPattern = subFrame.getParser().getText();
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
