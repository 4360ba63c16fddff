/*
 * Helpers for an XmlPullParser: skipping a whole element, reading the text at the end of a path of
 * nested tag names, and removing CDATA markers from a string.
 */
package com.norsavex.core.sdk.uva.util;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlUtils {
    private static void skipElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Caller must be on the start tag of the element to skip.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counter starts at 1 for the current element; it reaches 0 on the matching end tag,
        // after which nextTag moves past it.
        for (int i = 1; i != 0;) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    --i;
                    break;
                case XmlPullParser.START_TAG:
                    ++i;
                    break;
            }
        }
        parser.nextTag();
    }

    /**
     * Starts on the start tag of tags[0] and returns after its end tag. Example, tags [a, b] and
     * <a><x/><b>t</b></a>: a matches, x is skipped, b matches at full depth so "t" is read, then
     * the end tags of b and a are checked and "t" is returned. A later repeat of the same path
     * overwrites the text.
     */
    public static String getInnerText(XmlPullParser parser, List<String> tags) throws IOException,
            XmlPullParserException {
        int level = 0;
        String text = null;
        for (;;) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals(tags.get(level))) {
                        if (tags.size() == ++level) {
                            // The innermost element must contain text directly; an empty element
                            // fails here.
                            if (parser.next() != XmlPullParser.TEXT)
                                throw new IllegalStateException();
                            text = parser.getText();
                        }
                        parser.nextTag();
                    } else {
                        skipElement(parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Checks that the closing tag matches the path entry at this depth.
                    parser.require(XmlPullParser.END_TAG, null, tags.get(--level));
                    if (level == 0) {
                        return text;
                    }
                    parser.nextTag();
                    break;
                default:
                    // Text or end of document here is an error, because the parser only advances
                    // through nextTag.
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Keeps the text inside CDATA sections and drops the markers, e.g. "a<![CDATA[b]]>c" gives
     * "abc". A "]]>" outside a section is kept as-is, and a section with no closing marker throws.
     */
    public static String stripCDATA(String value) {
        int idx, cur = 0;
        boolean isCDATA = false;
        String stripped = "";
        while (cur < value.length()) {
            if (!isCDATA) {
                idx = value.indexOf("<![CDATA[", cur);
                if (idx != -1) {
                    stripped += value.substring(cur, idx);
                    cur = idx + "<![CDATA[".length();
                    isCDATA = true;
                } else {
                    stripped += value.substring(cur, value.length());
                    break;
                }
            } else {
                idx = value.indexOf("]]>", cur);
                if (idx != -1) {
                    stripped += value.substring(cur, idx);
                    cur = idx + "]]>".length();
                    isCDATA = false;
                } else {
                    stripped += value.substring(cur, value.length());
                    break;
                }
            }
        }
        if (isCDATA) {
            throw new RuntimeException("<![CDATA[ section not closed properly");
        }
        return stripped;
    }
}
