package com.zaldedor.configlib.metadata.reader;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zaldedor.configlib.metadata.Configuration;
import com.zaldedor.configlib.unmarshal.Frame;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.unmarshal.UnmarshalHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Provides methods to read configuration meta data XML. These XML
 * can be provided with varying data sources.
 */
public class MetaDataReader {
	
    private static final String TAG_CONFIGURATION = "configuration";
	
	/**
	 * Read the configuration meta data XML from the resources.
	 * 
	 * @throws UnmarshalException
	 */
	public Configuration read(Context context, int xmlId) throws UnmarshalException {
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			return read(parser);
		} finally {
			parser.close();
		}
	}
	
	/**
	 * Read the configuration meta data XML from the abstract path.
	 * 
	 * @throws UnmarshalException
	 */
	
	public Configuration read(String filePath) throws UnmarshalException, IOException, XmlPullParserException {
		// The stream is opened outside the try, so close runs only when opening succeeded.
		InputStream inputStream = new FileInputStream(filePath);
		
		try {
			// Go and read!
			return read(inputStream);
		} finally {
			// Close the stream opened in this method
			inputStream.close();
		}		
	}
	
	/**
	 * Read the system configuration meta data directly from the {@link InputStream}.
	 * The stream will be assigned to the constructed {@link XmlPullParser}.
	 */
	public Configuration read(InputStream inputStream) throws UnmarshalException, IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, null);
		return read(parser);
	}
	
	/**
	 * Skips events until the first configuration start tag and unmarshals from there; anything
	 * after that element is never read.
	 */
	private Configuration read(XmlPullParser parser) throws UnmarshalException {
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (TAG_CONFIGURATION.equals(name)) {
						Frame frame = new Frame(parser);
						UnmarshalHelper<Configuration> helper = new UnmarshalHelper<Configuration>(frame);
						return helper.unmarshal(Configuration.UNMARSHALLER);
					}
				}
				
				try {
					// IO and XML failures are both rethrown as UnmarshalException with the parser
					// position.
					eventType = parser.next();
				} catch (IOException e) {
					throw new UnmarshalException(parser, "Unable to read configuration meta data XML. " + parser.getPositionDescription(), e);
				}
			}
		} catch(XmlPullParserException x) {
			throw new UnmarshalException(parser, "XML structure of meta data is not correct. " + parser.getPositionDescription(), x);
		}
		
		// Reached only when the document ends with no configuration element; a resource parser
		// has closed itself there, so it is not asked for its position.
		throw new UnmarshalException(parser, TAG_CONFIGURATION + " element not found.");
	}
}
