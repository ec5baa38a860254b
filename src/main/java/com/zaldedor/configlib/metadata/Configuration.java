/*
 * Holds the parsed metadata root: its top-level items plus two key indexes, one for groups and one
 * for parameters, filled during parsing by the container unmarshallers. Because groups and
 * parameters live in separate maps, a group and a parameter may share a key. UNMARSHALLER creates
 * the object, and its onCompleted copies the collected top-level items into mItems.
 */
package com.zaldedor.configlib.metadata;

import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents configuration which contains all parameters and groups in the
 * metadata.
 */
public class Configuration implements BaseItemContainer {

	private final Map<String, Parameter> mKeyToParameter = new HashMap<String, Parameter>();
	private final Map<String, Group> mKeyToGroup = new HashMap<String, Group>();
	/**
	 * Null until the unmarshaller's onCompleted runs.
	 */
	private List<BaseItem> mItems;	
	
	@Override
	public List<BaseItem> getItems() {
		return mItems;
	}

	/**
	 * Unlike getGroup, which returns null for an unknown key, a missing parameter raises
	 * ParameterException; for key "x" the message is "Parameter not found in meta data key=x".
	 */
	public Parameter getParameter(String key) throws ParameterException {
        if (!mKeyToParameter.containsKey(key))
            throw new ParameterException("Parameter not found in meta data", key);
		return mKeyToParameter.get(key);
	}
	
	public Group getGroup(String key) {
		return mKeyToGroup.get(key);
	}

	void registerGroup(Group group) throws DuplicateKeyException {
		String key = group.getKey();
		checkExistingKey(mKeyToGroup, key);
		mKeyToGroup.put(key, group);
	}

	void registerParameter(Parameter parameter) throws DuplicateKeyException {
		String key = parameter.getKey();
		checkExistingKey(mKeyToParameter, key);
		mKeyToParameter.put(key, parameter);
	}

	private void checkExistingKey(Map<String, ?> scope,
			String key) throws DuplicateKeyException {
		if (scope.containsKey(key)) throw new DuplicateKeyException(key);
	}

	public static final Unmarshaller<Configuration> UNMARSHALLER = new BaseItemContainerUnmarshaller<Configuration>() {

		@Override
		public Configuration instantiateObject() {
            // Empties the shared item list so a second parse does not inherit the previous
            // configuration's items.
            clear();
			return new Configuration();
		}

        @Override
		protected Configuration getConfiguration() {
			return object;
		}

        @Override
		protected void onCompleted() throws UnmarshalException {
			// The list is copied, since the next instantiateObject clears the unmarshaller's own.
			object.mItems = new ArrayList<BaseItem>(getItems());
		}
	};

	static class DuplicateKeyException extends Exception {
		
		private static final long serialVersionUID = 8310964334602107431L;
		
		public final String key;
		
		public DuplicateKeyException(String key) {
			this.key = key;
		}
	}
}
