/*
 * Sender that writes every tracker call to the debug log instead of sending it anywhere, all
 * through logMessage under one tag.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

public class LoggerAnalyticsSender implements BrowserListener {

    @Override
    public void onEnabledChanged(boolean enabled) {
        logMessage("setSenderEnabled: " + enabled);
    }

    @Override
    public void onEvent(String eventName, Bundle params) {
        // Output is multi-line, e.g. event "zoom" with zoom_level 3 logs "logEvent:", "
        // EventName:", "    zoom", "  Params:", "    zoom_level: 3"; a null bundle logs "  Params:
        // NULL" with no trailing newline.
        StringBuilder debugData = new StringBuilder();
        debugData.append("logEvent:\n"
                        + "  " + "EventName: " + "\n"
                        + "  " + "  " + eventName + "\n");
        if (params != null) {
            debugData.append("  "
                            + "Params: " + "\n");
            for (String key : params.keySet()) {
                debugData.append("  " + "  " + key + ": " + params.get(key) + "\n");
            }
        } else {
            debugData.append("  " + "Params: " + "NULL");
        }
        logMessage( debugData.toString());
    }

    @Override
    public void onProperty(String name, String value) {
        logMessage( "setUserProperty: " + name + " = " + value);
    }

    @Override
    public void onMessage(String message) {
        // Property removals arrive here as the property name.
        logMessage( "removeUserProperty: " + message);
    }

    void logMessage(String message) {
        Log.d("quarenex_LoggerAnalyticsSender", message);
    }
}
