/*
 * Describes one configurable value: how it is shown (viewer) and edited (editor), its default
 * text, validators, scope, required access level and display flags. UNMARSHALLER reads the flags,
 * access and scope from the parameter element's attributes, then fills viewer, editor, default and
 * validators from child elements. The predefined mappers turn a child element name into a concrete
 * unmarshaller. At render time getView builds a ParameterValue row that is editable only when the
 * UI context's access level can modify it.
 */
package com.zaldedor.configlib.metadata;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.metadata.providers.editors.DatePickerEditor;
import com.zaldedor.configlib.metadata.providers.editors.EditTextEditor;
import com.zaldedor.configlib.metadata.providers.editors.Editor;
import com.zaldedor.configlib.metadata.providers.editors.ListPickerEditor;
import com.zaldedor.configlib.metadata.providers.editors.NumberPickerEditor;
import com.zaldedor.configlib.metadata.providers.viewers.SimpleViewer;
import com.zaldedor.configlib.metadata.providers.viewers.Viewer;
import com.zaldedor.configlib.metadata.providers.viewers.YesNoBoolViewer;
import com.zaldedor.configlib.metadata.validation.IntegerValidator;
import com.zaldedor.configlib.metadata.validation.IsBooleanValidator;
import com.zaldedor.configlib.metadata.validation.RegularExpressionValidator;
import com.zaldedor.configlib.metadata.validation.StringSizeValidator;
import com.zaldedor.configlib.metadata.validation.ValidationException;
import com.zaldedor.configlib.metadata.validation.Validator;
import com.zaldedor.configlib.ui.UiContext;
import com.zaldedor.configlib.ui.views.ParameterValue;
import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.UnmarshalHelper;
import com.zaldedor.configlib.unmarshal.UnmarshalMapper;
import com.zaldedor.configlib.unmarshal.Unmarshaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Parameter extends BaseItem {

	private Viewer mViewer;
	private Editor mEditor;
	private String mDefaultValue;
	private ParameterScope mScope;
	private AccessLevel mAccessLevel;
	/**
	 * Starts empty, so a parameter without a validators element accepts every value; a validators
	 * element replaces the list.
	 */
	private List<Validator> mValidators = new ArrayList<Validator>();

	private boolean mShowValueAsDescription;
	private boolean mShowCheckbox;

	private boolean mHidden;

	public Viewer getViewer() {
		return mViewer;
	}

	public Editor getEditor() {
		return mEditor;
	}

	public String getDefaultValue() {
		return mDefaultValue;
	}

	public List<Validator> getValidators() {
		return mValidators;
	}

	public boolean showValueAsDescription() {
		return mShowValueAsDescription;
	}

	public boolean showCheckbox() {
		return mShowCheckbox;
	}

	public ParameterScope getScope() {
		return mScope;
	}

	/* (non-Javadoc)
	 * @see com.zaldedor.configlib.metadata.BaseItem#isHidden()
	 */
	@Override
	public boolean isHidden(){
		return mHidden;
	}

	/**
	 * Delegates to the parameter's declared level, which is non-null after parsing because
	 * instantiateObject rejects unknown levels.
	 */
	public boolean canModify(AccessLevel accessLevel) {
		return mAccessLevel.canBeModifiedBy(accessLevel);
	}

	/**
	 * Runs validators in list order and stops at the first one that rejects the value, reporting
	 * that validator together with the key and value.
	 */
	public void validateValue(String value) throws ValidationException {
		for (Validator validator : getValidators()) {
			if (!validator.isValid(value)) {
				throw new ValidationException(getKey(), validator, value);
			}
		}
	}
	@Override
	public void onClicked() {
	}

	@Override
	public View getView(ViewGroup parent, UiContext uiContext) {
		ParameterValue row = new ParameterValue(uiContext.androidContext);
		// The last argument sets editability from the current access level in the UI context.
		row.populate(this, uiContext.configAccessor, uiContext.localization,
				canModify(uiContext.accessLevel));
		return row;
	}

	public static final Unmarshaller<Parameter> UNMARSHALLER = new Unmarshaller<Parameter>() {

		private static final String TAG_VIEWER = "viewer";
		private static final String TAG_EDITOR = "editor";
		private static final String TAG_DEFAULT = "default";
		private static final String TAG_VALIDATORS = "validators";

		@Override
		protected Parameter instantiateObject() throws UnmarshalException {
			Parameter parameter = new Parameter();
			parameter.setBasicAttributes(frame);
			// getBooleanAttribute goes through getAttribute, so showCheckBox,
			// showValueAsDescription and hidden must all be present and non-empty; only the exact
			// text "true" gives true, so "True" or "yes" gives false.
			parameter.mShowCheckbox = getBooleanAttribute("showCheckBox");
			parameter.mShowValueAsDescription = getBooleanAttribute("showValueAsDescription");
			String attr = getAttribute("access");
			// getAttribute has already rejected a missing or empty value, so null here means the
			// text is not a recognised level name.
			parameter.mAccessLevel = AccessLevel.parse(attr);
			if (parameter.mAccessLevel == null)
				throw new UnmarshalException(frame, "Unknown Access Level "
						+ attr + ". " + "Parser info: "
						+ frame.getParser().getPositionDescription());
			attr = getAttribute("scope");
			// ParameterScope.parse matches lowercase names only, so "Global" is rejected just like
			// an unknown value.
			parameter.mScope = ParameterScope.parse(attr);
			if (parameter.mScope == null)
				throw new UnmarshalException(frame, "Unknown Parameter Scope "
						+ attr + ". " + "Parser info: "
						+ frame.getParser().getPositionDescription());
			parameter.mHidden = getBooleanAttribute("hidden");
			
			return parameter;
		}

		@Override
		protected void onChildElement(String name, Frame subFrame)
				throws UnmarshalException {
			if (TAG_VIEWER.equals(name)) {
				UnmarshalHelper<Viewer> helper = new UnmarshalHelper<Viewer>(
						subFrame);
				// The mapper resolves the viewer element's content by tag name; for example,
				// simpleViewer maps to SimpleViewer.UNMARSHALLER.
				object.mViewer = helper.unmarshalSingleChild(PREDEFINED_VIEWERS);
			} else if (TAG_EDITOR.equals(name)) {
				UnmarshalHelper<Editor> helper = new UnmarshalHelper<Editor>(
						subFrame);
				object.mEditor = helper.unmarshalSingleChild(PREDEFINED_EDITORS);
			} else if (TAG_DEFAULT.equals(name)) {
				try {
					// Advances from the default start tag to its text content; the text is stored
					// as is, without trimming.
					subFrame.next();
					object.mDefaultValue = subFrame.getParser().getText();
				} catch (Exception e) {
					throw new UnmarshalException(subFrame,
							"Cannot read default value. "
									+ subFrame.getParser()
											.getPositionDescription(), e);
				}
			} else if (TAG_VALIDATORS.equals(name)) {
				UnmarshalHelper<Validator> helper = new UnmarshalHelper<Validator>(
						subFrame);
				// Replaces the whole list with the parsed children, so if several validators
				// elements appear, only the last one counts.
				object.mValidators = helper
						.unmarshalChildren(PREDEFINED_VALIDATORS);
			} else {
				super.onChildElement(name, subFrame);
			}
		}

		@Override
		protected void onCompleted() throws UnmarshalException {
			// Only the viewer has a fallback; a parameter without an editor element keeps a null
			// editor.
			if (object.mViewer == null)
				object.mViewer = SimpleViewer.DEFAULT;
		}

		// Treats an absent attribute and an empty string alike as missing and throws with the
		// parser position.
		private String getAttribute(String attributeName)
				throws UnmarshalException {
			String attributeValue = frame.getParser().getAttributeValue(null,
					attributeName);
			if (TextUtils.isEmpty(attributeValue))
				throw new UnmarshalException(frame, "Attribute '"
						+ attributeName
						+ "' for parameter must be specified. "
						+ "Parser info: "
						+ frame.getParser().getPositionDescription());
			return attributeValue;
		}
		
		private boolean getBooleanAttribute(String attributeName)throws UnmarshalException{
			String attr = getAttribute(attributeName);
			return ((attr!=null) && (attr.equals("true")));
		}
	};

	/**
	 * Tag names accepted inside a viewer element, each mapped to the unmarshaller that builds it.
	 */
	private static UnmarshalMapper<Viewer> PREDEFINED_VIEWERS = new UnmarshalMapper<Viewer>() {
		@Override
		protected void fillMapping(HashMap<String, Unmarshaller<Viewer>> mapping) {
			mapping.put("simpleViewer", SimpleViewer.UNMARSHALLER);
			mapping.put("yesNoBoolViewer", YesNoBoolViewer.UNMARSHALLER);
		}
	};

	/**
	 * Tag names accepted inside an editor element, one entry per supported editor kind.
	 */
	private static UnmarshalMapper<Editor> PREDEFINED_EDITORS = new UnmarshalMapper<Editor>() {
		@Override
		protected void fillMapping(HashMap<String, Unmarshaller<Editor>> mapping) {
			mapping.put("editTextEditor", EditTextEditor.UNMARSHALLER);
			mapping.put("numberPickerEditor", NumberPickerEditor.UNMARSHALLER);
			mapping.put("datePickerEditor", DatePickerEditor.UNMARSHALLER);
			mapping.put("listPickerEditor", ListPickerEditor.UNMARSHALLER);
		}
	};

	/**
	 * Tag names accepted inside a validators element; validateValue checks the resulting list in
	 * order.
	 */
	private static UnmarshalMapper<Validator> PREDEFINED_VALIDATORS = new UnmarshalMapper<Validator>() {
		@Override
		protected void fillMapping(
				HashMap<String, Unmarshaller<Validator>> mapping) {
			mapping.put("integerValidator", IntegerValidator.UNMARSHALLER);
			mapping.put("stringSizeValidator", StringSizeValidator.UNMARSHALLER);
			mapping.put("isBooleanValidator", IsBooleanValidator.UNMARSHALLER);
			mapping.put("regularExpressionValidator",
					RegularExpressionValidator.UNMARSHALLER);
		}
	};

}
