package com.zaldedor.configlib.metadata;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaldedor.configlib.ui.UiContext;
import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents a common type for all elements.
 */
public abstract class BaseItem implements Comparable<BaseItem> {

	private String mKey;
	private int mOrder;

	/**
	 * @return Unique key to reference and find item in the meta data.
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * @return Integer value shows item's position in list. The lower the value
	 *         the higher is the position.
	 */
	public int getOrder() {
		return mOrder;
	}

	public abstract boolean isHidden();

	/**
	 * Override comparison function to sort item according to specified order.
	 */
	@Override
	public int compareTo(BaseItem another) {
		return Integer.compare(mOrder, another.mOrder);
	}

	/**
	 * Called to render the item's view.
	 * 
	 * @param parent
	 *            The view group the created view is laid out in.
	 * @param uiContext
	 *            The UI context used to build the view.
	 * @return A view which presents this item.
	 */
	public abstract View getView(ViewGroup parent, UiContext uiContext);

	/**
	 * Called when item is clicked to invoke corresponding action.
	 */
	public abstract void onClicked();

	/**
	 * Helper method to set basic attributes for derived classes.
	 * 
	 * @param frame
	 *            The frame positioned on the item's element.
	 * @throws UnmarshalException
	 *             If the key or the order attribute is missing or invalid.
	 */
	protected void setBasicAttributes(Frame frame) throws UnmarshalException {
		XmlPullParser pullParser = frame.getParser();

		// The key is read from the element's "key" attribute; a missing or empty key stops
		// unmarshalling here, so later lookups never see a null key.
		mKey = pullParser.getAttributeValue(null, "key");
		if (TextUtils.isEmpty(mKey)) {
			throw new UnmarshalException(frame,
					"Key is not specified or it is empty. "
							+ frame.getParser().getPositionDescription());
		}

		// Integer.parseInt fails on both a missing attribute (null) and non-numeric text, and both
		// cases end up as the same error.
		try {
			mOrder = Integer.parseInt(pullParser.getAttributeValue(null,
					"order"));
		} catch (Exception ex) {
			throw new UnmarshalException(frame,
					"Order is not specified or it is not a correct integer value. "
							+ frame.getParser().getPositionDescription());
		}
	}
}
