/*
 * Edits a date parameter with the platform date picker dialog, starting from the stored value or
 * from today. The chosen date is turned back into text with Converter.DATE and handed to the value
 * manager. A rejected value reopens the picker on the same date, and an accepted one notifies the
 * listener. UNMARSHALLER creates instances without reading any settings from XML.
 */
package com.zaldedor.configlib.metadata.providers.editors;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.zaldedor.configlib.localization.LocalizationProvider;
import com.zaldedor.configlib.ui.views.ValueManager;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.Unmarshaller;
import com.zaldedor.configlib.utils.Converter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date editor
 */
public class DatePickerEditor implements Editor {

    private ValueManager mValueManager;
    private Context mContext;

    @Override
    public void startEditingValue(Context context, LocalizationProvider localization, ValueManager valueManager) {
        this.mContext=context;
        this.mValueManager=valueManager;

        Calendar date;
        // With no stored value the picker opens on the current date.
        if (valueManager.hasValue())
            date = Converter.DATE.parse(valueManager.getValue());
        else date= Calendar.getInstance();

        showDialog(date);
    }



    private void showDialog(Calendar calendar){
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, the same as GregorianCalendar and Calendar.MONTH, so
                // passing it straight through keeps the month: March arrives as 2 and is built as
                // March.
                Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                String val = Converter.DATE.toString(cal);
                // A rejected value reopens a new dialog preset to the date just chosen, so the
                // user can try again; the listener only hears about accepted values.
                if (!mValueManager.trySetValue(mContext, val))
                    showDialog(cal); //if value not set, show dialog again
                else if (listener!=null) listener.onValueChangedListener(mValueManager.getParameterKey());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }




    public static final Unmarshaller<Editor> UNMARSHALLER = new Unmarshaller<Editor>() {
        @Override
        protected DatePickerEditor instantiateObject() throws UnmarshalException {
            return new DatePickerEditor();
        }
    };


    /*** Editor`s implementation */

    private OnValueChangedListener listener;
    @Override
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener=listener;
    }

}
