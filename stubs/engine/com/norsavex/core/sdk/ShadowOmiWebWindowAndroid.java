// Stand-in for the engine's native omi::android::OmiWebWindowAndroid (the natives of
// OmiWebWindowAndroid): a window handle, prefs from a map, the JavaScript interfaces and dialog
// answers it was given, and the dialog, HTTP auth, client-certificate and parental-control
// requests a test asks it to raise, with their answers.
package com.norsavex.core.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.norsavex.core.sdk.OmiWebWindowAndroid", isInAndroidSdk = false)
public class ShadowOmiWebWindowAndroid {
    /** What the engine keeps for one window. */
    public static class Window {
        public final long handle;
        final OmiWebWindowAndroid javaWindow;
        final Map<String, String> prefs = new HashMap<>();
        /** The interface Bundles handed to nativeAddJavascriptInterface, in order. */
        public final List<Bundle> javascriptInterfaces = new ArrayList<>();
        /** Answers to JavaScript interface method calls by call id. */
        public final Map<Integer, Bundle> javascriptInterfaceResults = new HashMap<>();
        /** Answers to raised JS dialogs by request id: the confirm flag and the prompt text. */
        public final Map<Long, Object[]> jsDialogResponses = new HashMap<>();
        /** Answers to raised HTTP auth requests by request id: user name and password. */
        public final Map<Long, String[]> httpAuthResponses = new HashMap<>();
        /** Answers to raised client-certificate requests by request id: the key and the DER chain. */
        public final Map<Long, Object[]> clientCertResponses = new HashMap<>();
        /** Answers to raised parental-control queries by request id: allowed or not. */
        public final Map<Long, Boolean> parentalControlAnswers = new HashMap<>();
        /** Answers to media permission requests by request id: allowed or not. */
        public final Map<Long, Boolean> permissionResponses = new HashMap<>();
        /** Answers to certificate errors by callback id (1 lets the page load). */
        public final Map<Long, Integer> certificateErrorResponses = new HashMap<>();
        /** The navigations waiting on a certificate error's answer, by callback id. */
        final Map<Long, Runnable> pendingCertificateErrors = new HashMap<>();
        /** The WebViewHost initialized on this window that has no view yet. */
        WebViewHost pendingHost;
        long nextRequestId = 1;
        private int nextCallId = 1;

        Window(long handle, OmiWebWindowAndroid javaWindow) {
            this.handle = handle;
            this.javaWindow = javaWindow;
        }

        /** Raises a JavaScript alert, confirm or prompt as the page would; returns its request id. */
        public long raiseJsAlert(String url, String message) {
            return raise("onJsAlert", url, message, null);
        }

        public long raiseJsConfirm(String url, String message) {
            return raise("onJsConfirm", url, message, null);
        }

        public long raiseJsPrompt(String url, String message, String defaultValue) {
            return raise("onJsPrompt", url, message, defaultValue);
        }

        private long raise(String method, String url, String message, String defaultValue) {
            long requestId = nextRequestId++;
            List<ClassParameter<?>> args = new ArrayList<>();
            args.add(ClassParameter.from(long.class, requestId));
            args.add(ClassParameter.from(String.class, url));
            args.add(ClassParameter.from(String.class, message));
            if (defaultValue != null)
                args.add(ClassParameter.from(String.class, defaultValue));
            ReflectionHelpers.callInstanceMethod(javaWindow, method, args.toArray(new ClassParameter<?>[0]));
            return requestId;
        }

        /**
         * Calls a method of a registered JavaScript interface as a page would, with the arguments
         * as "count" and "0".."count-1"; returns the call's id.
         */
        public int callJavascriptInterfaceMethod(String module, String object, String method, Bundle args) {
            int callId = nextCallId++;
            ReflectionHelpers.callInstanceMethod(javaWindow, "onJavascriptInterfaceValueMethodCall",
                    ClassParameter.from(String.class, module),
                    ClassParameter.from(String.class, object),
                    ClassParameter.from(String.class, method),
                    ClassParameter.from(Bundle.class, args),
                    ClassParameter.from(int.class, callId));
            return callId;
        }

        /** Raises an HTTP auth request for a host and realm; returns its request id. */
        public long raiseHttpAuthRequest(String host, String realm) {
            long requestId = nextRequestId++;
            ReflectionHelpers.callInstanceMethod(javaWindow, "onReceivedHttpAuthRequest",
                    ClassParameter.from(long.class, requestId),
                    ClassParameter.from(String.class, host),
                    ClassParameter.from(String.class, realm),
                    ClassParameter.from(boolean.class, false));
            return requestId;
        }

        /** The page shown in the window's primary view. */
        public EngineWebContents page() {
            return (EngineWebContents) javaWindow.getPrimaryView().getWebContents();
        }

