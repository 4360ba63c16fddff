// Stand-in for the engine's native DRM peer (uvabackend::drm, behind EME MediaKeys and the OIPF DRM
// agent). It creates DrmBackend, keeping the robustness the page asked for, and calls its JNI entry
// points as the engine does (jni), records every nativeOn* up-call per native pointer, makes the
// HTTP requests DrmBackend asks for on a network thread and hands each answer back through
// onHttpResponse on the pipeline thread, and tells the protection contexts registered for a pointer
// when the DRM session is ready.
package com.norsavex.core.sdk.uva.drm;

import com.norsavex.core.sdk.uva.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.norsavex.core.sdk.uva.drm.DrmBackend", isInAndroidSdk = false)
public class ShadowDrmBackend {
    private static final ExecutorService network = Executors.newSingleThreadExecutor();
    private static final Map<Long, Object> backends = new HashMap<>();
    private static final Map<Long, String> drmIds = new HashMap<>();
    private static final Map<Long, String[]> robustness = new HashMap<>();
    private static final Map<Long, List<Object[]>> upCalls = new HashMap<>();
    private static final Map<Long, Boolean> ready = new HashMap<>();
    // Protection contexts (AndroidProtectionContext) that asked for the session-ready callback.
    private static final Map<Long, List<Object>> readyListeners = new HashMap<>();

    @RealObject private Object backend;

    @Resetter
    public static synchronized void reset() {
        backends.clear();
        drmIds.clear();
        robustness.clear();
        upCalls.clear();
        ready.clear();
        readyListeners.clear();
    }

    /** The engine's MediaKeys creation: DrmBackend.create on the pipeline thread, then its pointer. */
    public static Object create(String drmId, long nativePointer, String... videoRobustness) {
        Object created = jni(DrmBackend.class, "create", drmId);
        if (created != null) {
            jni(created, "setNativePointer", nativePointer);
            backends.put(nativePointer, created);
            drmIds.put(nativePointer, drmId);
            robustness.put(nativePointer, videoRobustness);
        }
        return created;
    }

    public static Object backend(long nativePointer) {
        return backends.get(nativePointer);
    }

    public static String drmId(long nativePointer) {
        return drmIds.get(nativePointer);
    }

    /** The video robustness the page asked for in its media keys' configuration. */
    public static String[] robustness(long nativePointer) {
        return robustness.get(nativePointer);
    }

    /** Calls a JNI entry point (private method) of a DrmBackend, or a static one on the class. */
    @SuppressWarnings("unchecked")
    public static <T> T jni(Object target, String name, Object... args) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return (T) method.invoke(target instanceof Class ? null : target, args);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The up-calls named (without "nativeOn") made for a pointer, each as its arguments after the pointer. */
    public static synchronized List<Object[]> upCalls(long nativePointer, String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : upCalls.getOrDefault(nativePointer, new ArrayList<>())) {
            if (call[0].equals(name)) {
                Object[] args = new Object[call.length - 1];
                System.arraycopy(call, 1, args, 0, args.length);
                found.add(args);
            }
        }
        return found;
    }

    public static synchronized void addReadyListener(long nativePointer, Object protectionContext) {
        readyListeners.computeIfAbsent(nativePointer, p -> new ArrayList<>()).add(protectionContext);
        // A pipeline that joins a DRM whose session is already up hears so at once.
        if (ready.getOrDefault(nativePointer, false)) {
            ThreadUtils.postToPipelineThread(() -> jni(protectionContext, "onDrmSessionReady", true));
        }
    }

    public static synchronized void removeReadyListener(long nativePointer, Object protectionContext) {
        readyListeners.getOrDefault(nativePointer, new ArrayList<>()).remove(protectionContext);
    }

    private static synchronized void record(long nativePointer, Object... call) {
        upCalls.computeIfAbsent(nativePointer, p -> new ArrayList<>()).add(call);
    }

    @Implementation
    protected void nativeOnSessionOpened(long peer, long sessionId, String id) {
        record(peer, "SessionOpened", sessionId, id);
    }

    @Implementation
    protected void nativeOnError(long peer, long sessionId, int errorCode, int subErrorCode) {
        record(peer, "Error", sessionId, errorCode, subErrorCode);
    }

    @Implementation
    protected void nativeOnDrmMessageResult(long peer, long sessionId, String resultMessage, int result,
            String infoBanner, String licenseServerUrl) {
        record(peer, "DrmMessageResult", sessionId, resultMessage, result, infoBanner, licenseServerUrl);
    }

    @Implementation
    protected void nativeOnSessionMessage(long peer, long sessionId, int type, byte[] message, String url) {
        record(peer, "SessionMessage", sessionId, type, message, url);
    }

    @Implementation
    protected void nativeOnKeyStatusesChanged(long peer, long sessionId, byte[][] keyIds, int[] keyStates) {
        record(peer, "KeyStatusesChanged", sessionId, keyIds, keyStates);
    }

    @Implementation
    protected void nativeOnSessionClosed(long peer, long sessionId) {
        record(peer, "SessionClosed", sessionId);
    }

    @Implementation
    protected void nativeOnSessionUpdated(long peer, long sessionId) {
        record(peer, "SessionUpdated", sessionId);
    }

    @Implementation
    protected void nativeOnDrmSessionReady(long peer, boolean isReady) {
        record(peer, "DrmSessionReady", isReady);
        List<Object> contexts;
        synchronized (ShadowDrmBackend.class) {
            ready.put(peer, isReady);
            contexts = new ArrayList<>(readyListeners.getOrDefault(peer, new ArrayList<>()));
        }
        for (Object context : contexts) {
            jni(context, "onDrmSessionReady", isReady);
        }
    }

    @Implementation
    protected void nativeOnHttpRequest(long peer, String url, String method, String[] headerNames,
            String[] headerValues, String contentType, byte[] body, HttpClientCallback callback) {
        record(peer, "HttpRequest", url, method);
        network.execute(() -> {
            String answerType = null;
            byte[] answer = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                for (int i = 0; i < headerNames.length; i++) {
                    connection.setRequestProperty(headerNames[i], headerValues[i]);
                }
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                answerType = connection.getContentType();
                try (InputStream in = connection.getResponseCode() < 400
                        ? connection.getInputStream() : connection.getErrorStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        in.transferTo(bytes);
                    }
                    answer = bytes.toByteArray();
                }
            } catch (Exception e) {
                // The request failed: the answer has no type and no body.
            }
            String type = answerType;
            byte[] data = answer;
            ThreadUtils.postToPipelineThread(() -> jni(backend, "onHttpResponse", type, data, callback));
        });
    }
}
