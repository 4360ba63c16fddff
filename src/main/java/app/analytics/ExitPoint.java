/*
 * How the browser was left, sent lowercased, e.g. "back_key".
 */
package app.analytics;

import java.util.Locale;

public enum ExitPoint {
    BACK_KEY,
    MENU;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
