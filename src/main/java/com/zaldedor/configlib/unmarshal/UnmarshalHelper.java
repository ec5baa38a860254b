package com.zaldedor.configlib.unmarshal;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnmarshalHelper<ObjectType> {
	/**
	 * Metadata attribute holding java class name.
	 */
	private final String CLASS_ATTRIBUTE = "class";

	/**
	 * Every class that can be unmarshalled must have public static
	 * Unmarshaller<ObjectType> field with this name.
	 */
	private final String UNMARSHALLER_FIELD = "UNMARSHALLER";

	/**
	 * Current frame of pull-parser.
	 */
	private final Frame mFrame;

	/**
	 * Constructs {@code UnmarshalHelper} from given frame.
	 * @param frame parser position context to start unmarshalling from.
	 */
	public UnmarshalHelper(Frame frame) {
		mFrame = frame;
	}

	/**
	 * Converts current element of parser to {@code ObjectType} object
	 * according to metadata attribute "class" holding java class. 
	 * @return Unmarshalled {@code ObjectType} object.
	 * @throws UnmarshalException
	 */
	public ObjectType unmarshal() throws UnmarshalException {
		// Without an unmarshaller, the element must name its Java class in the "class" attribute.
		String fullName = mFrame.getParser().getAttributeValue(null,
				CLASS_ATTRIBUTE);
		if (fullName == null) {
			throw new UnmarshalException(mFrame, "Attribute "
					+ CLASS_ATTRIBUTE + " not specified. "
					+ mFrame.getParser().getPositionDescription());
		}
		Class<?> cl;
		// Classes are looked up through this library's own class loader, so the named class must
		// be visible to it.
		final ClassLoader loader = getClass().getClassLoader();
		try {
			cl = loader.loadClass(fullName);

		} catch (ClassNotFoundException e) {
			throw new UnmarshalException(mFrame, "Class " + fullName
					+ " not found. "
					+ mFrame.getParser().getPositionDescription());
		}

		return unmarshal(cl);
	}

	/**
	 * Converts current element of parser to {@code ObjectType} object.
	 * @param unmarshaller object that knows how to process XML and
	 * construct {@code ObjectType} object.
	 * @return Unmarshalled {@code ObjectType} object.
	 * @throws UnmarshalException
	 */
	public ObjectType unmarshal(Unmarshaller<ObjectType> unmarshaller)
			throws UnmarshalException {
		// The object is created before any child is read, so onChildElement and onText can fill it
		// in.
		ObjectType obj = unmarshaller.onStart(mFrame);
		try {
			while (mFrame.next()) {
				int eventType = mFrame.getParser().getEventType();
				if (eventType == XmlPullParser.START_TAG) {
					String name = mFrame.getParser().getName();
					// Each child gets its own frame bound to its depth, so the child's handler
					// cannot read past its own end tag.
					Frame subFrame = new Frame(mFrame);
					unmarshaller.onChildElement(name, subFrame);
				}
				// Whitespace-only text never reaches here because Frame.next skips it; any other
				// text goes to onText.
				if (eventType == XmlPullParser.TEXT) {
					String text = mFrame.getParser().getText();
					unmarshaller.onText(text);
				}
			}
		} catch (XmlPullParserException e) {
			throw new UnmarshalException(mFrame, "Failed to parse xml. "
					+ mFrame.getParser().getPositionDescription(), e);
		} catch (IOException e) {
			throw new UnmarshalException(mFrame,
					"Exception occurred while reading metadata from xml. "
							+ mFrame.getParser().getPositionDescription(), e);
		}
		// Called only after the whole element was read without error.
		unmarshaller.onCompleted();
		return obj;
	}

	/**
	 * Converts current element of parser to {@code ObjectType} object
	 * @param clazz java class implementing {@code ObjectType} and static
	 * member {@code UNMARSHALLER} of type {@code Unmarshaller<ObjectType>}
	 * @return Unmarshalled {@code ObjectType} object.
	 * @throws UnmarshalException
	 */
	public ObjectType unmarshal(Class<?> clazz) throws UnmarshalException {
		Unmarshaller<ObjectType> unmarshaller;
		try {
			// The field must be public and static; any reflection or cast failure is reported as a
			// missing or invalid field.
			final Field unmarshallerField = clazz.getField(UNMARSHALLER_FIELD);
			@SuppressWarnings("unchecked")
			final Unmarshaller<ObjectType> typedUnmarshaller = (Unmarshaller<ObjectType>) unmarshallerField
					.get(null);
			unmarshaller = typedUnmarshaller;
		} catch (Exception e) {
			throw new UnmarshalException(mFrame, "Class "
					+ clazz.getName()
					+ " does not contain valid static field "
					+ UNMARSHALLER_FIELD
					+ mFrame.getParser().getPositionDescription(), e);
		}
		return unmarshal(unmarshaller);
	}

	/**
	 * Converts current element of parser to {@code ObjectType} object
	 * @param tagToUnmarshaller object that can choose correct unmarshaller based on
	 * current node name. If no unmarshaller found will try to unmarshal it from 
	 * class attribute or field "UNMARSHALLER".
	 * @return Unmarshalled {@code ObjectType} object.
	 * @throws UnmarshalException
	 */
	public ObjectType unmarshal(UnmarshalMapper<ObjectType> tagToUnmarshaller)
			throws UnmarshalException {
		UnmarshalHelper<ObjectType> helper = new UnmarshalHelper<ObjectType>(
				mFrame);
		String tagName = mFrame.getParser().getName();
		// A mapper entry wins over the "class" attribute; the attribute is consulted only when the
		// tag name has no entry.
		Unmarshaller<ObjectType> unmarshaller = tagToUnmarshaller.get(tagName);
		ObjectType subObject;
		if (unmarshaller == null) {
			subObject = helper.unmarshal();

		} else {
			subObject = helper.unmarshal(unmarshaller);
		}
		return subObject;
	}
	
	/**
	 * Converts current subtree of parser (with only one expected
	 * child element) to {@code ObjectType} object
	 * @param tagToUnmarshaller object that can choose correct unmarshaller based on
	 * current node name. If no unmarshaller found will try to unmarshal it from 
	 * class attribute or field "UNMARSHALLER".
	 * @return Unmarshalled {@code ObjectType} object.
	 * @throws UnmarshalException
	 */
	public ObjectType unmarshalSingleChild(
			UnmarshalMapper<ObjectType> tagToUnmarshaller)
			throws UnmarshalException {
		try {
			// An element with no children yields null rather than an error.
			if (!mFrame.next()) {
				return null;
			} else if (mFrame.getParser().getEventType() == XmlPullParser.END_TAG) {
				mFrame.skip();
				return null;
			}
		} catch (Exception e) {
			throw new UnmarshalException(mFrame, "Cannot read childred elements. "
					+ mFrame.getParser().getPositionDescription(), e);
		}
		return unmarshal(tagToUnmarshaller);
	}

	/**
	 * Converts current subtree of parser to {@code List<ObjectType>} of objects.
	 * This function will call given unmarshaller multiple times if there is 
	 * a lot of children in parser position.
	 * @param tagToUnmarshaller recognizes correct unmarshaller for each child element 
	 * by its tag name.
	 * @return List of unmarshalled {@code ObjectType} objects
	 * @throws UnmarshalException
	 */
	public List<ObjectType> unmarshalChildren(
			UnmarshalMapper<ObjectType> tagToUnmarshaller)
			throws UnmarshalException {
		List<ObjectType> result = new ArrayList<ObjectType>();
		Frame subFrame;
		try {
			while (mFrame.next()) {
				// Reaching an end tag at the frame's own depth means the children are exhausted.
				if (mFrame.getParser().getEventType() == XmlPullParser.END_TAG) {
					mFrame.skip();
					return result;
				}
				// Each child element gets a fresh frame and helper so its parsing stays within its
				// own subtree.
				subFrame = new Frame(mFrame);
				UnmarshalHelper<ObjectType> subHelper = new UnmarshalHelper<ObjectType>(
						subFrame);
				ObjectType subObject = subHelper.unmarshal(tagToUnmarshaller);
				result.add(subObject);
			}
		} catch (Exception e) {
			throw new UnmarshalException(mFrame, "Cannot read childred elements. "
					+ mFrame.getParser().getPositionDescription(), e);
		}
		return result;
	}

}
