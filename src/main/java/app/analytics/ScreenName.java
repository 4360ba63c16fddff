/*
 * Screens logged by screen_view, each sent as its lowercased name.
 */
package app.analytics;

import java.util.Locale;

public enum ScreenName {
    BHS,
    WEBPAGE,
    TOS,
    SHARING_PAGE;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
