/*
 * Parses the group and parameter child elements shared by the configuration root and by groups,
 * collecting each parsed item into a list in document order. Every parsed item is also registered
 * in the Configuration returned by getConfiguration, so keys are checked for uniqueness across the
 * whole tree, not just within one level, and a duplicate surfaces as an UnmarshalException. Any
 * other child tag falls through to the base unmarshaller.
 */
package com.zaldedor.configlib.metadata;

import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.UnmarshalHelper;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a set of tags which can create BaseItem instance from them.
 * 
 * @param <ObjectType>
 *            Type of the object holding the unmarshalled items
 */
public abstract class BaseItemContainerUnmarshaller<ObjectType> extends
		Unmarshaller<ObjectType> {

	private static final String TAG_GROUP = "group";
	private static final String TAG_PARAMETER = "parameter";
	/**
	 * Holds direct children only, since nested items land in their own group's unmarshaller list.
	 * It persists across parsed objects unless clear is called.
	 */
	private List<BaseItem> mItems = new ArrayList<BaseItem>();

	@Override
	public void onChildElement(String name, Frame subFrame)
			throws UnmarshalException {
		if (TAG_GROUP.equals(name))
			unmarshalGroup(subFrame);
		else if (TAG_PARAMETER.equals(name))
			unmarshalParameter(subFrame);
		else
			super.onChildElement(name, subFrame);
	}

	public List<BaseItem> getItems() {
		return mItems;
	}

	protected void clear() {
		mItems.clear();
	}

	protected abstract Configuration getConfiguration();

	private void unmarshalGroup(Frame subFrame) throws UnmarshalException {
		Configuration configuration = getConfiguration();
		UnmarshalHelper<Group> helper = new UnmarshalHelper<Group>(subFrame);
		// A fresh GroupUnmarshaller for each group keeps that group's children list separate from
		// this one's, while passing the same Configuration down so nested keys join the shared
		// indexes.
		final Group.GroupUnmarshaller unmarshaller = new Group.GroupUnmarshaller(
				configuration);
		Group group = helper.unmarshal(unmarshaller);
		mItems.add(group);
		try {
			configuration.registerGroup(group);
		} catch (Configuration.DuplicateKeyException e) {
			throw new UnmarshalException(subFrame,
					"Duplicating group with key " + e.key + ". "
							+ frame.getParser().getPositionDescription(), e);
		}
	}

	private void unmarshalParameter(Frame subFrame) throws UnmarshalException {
		UnmarshalHelper<Parameter> helper = new UnmarshalHelper<Parameter>(
				subFrame);
		Parameter parameter = helper.unmarshal(Parameter.UNMARSHALLER);
		mItems.add(parameter);
		try {
			getConfiguration().registerParameter(parameter);
		} catch (Configuration.DuplicateKeyException e) {
			throw new UnmarshalException(subFrame,
					"Duplicating parameter with key " + e.key + ". "
							+ frame.getParser().getPositionDescription(), e);
		}
	}
}
