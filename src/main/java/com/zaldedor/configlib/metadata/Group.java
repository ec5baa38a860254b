/*
 * Renders a group as a header row showing its localized name and description, and a click opens a
 * ConfigurationActivity for that group's key. Its children come from the GroupUnmarshaller, which
 * receives the enclosing Configuration so nested groups and parameters register in the same key
 * indexes.
 */
package com.zaldedor.configlib.metadata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.ui.ConfigurationActivity;
import com.zaldedor.configlib.ui.UiContext;
import com.zaldedor.configlib.unmarshal.UnmarshalException;

import java.util.List;

public class Group extends BaseItem implements BaseItemContainer {

	private List<BaseItem> mChildren;
	private String groupKey;
	/**
	 * Set by getView and read by onClicked, so getView must run before a click is handled.
	 */
	private UiContext uiContext;

	@Override
	public List<BaseItem> getItems() {
		return mChildren;
	}

	@Override
	public boolean isHidden() {
		return false;
	}


	@Override
	public View getView(ViewGroup parent, UiContext uiContext) {
		this.uiContext=uiContext;
		LayoutInflater inflater = (LayoutInflater) uiContext.androidContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View groupRow = inflater.inflate(R.layout.config_row_group, parent,
			false);
		groupKey = getKey();
		TextView tv = (TextView)groupRow.findViewById(R.id.header);
		tv.setText(uiContext.localization.getGroupName(groupKey));

		TextView desc = (TextView)groupRow.findViewById(R.id.description);
		desc.setText(uiContext.localization.getGroupDescription(groupKey));
		desc.setVisibility(View.VISIBLE);
		return groupRow;
	}

	public static class GroupUnmarshaller extends
			BaseItemContainerUnmarshaller<Group> {
		private final Configuration mConfiguration;

		public GroupUnmarshaller(Configuration configuration) {
			mConfiguration = configuration;
		}

		@Override
		public Group instantiateObject() throws UnmarshalException {
			Group group = new Group();
			// Key and order come from the group element's attributes; a missing key or a
			// non-integer order fails here.
			group.setBasicAttributes(frame);
			return group;
		}

		@Override
		protected Configuration getConfiguration() {
			return mConfiguration;
		}

		@Override
		protected void onCompleted() throws UnmarshalException {
			// Takes the unmarshaller's own list without copying; each group still gets a distinct
			// list because unmarshalGroup creates a new GroupUnmarshaller for every group.
			object.mChildren = getItems();
		}
	}

	@Override
	public void onClicked() {
		ConfigurationActivity.show(uiContext.androidContext,uiContext.factoryClass,uiContext.accessLevel,groupKey, 0);
	}
}
