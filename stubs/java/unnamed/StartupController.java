// Stand-in for Chromium's org.chromium.content_public.browser.BrowserStartupController (engine
// Java API, not served by a registry), under the name the code writes. With no engine process to
// start, the start-up completes on the UI thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class StartupController {
    private static StartupController sInstance;

    public interface StartupCallback {
        void onSuccess();

        void onFailure();
    }

    public static StartupController getInstance() {
        if (sInstance == null) sInstance = new StartupController();
        return sInstance;
    }

    public void startBrowserProcessesAsync(int libraryProcessType, boolean startGpuProcess,
            boolean startMinimalBrowser, StartupCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }
}
