/*
 * Page-load and tab callbacks for performance logging. Every method defaults to doing nothing, so
 * implementers override only what they need.
 */
package quarenex.test;

import android.content.Context;

public interface PerfListener {
    default void onPageFinished(Context context, String url) {}
    default void onUrlChanged() {}
    default void onSpinnerEnd(Context context) {}
    default void onSpinnerStart(Context context) {}
    default void onPageStarted(Context context, String url) {}
    default void onTabActive(Context context) {}
}
