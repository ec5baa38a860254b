/*
 * Holds one selectable entry of a list editor, a stored value paired with its display text, built
 * from the attributes of an XML element by UNMARSHALLER.
 */
package com.zaldedor.configlib.metadata.providers.editors.list;

import android.text.TextUtils;

import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

public class Item {
	
	private String mValue;
	private String mText;
	
	public String getValue() {
		return mValue;
	}
	
	public String getText() {
		return mText;
	}
	
	public static final Unmarshaller<Item> UNMARSHALLER = new Unmarshaller<Item>() {
		@Override
		protected Item instantiateObject() throws UnmarshalException {
			Item obj = new Item();
			obj.mValue = frame.getParser().getAttributeValue(null, "value");
			obj.mText  = frame.getParser().getAttributeValue(null, "text");
			// TextUtils.isEmpty treats a missing attribute (null) and an empty one alike, so both
			// are rejected; value is checked before text.
			if(TextUtils.isEmpty(obj.mValue)) {
				throw new UnmarshalException(frame, "Value for item must be specified. " + frame.getParser().getPositionDescription());
			}
			if(TextUtils.isEmpty(obj.mText)) {
				throw new UnmarshalException(frame, "Text for item must be specified. " + frame.getParser().getPositionDescription());
			}
			return obj;
		}
	};

}
