/*
 * Edits a parameter as free text in the shared dialog, with the field's keyboard type, single-line
 * mode and maximum length set from XML. UNMARSHALLER reads singleLine and maxLength as attributes
 * when it creates the editor. It also reads an inputType child element whose text is a name such
 * as numberSigned, and getDecoder maps those names to platform InputType flag combinations. Each
 * edit session builds a new EditText from these settings, optionally filled with the stored value,
 * and grabValue reads its text back when Save is pressed.
 */
package com.zaldedor.configlib.metadata.providers.editors;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.Unmarshaller;
import com.zaldedor.configlib.utils.EnumDecoder;

import java.util.HashMap;

/**
 * Editor with a text field, shown in a dialog
 */
public class EditTextEditor extends CustomDialogEditor {


    /**
     * These are the defaults when XML gives no setting: plain text, one line, and a max length of
     * -1, which means no length filter.
     */
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private boolean mSingleLine = true;
    private int mMaxLength = -1;


    public int getInputType() {
        return mInputType;
    }

    public boolean isSingleLine() {
        return mSingleLine;
    }

    public int getMaxLength() {
        return mMaxLength;
    }



    /**
     * createEditText replaces this on every edit session, so it only refers to the field of the
     * dialog being shown.
     */
    private EditText mEditText;

    @Override
    public String grabValue() {
        return mEditText.getText().toString();
    }


    @Override
    public void createViewForValue(String value) {
        createEditText(context);
        mEditText.setText(value);
    }

    @Override
    public void createViewForNotSpecified() {
        // With no stored value the field starts empty.
        createEditText(context);
    }


    @Override
    protected View getView() {
        return mEditText;
    }

    private void createEditText(Context context) {

        mEditText = new EditText(context);

        mEditText.setInputType(mInputType);
        mEditText.setSingleLine(mSingleLine);
        mEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only positive lengths install a filter; the default -1 and any zero or negative value
        // from XML leave input unlimited. The new array replaces the field's filters.
        if (mMaxLength > 0) {
            InputFilter inputFilter = new InputFilter.LengthFilter(mMaxLength);
            mEditText.setFilters(new InputFilter[]{inputFilter});
        }

    }




    public static final Unmarshaller<Editor> UNMARSHALLER = new Unmarshaller<Editor>(){

        private static final String TAG_INPUT_TYPE = "inputType";

        @Override
        protected EditTextEditor instantiateObject() throws UnmarshalException {
            EditTextEditor obj = new EditTextEditor();

            String attrValue;

            // Only the exact text false turns single-line mode off; a missing attribute or any
            // other value, including False, keeps the default true.
            attrValue = frame.getParser().getAttributeValue(null, "singleLine");
            if (attrValue!=null && attrValue.equals("false"))
                obj.mSingleLine = false;

            attrValue = frame.getParser().getAttributeValue(null, "maxLength");

            // A value that is not an integer, such as 12a, is reported as an UnmarshalException
            // carrying the parser position instead of being ignored.
            if (attrValue!=null){
                try {
                    obj.mMaxLength = Integer.parseInt(attrValue);
                } catch (Exception ex){
                    throw new UnmarshalException(frame, "maxLength must be a valid integer value but '" + attrValue + "' is provided. " + frame.getParser().getPositionDescription(), ex);
                }
            }


            return obj;
        }

        @Override
        protected void onChildElement(String name, Frame subFrame) throws UnmarshalException {
            if (TAG_INPUT_TYPE.equals(name)){
                // The element is expected to hold only text. next moves from the start tag to its
                // text, which is decoded, and skip then consumes the rest of the element. Any
                // exception here, including one thrown by the decoder, surfaces as a
                // RuntimeException rather than an UnmarshalException.
                try {
                    //Skip start tag
                    subFrame.next();
                    ((EditTextEditor) object).mInputType = parseInputType(subFrame.getParser().getText());
                    subFrame.skip();

                } catch (Exception ex){
                    throw new RuntimeException("A problem with inputType for EditTextEditor in XML", ex);
                }
            } else {
                // Other child elements go to the base unmarshaller's handling.
                super.onChildElement(name, subFrame);
            }
        }
    };


    private static int parseInputType(String inputType){
        return getDecoder().decode(inputType);
    }

    private static EnumDecoder DECODER;
    /**
     * The name-to-flags table is built on the first call and kept in DECODER for later calls. Each
     * name combines a class with a flag or variation; for example, textPassword is TYPE_CLASS_TEXT
     * | TYPE_TEXT_VARIATION_PASSWORD. The names match the values of the android:inputType XML
     * attribute.
     */
    private static EnumDecoder getDecoder(){
        if (DECODER!=null) return DECODER;

        HashMap<String, Integer> codes = new HashMap<String, Integer>();
        codes.put("none", InputType.TYPE_NULL);


        //Text
        codes.put("text",InputType.TYPE_CLASS_TEXT);
        codes.put("textCapCharacters",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        codes.put("textCapWords",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        codes.put("textCapSentences",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        codes.put("textAutoCorrect",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        codes.put("textAutoComplete",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        codes.put("textMultiLine",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        codes.put("textImeMultiLine",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        codes.put("textNoSuggestions",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codes.put("textUri",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        codes.put("textEmailAddress",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        codes.put("textEmailSubject",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        codes.put("textShortMessage",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        codes.put("textLongMessage",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
        codes.put("textPersonName",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        codes.put("textPostalAddress",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        codes.put("textPassword",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        codes.put("textVisiblePassword",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        codes.put("textWebEditText",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        codes.put("textFilter",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        codes.put("textPhonetic",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
        codes.put("textWebEmailAddress",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        codes.put("textWebPassword",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);


        //Numbers
        codes.put("number", InputType.TYPE_CLASS_NUMBER);
        codes.put("numberSigned", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        codes.put("numberDecimal", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        codes.put("numberPassword", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);


        //Phone
        codes.put("phone", InputType.TYPE_CLASS_PHONE);


        //Date time
        codes.put("datetime", InputType.TYPE_CLASS_DATETIME);
        codes.put("date", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        codes.put("time", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);


        DECODER = new EnumDecoder(codes);

        return DECODER;
    }


}
