/*
 * Agreement outcome; English locale keeps the lowercased name device-independent.
 */
package app.analytics;

import java.util.Locale;

public enum AgreementResult {
    ACCEPTED,
    DECLINED;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
