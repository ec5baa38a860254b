/*
 * Base for per-element handlers: onStart stores the frame and creates the result object, the
 * caller then feeds child elements and text, and finally calls onCompleted. By default any child
 * element or inner text raises UnmarshalException, so subclasses override only what their element
 * accepts.
 */
package com.zaldedor.configlib.unmarshal;

public abstract class Unmarshaller<ObjectType> {
    protected ObjectType object;
    protected Frame frame;

    protected abstract ObjectType instantiateObject() throws UnmarshalException;

    protected void onChildElement(String name, Frame subFrame)
            throws UnmarshalException {
        throw new UnmarshalException(subFrame, "Unknown element with name "
                + name + ". " + subFrame.getParser().getPositionDescription());
    }

    protected void onText(String innerText) throws UnmarshalException {
        throw new UnmarshalException(frame, "This element is not supposed to have inner text. "
                + frame.getParser().getPositionDescription());
    }

    protected void onCompleted() throws UnmarshalException {
    }

    ObjectType onStart(Frame frame) throws UnmarshalException {
        this.frame = frame;
        object = instantiateObject();
        return object;
    }
}
