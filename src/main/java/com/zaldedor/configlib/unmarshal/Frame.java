/*
 * Scopes a shared XML pull parser to one element: it records the depth at creation, and next skips
 * whitespace-only text and returns true until that element's end tag is reached. Frames built from
 * another frame share its parser.
 */
package com.zaldedor.configlib.unmarshal;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Frame {
	private final XmlPullParser mParser;
	private final int mStartingDepth;

	public Frame(XmlPullParser parser) {
		mParser = parser;
		mStartingDepth = mParser.getDepth();
	}

	public Frame(Frame frame) {
		this(frame.mParser);
	}

	public XmlPullParser getParser() {
		return mParser;
	}

	public boolean next() throws XmlPullParserException, IOException {
		do {
			mParser.next();
		} while (shouldBeIgnored());

		final int currentDepth = mParser.getDepth();
		if (currentDepth > mStartingDepth) {
			return true;
		} else if (currentDepth == mStartingDepth) {
			// do not end current element
			return mParser.getEventType() != XmlPullParser.END_TAG;
		} else {
			return false;
		}
	}

	public void skip() throws XmlPullParserException, IOException {
		// Consumes the remaining events up to and including this element's end tag.
		while (next()) {
		}
	}

	private boolean shouldBeIgnored() throws XmlPullParserException {
		return (mParser.getEventType() == XmlPullParser.TEXT && mParser
				.isWhitespace());
	}

}
