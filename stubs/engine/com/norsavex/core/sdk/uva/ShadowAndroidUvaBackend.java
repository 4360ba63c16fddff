// Stand-in for the native side of AndroidUvaBackend (the UVA media engine's backend in libquarenex).
// Init starts the engine's pipeline thread, which makes itself the Java side's pipeline thread
// (initializeThreadUtils) and fills the codec cache (initializeCachesOnPipelineThread), as the
// engine does; media clients are kept by id for the players the engine creates in their windows.
package com.norsavex.core.sdk.uva;

import android.os.Handler;
import android.os.HandlerThread;

import com.norsavex.core.sdk.MediaClient;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.norsavex.core.sdk.uva.AndroidUvaBackend", isInAndroidSdk = false)
public class ShadowAndroidUvaBackend {
    private static final Map<Integer, MediaClient> sClients = new ConcurrentHashMap<>();
    private static AndroidUvaBackend.Config sConfig;
    private static Handler sPipeline;

    @Implementation
    protected static void nativeInit(AndroidUvaBackend.Config config) {
        sConfig = config;
        // A new process in the same JVM (a later test): the earlier process's thread ends.
        if (sPipeline != null) sPipeline.getLooper().quitSafely();
        HandlerThread thread = new HandlerThread("uva-pipeline");
        thread.start();
        sPipeline = new Handler(thread.getLooper());
        runOnPipelineThread(() -> {
            ReflectionHelpers.callStaticMethod(AndroidUvaBackend.class, "initializeThreadUtils");
            ReflectionHelpers.callStaticMethod(AndroidUvaBackend.class, "initializeCachesOnPipelineThread");
            return null;
        });
    }

    @Implementation
    protected static void nativeRegisterMediaClient(int clientId, MediaClient mediaClient) {
        sClients.put(clientId, mediaClient);
    }

    @Implementation
    protected static void nativeUnregisterMediaClient(int clientId) {
        sClients.remove(clientId);
    }

    /** The config init was given, as the engine keeps it for the players it creates. */
    public static AndroidUvaBackend.Config config() {
        return sConfig;
    }

    public static MediaClient mediaClient(int clientId) {
        return sClients.get(clientId);
    }

    /** Runs a call on the engine's pipeline thread and waits for its result, as the engine's JNI calls do. */
    public static <T> T runOnPipelineThread(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        sPipeline.post(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }
}
