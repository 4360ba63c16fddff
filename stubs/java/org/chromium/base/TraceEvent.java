// Stand-in for Chromium's org.chromium.base.TraceEvent (engine Java API, not served by a registry).
// Tracing is disabled: i() (enabled) is false and no event is recorded. Shortened names as the code
// writes them: a = maybeEnableEarlyTracing, b = begin, c = end, d/e = scoped, i = enabled.
package org.chromium.base;

public class TraceEvent implements AutoCloseable {
    private final String mName;

    private TraceEvent(String name, String arg) {
        mName = name;
        begin(name);
    }

    @Override
    public void close() {
        end(mName);
    }

    public static TraceEvent scoped(String name, String arg) {
        return new TraceEvent(name, arg);
    }

    public static TraceEvent scoped(String name) {
        return scoped(name, null);
    }

    public static TraceEvent d(String name, String arg) {
        return scoped(name, arg);
    }

    public static TraceEvent e(String name) {
        return scoped(name);
    }

    public static boolean i() {
        return false;
    }

    public static void a(boolean readCommandLine) {
    }

    public static void begin(String name) {
    }

    public static void b(String name) {
        begin(name);
    }

    public static void end(String name) {
    }

    public static void c(String name) {
        end(name);
    }

    public static void startAsync(String name, long id) {
    }

    public static void finishAsync(String name, long id) {
    }
}
