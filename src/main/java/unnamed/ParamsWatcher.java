/*
 * Watches the app's files dir for params.json being written, moved in, deleted or moved out, and
 * turns each such event into a Status passed to the callback through the executor. observe()
 * replaces any earlier observer, so at most one watch is active per instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.norsavex.core.browser.util.DebugUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * Reports changes to a local params.json override in the app's files dir. Only watched when the
 * debug flag package is installed or experimental mode is on; the callback runs on the executor.
 */
public class ParamsWatcher {
    public enum Status {
        MODIFIED,
        RESTORED
    }

    static final String PARAMS_FILE = "params.json";

    private final File dir;
    private final DeviceSettings settings;
    private final DebugUtil debugUtil;
    private final ExecutorService executor;
    private FileObserver observer;

    public ParamsWatcher(Context context, DeviceSettings settings, DebugUtil debugUtil, ExecutorService executor) {
        this.dir = context.getFilesDir();
        this.settings = settings;
        this.debugUtil = debugUtil;
        this.executor = executor;
    }

    public void observe(Consumer<Status> callback, Intent intent) {
        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
        // If observe() is called again after the debug flag and experimental mode are both off, it
        // stops the old watch and starts none.
        if (!debugUtil.isDebugFlagInstalled() && !settings.isExptModeEnabled()) {
            return;
        }
        observer = new FileObserver(dir, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
                | FileObserver.DELETE | FileObserver.MOVED_FROM) {
            @Override
            public void onEvent(int event, String path) {
                // Events for other files in the dir are ignored; path is the file name relative to
                // the watched dir.
                if (!PARAMS_FILE.equals(path)) {
                    return;
                }
                // Deleting the file or moving it away yields RESTORED; a finished write or a
                // rename into place yields MODIFIED.
                boolean removed = (event & (FileObserver.DELETE | FileObserver.MOVED_FROM)) != 0;
                executor.execute(() -> callback.accept(removed ? Status.RESTORED : Status.MODIFIED));
            }
        };
        observer.startWatching();
    }
}
