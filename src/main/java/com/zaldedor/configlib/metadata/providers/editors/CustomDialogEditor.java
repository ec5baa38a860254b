/*
 * Shows a parameter's editor view inside a standard dialog with a description, a Save button and a
 * Cancel button. startEditingValue stores the context, localization and value manager. It then
 * lets the subclass build its view, either from the current value or for an empty one, wraps that
 * view in the inflated layout and shows the dialog. Save reads the subclass's value back through
 * grabValue and commits it through the value manager. The listener is told only when that commit
 * succeeds.
 */
package com.zaldedor.configlib.metadata.providers.editors;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.localization.LocalizationProvider;
import com.zaldedor.configlib.ui.views.ValueManager;

/**
 * Abstract editor which shows the content in the standard dialog
 */
public abstract class CustomDialogEditor implements Editor {

    //Used by subclass
    protected Context context;

    private LocalizationProvider mLocalization;
    private ValueManager mValueManager;

    @Override
    public void startEditingValue(Context context, LocalizationProvider localization, ValueManager valueManager) {
        // The context is stored before the subclass hooks run, because they build their views with
        // it.
        this.context = context;
        this.mLocalization = localization;
        this.mValueManager = valueManager;

        // Exactly one of the two build hooks runs, and it must run before createDialogContent,
        // since getView returns the view that hook created.
        if (valueManager.hasValue()){
            createViewForValue(valueManager.getValue());
        } else {
            createViewForNotSpecified();
        }

        View dialogContent = createDialogContent();

        showDialog(dialogContent);
    }

    protected abstract void createViewForValue(String value);

    protected abstract void createViewForNotSpecified();

    protected abstract View getView();

    protected abstract String grabValue();

    private View createDialogContent(){

        View dialogContent = LayoutInflater.from(context).inflate(R.layout.config_dialog_parameter, null, false);
        TextView tvDescription = (TextView) dialogContent.findViewById(R.id.description);

        tvDescription.setText(mLocalization.getParameterDescription(mValueManager.getParameterKey()));

        FrameLayout container = ((FrameLayout)dialogContent.findViewById(R.id.container));
        container.addView(getView());

        return dialogContent;

    }

    private void showDialog( View dialogContent){

        final Dialog dialog = new Dialog(context);
        dialog.setTitle( mLocalization.getParameterName(mValueManager.getParameterKey()));
        dialog.setContentView(dialogContent);

        dialogContent.findViewById(R.id.button_save).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        String value = grabValue();
                        // If the value manager rejects the value, the dialog stays open so the
                        // user can correct it, and no listener is called.
                        if (mValueManager.trySetValue(context, value)) {
                            dialog.dismiss();
                            if (listener != null)
                                listener.onValueChangedListener(mValueManager.getParameterKey());
                        }
                    }
                });

        dialogContent.findViewById(R.id.button_cancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Cancel discards whatever was entered and leaves the stored value
                        // untouched.
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /*** Editor`s implementation */

    private OnValueChangedListener listener;
    @Override
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener=listener;
    }

}
