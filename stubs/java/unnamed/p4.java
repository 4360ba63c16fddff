// Stand-in for Chromium's org.chromium.mojo.system.AsyncWaiter (engine Java API, not served by a
// registry), under the name the router code writes: what a connector waits on for its pipe end
// to become readable; here it runs the read on the thread that made it (its looper).
package unnamed;

import java.util.concurrent.Executor;

public class p4 {
    private final Executor mExecutor;

    p4(Executor executor) {
        mExecutor = executor;
    }

    void asyncWait(Runnable onReadable) {
        mExecutor.execute(onReadable);
    }
}
