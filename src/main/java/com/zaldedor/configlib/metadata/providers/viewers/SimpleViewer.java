/*
 * Displays a value as the raw string it is, and the localized unspecified text when no value
 * exists; YesNoBoolViewer extends it.
 */
package com.zaldedor.configlib.metadata.providers.viewers;

import android.content.Context;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

public class SimpleViewer implements Viewer {
	
	/**
	 * Shared instance; it holds no state.
	 */
	public final static SimpleViewer DEFAULT = new SimpleViewer();

	@Override
	public String forValue(Context context, String value) {
		return value;
	}

	@Override
	public String forNotSpecified(Context context) {
		return context.getString(R.string.unspecified);
	}
	
	public static final Unmarshaller<Viewer> UNMARSHALLER = new Unmarshaller<Viewer>() {

		@Override
		public SimpleViewer instantiateObject() {
			return new SimpleViewer();
		}
	};
		
}
