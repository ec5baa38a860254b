/*
 * Renders one configuration parameter as a list row: its localized name, its formatted value or a
 * checkbox, and, when changes are allowed, a tap action that either toggles the checkbox or opens
 * the parameter's editor. populate must run first; it inflates the row layout, then fills each
 * part from a ValueManager that caches the stored value and writes changes through the
 * ConfigAccessor.
 */
package com.zaldedor.configlib.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.localization.LocalizationProvider;
import com.zaldedor.configlib.metadata.Parameter;
import com.zaldedor.configlib.metadata.providers.editors.Editor;
import com.zaldedor.configlib.metadata.providers.viewers.Viewer;
import com.zaldedor.configlib.utils.Converter;

public class ParameterValue extends FrameLayout {
    private CheckBox checkBox;
    private LocalizationProvider mLocalization;
	private String mKey;
	private ValueManager mValueManager;
	private Parameter mParameter;
	/**
	 * Chooses between the editable and read-only layouts and decides whether any tap handler is
	 * installed.
	 */
	private boolean mCanModify;

	public ParameterValue(Context context) {
		super(context);
		setBackgroundResource(android.R.drawable.list_selector_background);
	}

	public void populate(Parameter parameter, ConfigAccessor configAccessor,
			LocalizationProvider localization, boolean canModify) {
		mKey = parameter.getKey();
		mParameter = parameter;
		// A new ValueManager is made on each populate call, so the value is read from the accessor
		// on first use.
		mValueManager = new ValueManager(parameter, configAccessor);
		mValueManager.setOnValueSetListener(new ValueManager.OnValueSetListener() {

            @Override
            public void onValue(String key, String newValue) {
                populateParameterDescription();
            }
        });
		mLocalization = localization;
		mCanModify = canModify;

		// The layout has to be inflated before the findViewById calls below can find the row
		// views.
		initUi();

		View v = findViewById(R.id.row_root);
		if (!mCanModify)
			v.setEnabled(false);
		v.setContentDescription(mLocalization.getParameterDescription(mKey));
		
		populateParameterValue();
		populateParameterName();
		populateParameterDescription();
		// The checkbox step runs before the editor step, and both set this view's single click
		// listener, so a parameter that shows a checkbox and also has an editor ends up with the
		// editor's handler.
		populateParameterCheckbox();
		populateParameterEditor();
	}

	private void initUi() {
		LayoutInflater.from(getContext()).inflate(
				(mCanModify ? R.layout.config_row_parameter
						: R.layout.config_row_parameter_readonly), this, true /*
																			 * attachToRoot
																			 */);
	}

	private void populateParameterValue() {
		TextView tv = (TextView) findViewById(R.id.value);
		// A parameter shown as a checkbox gets no text value, so the text view is hidden.
		if (mParameter.showCheckbox()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			
			Viewer viewer = mParameter.getViewer();
			if (mValueManager.hasValue()) {
				tv.setText(viewer.forValue(getContext(), mValueManager.getValue()));
			} else {
				tv.setText(viewer.forNotSpecified(getContext()));
			}
		}
	}

	private void populateParameterEditor() {
		if (!mCanModify)
			return;
		
		final Editor editor = mParameter.getEditor();
		if (editor == null)
			return;

		setClickable(true);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    // The listener is registered on each tap and removes itself after the first
			    // change, so the value text is refreshed once per editing session.
			    editor.setOnValueChangedListener(new Editor.OnValueChangedListener() {

                    @Override
                    public void onValueChangedListener(String key) {
                        populateParameterValue();
                        editor.setOnValueChangedListener(null);
                    }
                });
			    
				editor.startEditingValue(getContext(), mLocalization,
						mValueManager);
			}
		});
	}

	private void populateParameterCheckbox() {
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(null);
		if (!mParameter.showCheckbox()) {
			checkBox.setVisibility(View.GONE);
			return;
		}

		checkBox.setVisibility(View.VISIBLE);
		// The checkbox takes no taps itself; the row handles them so that a toggle goes through
		// trySetValue first.
		checkBox.setClickable(false);
		checkBox.setEnabled(mCanModify);
		// An unspecified value shows as unchecked.
		checkBox.setChecked(mValueManager.hasValue() ? Converter.BOOLEAN
				.parse(mValueManager.getValue()) : false);

		if (!mCanModify)
			return;

		setClickable(true);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newValue = !checkBox.isChecked();
				String value = Converter.BOOLEAN.toString(newValue);
				// The box flips only when the value is accepted; a rejected value leaves it as it
				// was, and the ValueManager shows the validation message.
				if (mValueManager.trySetValue(getContext(), value)) {
					checkBox.setChecked(newValue);
				}
			}
		});
	}

	private void populateParameterDescription() {
		TextView tv = (TextView) findViewById(R.id.description);
		// The description view is always hidden, including when the value-set listener re-runs
		// this after a save.
		tv.setVisibility(View.GONE);
	}

	private void populateParameterName() {
		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText(mLocalization.getParameterName(mKey));
	}

}
