/*
 * Checked error for unmarshalling failures that keeps the parser it happened on, so the position
 * can be read later; frame-based constructors take the frame's parser.
 */
package com.zaldedor.configlib.unmarshal;

import org.xmlpull.v1.XmlPullParser;

public class UnmarshalException extends Exception {

	private static final long serialVersionUID = 8044490091657072395L;
	
	/**
	 * Public so handlers can query where parsing failed.
	 */
	public final XmlPullParser pullParser;

	public UnmarshalException(Frame frame, String message, Exception e) {
		super(message, e);
		pullParser = frame.getParser();
	}

	public UnmarshalException(Frame frame, String message) {
		super(message);
		pullParser = frame.getParser();
	}

	public UnmarshalException(XmlPullParser pullParser, String message, Exception e) {
		super(message, e);
		this.pullParser = pullParser;
	}

	public UnmarshalException(XmlPullParser pullParser, String message) {
		super(message);
		this.pullParser = pullParser;
	}

}
