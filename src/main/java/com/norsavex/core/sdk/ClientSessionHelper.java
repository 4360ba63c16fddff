/*
 * Reports why a client session failed and then disposes it. A DeadObjectException, which Android
 * raises when the remote binder's process has died, is logged at info level as a disconnect; any
 * other exception is logged as an error with its stack trace.
 */
package com.norsavex.core.sdk;

import android.os.DeadObjectException;
import android.util.Log;

import org.chromium.base.ThreadUtils;

public class ClientSessionHelper {
    /**
     * Disposes the session; posted to the UI thread by verboseDisposeClientSession.
     */
    private static void disposeSession(ClientSession session) {
        session.dispose();
    }

    public static void verboseDisposeClientSession(
            final ClientSession session, String tag, Exception ex) {
        if (ex instanceof android.os.DeadObjectException) {
            Log.i("quarenex_ClientSessionHelper",
                    "Apparent client session disconnect in " + tag);
        } else {
            Log.e("quarenex_ClientSessionHelper", "Error in " + tag, ex);
        }

        // Disposal is passed to ThreadUtils.a as a lambda rather than called inline.
        ThreadUtils.a(() -> disposeSession(session));
    }
}
