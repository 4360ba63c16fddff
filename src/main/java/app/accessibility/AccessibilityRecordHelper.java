package app.accessibility;

import android.view.accessibility.AccessibilityRecord;

/**
 * Helper for accessing {@link android.view.accessibility.AccessibilityRecord}.
 */
public abstract class AccessibilityRecordHelper {

    /**
     * Sets the max scroll X for this record.
     *
     * @param record The record.
     * @param maxScrollX The max scroll X.
     */
    public static void setRecordMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        // The value is passed through unchanged; nothing here clamps or checks it.
        record.setMaxScrollX(maxScrollX);
    }

    /**
     * Sets the max scroll Y for this record.
     *
     * @param record The record.
     * @param maxScrollY The max scroll Y.
     */
    public static void setRecordMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        // Same as the X setter: no range check, the value is stored as given.
        record.setMaxScrollY(maxScrollY);
    }
}
