/*
 * Console message whose string form is the source, the line number in brackets and the text, e.g.
 * "app.js[12]: ready", formatted with Locale.US.
 */
package com.norsavex.core.sdk;

import java.util.Locale;

public class ConsoleMessage extends android.webkit.ConsoleMessage {

    ConsoleMessage(String message, String sourceId, int lineNumber, MessageLevel level) {
        super(message, sourceId, lineNumber, level);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s[%d]: %s", sourceId(), lineNumber(), message());
    }
}
