/*
 * Lets the user pick one value from a fixed list of items read from XML. The list is shown as a
 * single-choice dialog titled with the parameter's localized name. If a value is stored, it is
 * looked up in the list so its row starts checked. Tapping a row maps the row index back to its
 * stored value and commits it through the value manager. UNMARSHALLER creates the editor and fills
 * its list from an items child element.
 */
package com.zaldedor.configlib.metadata.providers.editors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaldedor.configlib.localization.LocalizationProvider;
import com.zaldedor.configlib.metadata.providers.editors.list.ItemList;
import com.zaldedor.configlib.ui.views.ValueManager;
import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.UnmarshalHelper;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

/**
 * List picker allows to select an item from predefined list
 */
public class ListPickerEditor implements Editor {

    /**
     * This is set only while unmarshalling an items element; rows are shown by their text but
     * stored by their value.
     */
    private ItemList mItems;

    @Override
    public void startEditingValue(final Context context, LocalizationProvider localization, final ValueManager valueManager) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(localization.getParameterName(valueManager.getParameterKey()));

        int selectedIdx;
        // An index of -1 leaves no row checked, which is the case when nothing is stored.
        if (valueManager.hasValue())
            selectedIdx = mItems.getIndexByValue(valueManager.getValue());
        else selectedIdx = -1;

        builder.setSingleChoiceItems(mItems.getTexts(), selectedIdx, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                String value = mItems.getValueByIndex(item);
                // A tap commits at once; if the value manager rejects the value, the dialog stays
                // open and the listener is not called.
                if (valueManager.trySetValue(context, value)) {
                    dialog.dismiss();
                    if (listener!=null) listener.onValueChangedListener(valueManager.getParameterKey());
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }



    public static final Unmarshaller<Editor> UNMARSHALLER = new Unmarshaller<Editor>(){

        private static final String TAG_ITEMS = "items";

        @Override
        protected ListPickerEditor instantiateObject() throws UnmarshalException {

            return new ListPickerEditor();
        }

        @Override
        protected void onChildElement(String name, Frame subFrame) throws UnmarshalException {
            if (TAG_ITEMS.equals(name)){
                UnmarshalHelper<ItemList> helper = new UnmarshalHelper<ItemList>(subFrame);
                ItemList items = helper.unmarshal(ItemList.UNMARSHALLER);
                ((ListPickerEditor) object).mItems=items;
            } else super.onChildElement(name, subFrame);
        }
    };

    /*** Editor`s implementation */

    private OnValueChangedListener listener;
    @Override
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener=listener;
    }

}
