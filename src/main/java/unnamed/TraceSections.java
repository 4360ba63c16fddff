/*
 * Wraps the android.os.Trace section calls; each beginTrace must be paired with an endTrace on the
 * same thread.
 */
package unnamed;

import android.os.Trace;

public abstract class TraceSections {
    public static void endTrace() {
        Trace.endSection();
    }

    public static void beginTrace(String sectionName) {
        Trace.beginSection(sectionName);
    }
}
