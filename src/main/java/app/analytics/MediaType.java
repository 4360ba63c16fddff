/*
 * Kind of selected tile content, sent lowercased as media_type.
 */
package app.analytics;

import java.util.Locale;

public enum MediaType {
    WEBPAGE,
    APP,
    VIDEO;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
