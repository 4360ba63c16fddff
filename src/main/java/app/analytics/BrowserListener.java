/*
 * Callback interface whose four methods default to doing nothing; DefaultBrowserListener overrides
 * none of them, so it is a no-op listener.
 */
package app.analytics;

import android.os.Bundle;

public interface BrowserListener {
    default void onEnabledChanged(boolean enabled) {}
    default void onEvent(String key, Bundle extras) {}
    default void onProperty(String key, String value) {}
    default void onMessage(String message){}

    class DefaultBrowserListener implements BrowserListener {}

}
