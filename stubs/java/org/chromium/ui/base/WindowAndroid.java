// Stand-in for Chromium's org.chromium.ui.base.WindowAndroid (engine Java API, not served by a
// registry): the window a WebContents is shown in. Natives lists the calls WindowAndroidJni
// forwards to the engine.
package org.chromium.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

public class WindowAndroid {
    private Context mContext;

    public interface Natives {
        long createNativeWindow(WindowAndroid caller, int id, float dipScale, boolean shouldOptIntoHdr);

        void destroyNativeWindow(long nativeWindowAndroid, WindowAndroid caller);

        void releaseNativeWindow(long nativeWindowAndroid, WindowAndroid caller);

        void updateNativeTransform(long nativeWindowAndroid, WindowAndroid caller, float[] matrix);

        void setNativeDensity(long nativeWindowAndroid, WindowAndroid caller, float newDensity);

        void setNativeVisibility(long nativeWindowAndroid, WindowAndroid caller, boolean isVisible);
    }

    public WindowAndroid(Context context) {
        mContext = context;
    }

    public Window getWindow() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return ((Activity) context).getWindow();
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void onTransformHintChanged() {
    }

    public void destroy() {
        mContext = null;
    }
}