        /** Raises a server's request for a client certificate; returns its request id. */
        public long raiseClientCertRequest(String[] keyTypes, byte[][] principals, String host, int port) {
            long requestId = nextRequestId++;
            ReflectionHelpers.callInstanceMethod(javaWindow, "selectClientCertificate",
                    ClassParameter.from(long.class, requestId),
                    ClassParameter.from(String[].class, keyTypes),
                    ClassParameter.from(byte[][].class, principals),
                    ClassParameter.from(String.class, host),
                    ClassParameter.from(int.class, port));
            return requestId;
        }

        /** Asks whether content with the given ratings may play; returns the query's id. */
        public long raiseParentalControlQuery(String url, String title, String ratings) {
            long requestId = nextRequestId++;
            ReflectionHelpers.callInstanceMethod(javaWindow, "queryParentalControl",
                    ClassParameter.from(long.class, requestId),
                    ClassParameter.from(String.class, url),
                    ClassParameter.from(String.class, title),
                    ClassParameter.from(String.class, ratings));
            return requestId;
        }
    }

    private static final Map<Long, Window> windows = new LinkedHashMap<>();
    private static long nextHandle = 0x1000;

    /** The live windows in creation order. */
    public static List<Window> windows() {
        return new ArrayList<>(windows.values());
    }

    static Window window(long handle) {
        return windows.get(handle);
    }

    @Resetter
    public static void reset() {
        windows.clear();
        EngineWebContents.live.clear();
        EnginePage.served.clear();
        EngineWebContents.scriptResults.clear();
    }

    @Implementation
    protected static long nativeInit(OmiWebWindowAndroid webWindow) {
        long handle = nextHandle++;
        windows.put(handle, new Window(handle, webWindow));
        return handle;
    }

    @Implementation
    protected void nativeDispose(long nativeOmiWebWindowAndroid) {
        windows.remove(nativeOmiWebWindowAndroid);
    }

    @Implementation
    protected int nativeGetWindowId(long nativeOmiWebWindowAndroid) {
        return (int) nativeOmiWebWindowAndroid;
    }

    @Implementation
    protected void nativeSetPref(long nativeOmiWebWindowAndroid, String key, String value) {
        windows.get(nativeOmiWebWindowAndroid).prefs.put(key, value);
    }

    /** An unset pref reads as the empty string. */
    @Implementation
    protected String nativeGetPref(long nativeOmiWebWindowAndroid, String key) {
        String value = windows.get(nativeOmiWebWindowAndroid).prefs.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected void nativeAddJavascriptInterface(long nativeOmiWebWindowAndroid, Bundle properties) {
        windows.get(nativeOmiWebWindowAndroid).javascriptInterfaces.add(properties);
    }

    @Implementation
    protected void nativeJavascriptInterfaceMethodCallResult(long nativeOmiWebWindowAndroid, int omiRequestId,
            Bundle properties) {
        windows.get(nativeOmiWebWindowAndroid).javascriptInterfaceResults.put(omiRequestId, properties);
    }

    @Implementation
    protected void nativeHandleJsDialogResponse(long nativeOmiWebWindowAndroid, long callbackId,
            boolean confirm, String promptResponse) {
        windows.get(nativeOmiWebWindowAndroid).jsDialogResponses.put(callbackId,
                new Object[] {confirm, promptResponse});
    }

    @Implementation
    protected void nativeHandleHttpAuthResponse(long nativeOmiWebWindowAndroid, long callbackId,
            String username, String password) {
        windows.get(nativeOmiWebWindowAndroid).httpAuthResponses.put(callbackId,
                new String[] {username, password});
    }

    @Implementation
    protected void nativeRunSelectCertificateCallback(long nativeOmiWebWindowAndroid, long callbackId,
            byte[][] certChain, java.security.PrivateKey key) {
        windows.get(nativeOmiWebWindowAndroid).clientCertResponses.put(callbackId, new Object[] {key, certChain});
    }

    @Implementation
    protected void nativeRunQueryParentalControlCallback(long nativeOmiWebWindowAndroid, long callbackId,
            boolean allow) {
        windows.get(nativeOmiWebWindowAndroid).parentalControlAnswers.put(callbackId, allow);
    }

    @Implementation
    protected void nativeHandlePermissionResponse(long nativeOmiWebWindowAndroid, long callbackId, boolean allow) {
        windows.get(nativeOmiWebWindowAndroid).permissionResponses.put(callbackId, allow);
    }

    /** 1 (proceed) lets the waiting navigation commit; any other answer drops it. */
    @Implementation
    protected void nativeRunAllowSslErrorCallback(long nativeOmiWebWindowAndroid, long callbackId, int error) {
        Window window = windows.get(nativeOmiWebWindowAndroid);
        window.certificateErrorResponses.put(callbackId, error);
        Runnable navigation = window.pendingCertificateErrors.remove(callbackId);
        if (error == 1 && navigation != null)
            navigation.run();
    }

    /** The engine's own cursor image: a blank 16x16 square (the app sets its own bitmaps). */
    @Implementation
    protected android.graphics.Bitmap nativeGetVirtualCursorBitmap(long nativeOmiWebWindowAndroid) {
        return android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected int[] nativeGetVirtualCursorHotspot(long nativeOmiWebWindowAndroid) {
        return new int[2];
    }
}
