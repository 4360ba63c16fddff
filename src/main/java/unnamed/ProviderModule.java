/*
 * Holds the construction logic that the factories in this package call. Each method builds a new
 * object from its arguments and keeps no state, so two calls give two separate instances.
 * createDeviceSettings and createBrowserSettings build the same type from a Context.
 */
package unnamed;

import android.content.Context;

import com.norsavex.core.browser.util.DebugUtil;

import java.util.concurrent.ExecutorService;

import quarenex.test.EulaManager;
import quarenex.test.TestRunner;

/**
 * Creates the objects handed out by the providers of this package.
 */
public class ProviderModule {

    DeviceSettings createDeviceSettings(Context context) {
        return new DeviceSettings(context);
    }

    public DeviceSettings createBrowserSettings(Context context) {
        return new DeviceSettings(context);
    }

    public ParamsWatcher createTaskManager(Context context, DeviceSettings settings,
                                             DebugUtil debugUtil, ExecutorService executor) {
        return new ParamsWatcher(context, settings, debugUtil, executor);
    }

    public TestRunner createLogger(DeviceSettings settings) {
        return new TestRunner(settings);
    }

    public EulaManager createLoader(eula.EulaCallback lEulaCallback , eula.EulaPrefs lEulaPrefs) {
        return new EulaManager(lEulaCallback, lEulaPrefs);
    }
}
