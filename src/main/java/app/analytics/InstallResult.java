/*
 * Outcome of the install flow, sent lowercased, e.g. "tos_and_sharing_accepted".
 */
package app.analytics;

import java.util.Locale;

public enum InstallResult {
    DECLINED,
    TOS_ACCEPTED,
    TOS_AND_SHARING_ACCEPTED;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
