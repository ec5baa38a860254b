/*
 * Lazily builds a tag-name to unmarshaller table by calling the subclass's fillMapping, held
 * through a soft reference so the garbage collector may drop it; get then rebuilds it on the next
 * lookup.
 */
package com.zaldedor.configlib.unmarshal;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class UnmarshalMapper<ObjectType> {
	private SoftReference<HashMap<String, Unmarshaller<ObjectType>>> mMapping =
			new SoftReference<HashMap<String,Unmarshaller<ObjectType>>>(null);

	public Unmarshaller<ObjectType> get(String tagName) {
		HashMap<String, Unmarshaller<ObjectType>> mapping = mMapping.get();
		if (mapping == null) {
			mapping = new HashMap<String, Unmarshaller<ObjectType>>();
			fillMapping(mapping);
			mMapping = new SoftReference<HashMap<String, Unmarshaller<ObjectType>>>(mapping);
		}
		
		return mapping.get(tagName);
	}
	
	protected abstract void fillMapping(HashMap<String, Unmarshaller<ObjectType>> mapping);

}
