/*
 * Two app flavor labels, reported lowercased as a user property value.
 */
package app.analytics;

import java.util.Locale;

public enum AvbFlavor {
    GENERIC_AVB,
    SONY_AVB;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
