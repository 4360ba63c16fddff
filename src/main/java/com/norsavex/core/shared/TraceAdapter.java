/*
 * Thin wrapper over android.os.Trace that adds version handling for async sections and a token
 * object that remembers a section's name and cookie. On API levels up to P, each async begin or
 * end is recorded instead as an instant synchronous section, named with an AsyncSectionBegin or
 * AsyncSectionEnd suffix, and the cookie is unused.
 */
package com.norsavex.core.shared;

import android.os.Build;
import android.os.Trace;

public class TraceAdapter {
    private TraceAdapter() {}

    static public void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    static public void endSection() {
        Trace.endSection();
    }

    static public void beginAsyncSection(String sectionName, int cookie) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // For example, a sectionName of "load" records a zero-length section named
            // "loadAsyncSectionBegin".
            Trace.beginSection(sectionName + "AsyncSectionBegin");
            Trace.endSection();
        } else {
            Trace.beginAsyncSection(sectionName, cookie);
        }
    }

    static public void endAsyncSection(String sectionName, int cookie) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Trace.beginSection(sectionName + "AsyncSectionEnd");
            Trace.endSection();
        } else {
            Trace.endAsyncSection(sectionName, cookie);
        }
    }

    public static class AsyncTraceToken {
        private AsyncTraceToken(String name) {
            this.name = name;
            // The cookie is the token's hashCode, which this class does not override, so distinct
            // live tokens usually get distinct cookies that pair each begin with its matching end.
            this.cookie = this.hashCode();
        }

        private final String name;
        private final int cookie;

        static String getName(AsyncTraceToken token) {
            return token.name;
        }

        static int getCookie(AsyncTraceToken token) {
            return token.cookie;
        }
        public void end() {
            endAsyncSection(name, cookie);
        }
    }

    static public AsyncTraceToken beginAsyncSection(String sectionName) {
        AsyncTraceToken token = new AsyncTraceToken(sectionName);
        beginAsyncSection(AsyncTraceToken.getName(token), AsyncTraceToken.getCookie(token));
        return token;
    }

    static public void endAsyncSection(AsyncTraceToken token) {
        endAsyncSection(AsyncTraceToken.getName(token), AsyncTraceToken.getCookie(token));
    }
}
