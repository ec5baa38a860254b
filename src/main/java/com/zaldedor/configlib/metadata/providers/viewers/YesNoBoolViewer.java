/*
 * Shows a stored boolean string as the localized yes or no text, parsing it with
 * Converter.BOOLEAN; the unspecified text comes unchanged from SimpleViewer.
 */
package com.zaldedor.configlib.metadata.providers.viewers;

import android.content.Context;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.unmarshal.Unmarshaller;
import com.zaldedor.configlib.utils.Converter;

public class YesNoBoolViewer extends SimpleViewer {
	
	@Override
	public String forValue(Context context, String value) {
		return context.getString(Converter.BOOLEAN.parse(value) ? R.string.yes : R.string.no);
	}
	
	public static final Unmarshaller<Viewer> UNMARSHALLER = new Unmarshaller<Viewer>() {

		@Override
		public YesNoBoolViewer instantiateObject() {
			return new YesNoBoolViewer();
		}
	};

}
