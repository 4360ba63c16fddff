/*
 * Formats log lines for the media pipeline and writes them to android.util.Log under one fixed
 * tag. The static helpers put a caller-supplied class name before the message. Instances built by
 * make() put "Class[tag] " before it instead, or "Class[tag, state] " when a state supplier is
 * given. That prefix is rebuilt for each line, so the state shown is always the current one. The
 * debug-level methods discard their input.
 */
package com.norsavex.core.sdk.uva.media;

import android.util.Log;

import java.util.function.Supplier;

/** Adds android.util.Log API to classes connected to one pipeline */
class Logger {
    /**
     * Builds the per-instance prefix on every call rather than once.
     */
    final Supplier<String> messageSupplier;
    final String tag;

    /**
     * Returns the parent id passed to make(); the other media classes pass it on as their own
     * parentId or use it to label TraceEvent blocks.
     */
    public String getId() {
        return tag;
    }

    public static void warning(String clazz, String message, Object... args) {
        Log.w("quarenex", formatWithTagAndArgs(clazz, message, args));
    }


    public static void warning(String clazz, Throwable t, String message, Object... args) {
        Log.w("quarenex", formatWithTagAndArgs(clazz, message, args), t);
    }


    public static void info(String clazz, String message, Object... args) {
        Log.i("quarenex", formatWithTagAndArgs(clazz, message, args));
    }


    // Debug output is disabled
    public static void debug(String clazz, String message, Object... args) {
    }


    public static void error(String clazz, String message, Object... args) {
        Log.e("quarenex", formatWithTagAndArgs(clazz, message, args));
    }


    private static String formatWithTag(String clazz, String tag) { return String.format("%s[%s] ", clazz, tag); }


    private static String formatWithSupplier(String clazz, String tag, Supplier<Enum> state) {
        return String.format("%s[%s, %s] ", clazz, tag, state.get());
    }


    private static String formatWithTagAndArgs(String clazz, String message, Object... args) {
        // Example: clazz "A", message "x=%s" and args {5} give "A x=5"; because the args go
        // through String.format, a literal percent sign in message must be written %%.
        return String.format("%s %s", clazz, String.format(message, args));
    }


    public static Logger make(String clazz, String tag) {
        return new Logger(tag, () -> formatWithTag(clazz, tag));
    }


    public static Logger make(String clazz, String tag, Supplier<Enum> state) {
        return new Logger(tag, () -> formatWithSupplier(clazz, tag, state));
    }

    //--------------------------------------------------------------------------+
    // Instance-level logs
    //--------------------------------------------------------------------------+

    // Debug output is disabled
    public void d(String format, Object... args) { }
    public void d(Throwable t, String format, Object... args) { }

    public void i(String format, Object... args) { Log.i("quarenex", format(format, args)); }

    public void e(String format, Object... args) { Log.e("quarenex", format(format, args)); }
    public void e(Throwable t, String format, Object... args) { Log.e("quarenex", format(format, args), t); }

    public void w(String format, Object... args) { Log.w("quarenex", format(format, args)); }
    public void w(Throwable t, String format, Object... args) { Log.w("quarenex", format(format, args), t); }

    private String format(String format, Object... args) {
        // Prefix and body are joined with no separator, so the trailing space in the prefix is
        // what separates them, giving lines such as "Foo[p1] started".
        return messageSupplier.get() + String.format(format, args);
    }

    private Logger(String tag, Supplier<String> messageSupplier) {
        this.tag = tag;
        this.messageSupplier = messageSupplier;
    }
}
