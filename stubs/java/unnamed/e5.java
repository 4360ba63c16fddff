// Stand-in for Chromium's org.chromium.mojo.bindings.ExecutorFactory (engine Java API, not served
// by a registry), under the names the router code writes: b = getExecutorForCurrentThread, here
// the current thread's looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class e5 {
    private e5() {}

    public static Executor b(J6 core) {
        return new Handler(Looper.myLooper())::post;
    }
}
