// Stand-in for Chromium's org.chromium.content.browser.TracingControllerAndroid (engine Java API,
// not served by a registry), under the name the code writes. Tracing needs the engine, so it
// cannot start: startTracing answers false.
package unnamed;

import android.content.Context;
import android.util.Log;

import org.chromium.base.Callback;

public class TracingController {
    public static TracingController create(Context context) {
        return new TracingController();
    }

    public boolean isTracing() {
        return false;
    }

    public boolean startTracing(String categories, boolean showToasts, String filter,
            String traceOptions, boolean compressFile, boolean useProtobuf) {
        Log.w("TracingController", "Tracing is not available without the engine");
        return false;
    }

    public void stopTracing(Callback<Void> callback) {
        callback.onResult(null);
    }
}
