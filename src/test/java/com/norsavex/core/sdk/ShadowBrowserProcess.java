package com.norsavex.core.sdk;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * The host's part Robolectric lacks: on a device the browser service runs in its own process
 * (android:process=":browser"), so BrowserHost sees another process id than its clients. Here both
 * share one JVM, so Process.myPid() answers BROWSER_PID when BrowserHost asks.
 */
@Implements(Process.class)
public class ShadowBrowserProcess extends ShadowProcess {
    public static final int BROWSER_PID = 4711;

    @Implementation
    protected static int myPid() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            String name = frame.getClassName();
            if (name.startsWith("com.norsavex.") && !name.equals(ShadowBrowserProcess.class.getName())) {
                return name.startsWith("com.norsavex.core.sdk.BrowserHost") ? BROWSER_PID : ShadowProcess.myPid();
            }
        }
        return ShadowProcess.myPid();
    }
}
