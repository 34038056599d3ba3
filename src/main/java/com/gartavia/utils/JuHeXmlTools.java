/*
 * Reads one setting from an XML file in the app's assets by walking the document with a pull
 * parser and stopping at the first element whose name matches.
 */
package com.gartavia.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class JuHeXmlTools {

    // The text of the element named key in the assets file fileName; null when either is missing.
    public static String readXmlMsg(Context context, String fileName, String key) {
        try (InputStream in = context.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals(key)) {
                    // nextText throws if the element has child elements, which, like a parse or
                    // read error, ends in null; an empty element gives "".
                    return parser.nextText().trim();
                }
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }
}
