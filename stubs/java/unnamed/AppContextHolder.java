// Stand-in for Chromium's org.chromium.base.ContextUtils (engine Java API, not served by a
// registry), under the name the code writes. getContext and getApplicationContext are the same
// context, as are initContext and initApplicationContext.
package unnamed;

import android.content.Context;

public class AppContextHolder {
    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static Context getContext() {
        return sApplicationContext;
    }

    public static void initApplicationContext(Context appContext) {
        if (appContext == null) {
            throw new RuntimeException("Global application context cannot be set to null.");
        }
        sApplicationContext = appContext;
    }

    public static void initContext(Context appContext) {
        initApplicationContext(appContext);
    }
}
