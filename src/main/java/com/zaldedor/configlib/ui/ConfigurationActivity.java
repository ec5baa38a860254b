/*
 * Lists configuration items, either the whole configuration or one group, built from a factory
 * class and access level carried in the launching Intent. Callers use show or createIntent to pack
 * those extras; onCreate reads them back through initFields into a UiContext, then populateAdapter
 * filters and sorts the items once into mItemsToShow. The adapter and the click handler both index
 * that same list, so a row's view and its click go to the same BaseItem.
 */
package com.zaldedor.configlib.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.factory.ConfigurationFactory;
import com.zaldedor.configlib.metadata.BaseItem;
import com.zaldedor.configlib.metadata.BaseItemContainer;
import com.zaldedor.configlib.unmarshal.UnmarshalException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigurationActivity extends ListActivity {
    /**
     * Set through setCustomConfigurationActivity; while non-null, every intent from createIntent
     * targets this class. Being static, the setting applies process-wide until it is replaced.
     */
    private static Class<?> activityClass = null;
	private static final String LOG_CAT = "ConfigurationActivity";

	private static final String KEY_EXTRA_GROUP_KEY = "group_key";

	public static void show(Activity context, Class<?> factoryClass,
			AccessLevel accessLevel, String groupKey, int requestCode) {
		Intent intent = createIntent(context, factoryClass, accessLevel,
				groupKey);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as the five-argument show with no group, so the whole configuration is listed.
	 */
	public static void show(Activity context, Class<?> factoryClass,
			AccessLevel accessLevel, int requestCode) {
		show(context, factoryClass, accessLevel, null, requestCode);
	}

	public static void setCustomConfigurationActivity(Class<?> activity){
        activityClass = activity;
    }
	
	public static Intent createIntent(Context context,
			Class<?> factoryClass, AccessLevel accessLevel, String groupKey) {
		Intent intent = new Intent(context, (activityClass != null)?activityClass:ConfigurationActivity.class);
		ConfigurationFactory.putToIntent(intent, factoryClass);
		accessLevel.putToIntent(intent);
		// A missing group extra reads back as null in initFields, which selects the top-level
		// configuration.
		if (groupKey != null)
			intent.putExtra(KEY_EXTRA_GROUP_KEY, groupKey);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_activity_configuration);
		// Any failure here, including a factory that cannot be built, ends in a toast and a log
		// entry and leaves the list without an adapter.
		try {
			initFields(getIntent());
			populateAdapter();
		} catch (Exception e) {
			Toast.makeText(this, R.string.ui_exception, Toast.LENGTH_LONG)
					.show();
			Log.e(LOG_CAT, "Activity initialization error", e);
		}
	}

	private UiContext mUiContext;
	private String mGroupKey;
	private List<BaseItem> mItemsToShow;

	private void initFields(Intent intent) throws UnmarshalException {
		mGroupKey = intent.getStringExtra(KEY_EXTRA_GROUP_KEY);
		Class<?> factoryClass = ConfigurationFactory.getFromIntent(intent);
		AccessLevel accessLevel = AccessLevel.getFromIntent(intent);
		mUiContext = new UiContext(this, factoryClass, accessLevel);
	}

	private void populateAdapter() {
		mItemsToShow = getSortedAndFilteredList(createListToPopulate());
		ItemAdapter adapter = new ItemAdapter();
		setListAdapter(adapter);
	}

	private List<BaseItem> createListToPopulate() {
		// getGroup is consulted only when a group key was supplied.
		BaseItemContainer container = (mGroupKey == null) ? mUiContext.configuration
				: mUiContext.configuration.getGroup(mGroupKey);
		return container.getItems();
	}

	/**
	 * Hidden items are dropped and the rest are sorted by BaseItem's own ordering into a new list,
	 * so the container's list is not reordered.
	 */
	private List<BaseItem> getSortedAndFilteredList(List<BaseItem> list) {
		ArrayList<BaseItem> sorted = new ArrayList<BaseItem>(list.size());
		for (BaseItem item : list) {
			if (item.isHidden())
				continue;
			sorted.add(item);
		}

		Collections.sort(sorted);
		return sorted;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions line up with mItemsToShow because the adapter serves exactly that list.
		mItemsToShow.get(position).onClicked();
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItemsToShow.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemsToShow.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id since the list does not change after populateAdapter.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseItem item = mItemsToShow.get(position);
			// Each item builds its own row view from the shared UiContext; convertView is not
			// passed on for reuse.
			return item.getView(parent, mUiContext);
		}
	}
}
