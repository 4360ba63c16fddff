/*
 * Whether the report dialog was submitted, sent lowercased, e.g. "not_submit".
 */
package app.analytics;

import java.util.Locale;

public enum ReportSubmitResult {
    SUBMIT,
    NOT_SUBMIT;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
