/*
 * Edits an integer parameter with a NumberPicker widget inside the shared dialog. The picker
 * starts at the stored value, or at 0 when nothing is stored, and its text is read back on Save.
 * UNMARSHALLER creates it without reading any XML settings.
 */
package com.zaldedor.configlib.metadata.providers.editors;

import android.view.View;

import com.zaldedor.configlib.ui.widget.NumberPicker;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

/**
 * NumberPickerEditor shows a simple dialog to select a number.
 */
public class NumberPickerEditor extends CustomDialogEditor {


    private NumberPicker mNumberPicker;

    @Override
    protected String grabValue() {
        return mNumberPicker.getText().toString();
    }


    @Override
    protected void createViewForValue(String value) {

        int val;
        // A stored value that is not an integer, such as 1.5, aborts editing with a
        // RuntimeException before any dialog is shown.
        try {
            val = Integer.parseInt(value);
        } catch (Exception ex){
            throw new RuntimeException("Cannot parse as integer " + value, ex);
        }

        createPickerWithValue(val);
    }

    @Override
    protected void createViewForNotSpecified() {

        createPickerWithValue(0);
    }


    @Override
    protected View getView() {
        return mNumberPicker;
    }

    private void createPickerWithValue(int intVal) {
        mNumberPicker = new NumberPicker(context);
        mNumberPicker.setCurrent(intVal);
    }


    public static final Unmarshaller<Editor> UNMARSHALLER = new Unmarshaller<Editor>(){

        @Override
        protected NumberPickerEditor instantiateObject() throws UnmarshalException {

            return new NumberPickerEditor();
        }
    };


}
