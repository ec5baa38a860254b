/*
 * Ordered list of Item entries that also maps each item value to its position, so an editor can
 * show texts and convert between stored values and list indexes. UNMARSHALLER fills it from child
 * item elements, rejecting duplicate values and an empty list.
 */
package com.zaldedor.configlib.metadata.providers.editors.list;

import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.UnmarshalHelper;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemList extends ArrayList<Item>  {

	private static final long serialVersionUID = 7667094780204195709L;

	/**
	 * Filled only in onChildElement, alongside the list, so each value maps to its item's index.
	 */
	private HashMap<String, Integer> mValueToIndexMapping = new HashMap<String, Integer>();
	
	public String[] getTexts() {
		String [] texts = new String[size()];
		for (int i = 0 ; i < size() ; i++) {
			texts[i] = get(i).getText();
		}
		return texts;
	}
	
	/**
	 * Returns -1 for a value with no item, including null.
	 */
	public int getIndexByValue(String value) {
		Integer ret = mValueToIndexMapping.get(value);
		return (ret == null) ? -1 : ret;
	}

	public String getValueByIndex(int idx) {
		return get(idx).getValue();
	}
	
	public static final Unmarshaller<ItemList> UNMARSHALLER = new Unmarshaller<ItemList>() {
		private static final String TAG_ITEM = "item";
		
		@Override
		protected ItemList instantiateObject() throws UnmarshalException {
			return new ItemList();
		}
		
		@Override
		protected void onChildElement(String name, Frame subFrame) throws UnmarshalException {
			if(TAG_ITEM.equals(name)) {
				UnmarshalHelper<Item> helper = new UnmarshalHelper<Item>(subFrame);
				Item item = helper.unmarshal(Item.UNMARSHALLER);
				
				// Check if there isn't yet another item defined with the same
				// value.
				final String value = item.getValue();
				if(object.mValueToIndexMapping.containsKey(value)) {
					throw new UnmarshalException(subFrame, "Duplicating item with value " + value + frame.getParser().getPositionDescription());
				}

				// The index is taken before add, so size() is the position the item is about to
				// get: with two items present the third maps to 2.
				object.mValueToIndexMapping.put(value, object.size());
				object.add(item);
			} else {
				super.onChildElement(name, subFrame);
			}
		}
		
		@Override
		protected void onCompleted() throws UnmarshalException {
			if(object.size() == 0) {
				throw new UnmarshalException(frame, "At least one item must be specified. " + frame.getParser().getPositionDescription());
			}
		}
	};
	

}
