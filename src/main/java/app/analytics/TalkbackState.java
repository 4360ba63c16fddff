/*
 * TalkBack on or off, sent lowercased as the talkback user property.
 */
package app.analytics;

import java.util.Locale;

public enum TalkbackState {
    TALKBACK_ON,
    TALKBACK_OFF;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
