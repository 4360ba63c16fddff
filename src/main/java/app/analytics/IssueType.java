/*
 * Categories of a user issue report, each reported as its name lowercased in English locale.
 */
package app.analytics;

import java.util.Locale;

public enum IssueType {
    ISSUE_WEBSITE,
    MEDIA_PLAYBACK_ISSUE,
    INTERFACE_ISSUE,
    OTHER,
    CRASH_OR_RESPONSIVENESS,
    HOW_IT_HAPPENED;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
