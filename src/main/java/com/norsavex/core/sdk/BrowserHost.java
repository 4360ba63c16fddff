/*
 * Runs the service side of a binder browser host. Client processes connect through initialize, and
 * the first accepted client starts a staged startup that moves state from NOT_INITIALIZED through
 * PREINITIALIZING and INITIALIZING to INITIALIZED. Startup runs from the InitializationDelegate's
 * callback through command-line and application setup, then three parallel resource loaders
 * combined with offline image-context detection, then native init and the UVA media backend, and
 * finally an asynchronous browser process start. When that start succeeds, every waiting client
 * gets onInitialized and a feature bundle. Connections are kept in one list keyed by client PID
 * and are removed on explicit disconnect, binder death or startup failure. Most other entry points
 * pass through checkInitialized and forward to native methods for preferences, browser contexts,
 * certificates, tracing and media.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.system.Os;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norsavex.core.sdk.uva.AndroidUvaBackend;
import com.norsavex.core.sdk.uva.drm.DrmCapabilities;
import com.norsavex.core.shared.BrowserInfo;
import com.norsavex.core.shared.IBrowserHost;
import com.norsavex.core.shared.IBrowserHostClient;
import com.norsavex.core.shared.ICookieManagerHost;
import com.norsavex.core.shared.IWebNotificationDispatcherHost;
import com.norsavex.core.shared.SystemPropertiesUtils;

import java.io.File;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.Callback;
import org.chromium.base.PathUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.net.NetworkChangeNotifier;
import org.chromium.ui.base.ResourceBundle;
import org.jni_zero.JNINamespace;

import unnamed.MapHelper;
import unnamed.PathOverrides;
import unnamed.AppContextHolder;
import unnamed.MediaResources;
import unnamed.MapHelper2;
import unnamed.TracingController;
import unnamed.CustomRootCertificates;
import unnamed.StartupController;
import unnamed.BrowserCommandLine;
import unnamed.MemoryPressureWatcher;

/**
 * Singleton binder stub that owns the startup state, the client connection list and the bundle of
 * startup options; the JNI namespace ties the native methods declared below to native code, and
 * nativeInit receives this instance.
 */
@JNINamespace("omi::android")
class BrowserHost extends IBrowserHost.Stub {
    /**
     * Created in initCallback.onSuccess from the delegate's context and handed to
     * ApplicationStatus; it also tracks active media client ids and the tokens held while a DNS
     * SRV lookup is pending.
     */
    private FakeApplication fakeApplication;
    /**
     * Null until useDefaultPermissionSessionFactory or swapPermissionSessionFactory sets it;
     * hasPermissionSessionFactory reports whether it is set.
     */
    private AndroidPermissionSessionFactory permissionSessionFactory;

    /**
     * Startup phases in the order they are entered; each failure path returns to NOT_INITIALIZED,
     * so a later client connection can start over.
     */
    private enum State {
        NOT_INITIALIZED,
        PREINITIALIZING,
        INITIALIZING,
        INITIALIZED
    }
    /**
     * Starts as NOT_INITIALIZED in the constructor; checkInitialized gates most public calls on
     * INITIALIZED.
     */
    private State state;

    /**
     * Completes once the three resource loaders started in collectResourceClasses finish;
     * initializeAsync waits on it before native startup continues.
     */
    private CompletableFuture initFuture;

    /**
     * Null until the first retainBrowserProcess call; after that it counts outstanding retains,
     * and the native suspend and resume calls fire only at transitions through zero.
     */
    private Integer browserProcessRefCount;

    /**
     * Handed to the InitializationDelegate, which reports its outcome by calling one of these
     * while state is PREINITIALIZING; a call in any other state throws IllegalStateException, so a
     * second call also throws.
     */
    public interface InitCallback {
        void onSuccess(Context context, Bundle bundle, Class<?> cls);
        void onError();
    }

    /**
     * Supplied by the embedder before any client connects: onInit is called when startup begins,
     * and onInitDone after all connected clients have been sent onInitialized.
     */
    public interface InitializationDelegate {
        void onInit(InitCallback callback);
        void onInitDone();
    }

    /**
     * Open client connections, at most one per PID, because handleConnection rejects a second
     * connection from a PID already in the list.
     */
    private final List<ClientConnection> connections = new ArrayList<>();
    /**
     * Set by onImageContextsReady before continueInitialization runs; createBrowserInfoBundle
     * reads it, so the info bundle cannot be built before that point.
     */
    private OfflineImageContextsInfo offlineImageContextsInfo;
    /**
     * Startup options from the delegate; this stays null until onSuccess, so the bundle-backed
     * getters below need preinitialization to have succeeded.
     */
    private Bundle bundle;
    /**
     * Drives the transition out of PREINITIALIZING; the delegate calls it when its own preparation
     * ends.
     */
    private InitCallback initCallback = new InitCallback() {
        @Override
        public void onError() {
            ThreadUtils.c();
            if (state != State.PREINITIALIZING) {
                throwIllegalState();
            }
            // Reset before failInitialization so that clients connecting afterwards trigger a
            // fresh onInit instead of waiting on a startup that will not finish.
            state = State.NOT_INITIALIZED;
            failInitialization("Preinitialization failed.");
        }

        @Override
        public void onSuccess(Context context, Bundle bundle, Class<?> cls) {
            ThreadUtils.c();
            if (state != State.PREINITIALIZING) {
                throwIllegalState();
            }
            BrowserHost.this.bundle = bundle;
            state = State.INITIALIZING;
            // applyCommandLineArgs reads the bundle field, so the field must be assigned first, as
            // it is two lines above.
            applyCommandLineArgs();
            ResourceBundle.setNoAvailableLocalePaks();
            // Published early because later steps, such as the connection callback in
            // addConnection and ensureDisplayListener, fetch the context from AppContextHolder.
            AppContextHolder.initApplicationContext(context.getApplicationContext());
            fakeApplication = new FakeApplication(context);
            ApplicationStatus.initialize(fakeApplication);
            TraceEvent.a(true);
            // Starts the resource loaders and assigns initFuture, which internalInitialize depends
            // on through initializeAsync, so this call must come first.
            collectResourceClasses(cls);
            // A synchronous exception here resets state and fails every connection through
            // handleInitFailure; later failures surface in onImageContextsReady or in the startup
            // callback instead.
            try {
                internalInitialize(context.getApplicationContext());
            } catch (Exception e) {
                handleInitFailure(e);
            }
            // Runs whether or not internalInitialize threw, because that exception is caught
            // above.
            DexFixer.fixDexIfNeeded();
        }
    };
    /**
     * Created in notifyInitializationCompleted from the browser info; cleanUpAndShutdown calls its
     * onShutdown if it exists.
     */
    private PlatformSpecificInitializationSteps platformSteps;
    private BrowserService.ClientCertProvider clientCertProvider;
    /**
     * Exists only while video capability updates are enabled; see ensureDisplayListener and
     * disposeDisplayListener.
     */
    private QuarenexDisplayListener displayListener;
    /**
     * When set, getModel returns it instead of reading package metadata; setDeviceModelOverride
     * refuses changes once state is INITIALIZED.
     */
    private String deviceModelOverride;
    /**
     * Created in the browser process startup success callback, so requestDaid, requestSdid and
     * getJsonWebTokenUrl depend on startup having completed.
     */
    private VewdIdRequester vewdIdRequester;
    private WebNotificationDispatcherHost webNotificationDispatcherHost;

    /**
     * Created lazily by the first startTracing call and reused by later start and stop calls.
     */
    private TracingController tracingController;

    private InitializationDelegate initializationDelegate;
    /**
     * Lazily created by getInstance; the constructor is private, so this field holds the only
     * instance.
     */
    private static BrowserHost instance;

    // MD5 digest of the internal signing certificate
    private static final byte[] signatureDigest = {
            (byte) 0xe5, (byte) 0x68, (byte) 0x80, (byte) 0x93, (byte) 0x1e, (byte) 0x33, (byte) 0x5b, (byte) 0x49,
            (byte) 0x93, (byte) 0x50, (byte) 0x77, (byte) 0xe2, (byte) 0xea, (byte) 0xef, (byte) 0xc3, (byte) 0x04,
    };

    /**
     * The default registrar forwards to the static AndroidUvaBackend registry;
     * setMediaClientRegistrar can replace it, and addMediaClient and releaseMediaClient go through
     * whichever registrar is current.
     */
    private MediaClientRegistrar mediaClientRegistrar = new MediaClientRegistrar() {
        @Override
        public void registerMediaClient(int clientId, MediaClient client) {
            AndroidUvaBackend.registerMediaClient(clientId, client);
        }
        @Override
        public void unregisterMediaClient(int clientId) {
            AndroidUvaBackend.unregisterMediaClient(clientId);
        }
    };

    /**
     * Builds the two-line text used in rejection and incompatibility messages, such as "client: X
     * (Y)" above the service's own fixed version and signature pair.
     */
    private String describeVersions(String clientBackendVersion, String clientBackendSignature) {
        return "client: " + clientBackendVersion + " (" + clientBackendSignature + ")\n"
                + "service: 4.25/arm (9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc)";
    }

    /**
     * Entry point for connection handling once initialize has validated the binder.
     */
    private void connectClient(int pid, String clientBackendVersion, String clientBackendSignature, IBinder binder) {
        handleConnection(pid, clientBackendVersion, clientBackendSignature, binder);
    }

    /**
     * Runs the native clear only when state is INITIALIZED; otherwise checkInitialized throws.
     */
    private void clearBrowserContextInternal(String name) {
        checkInitialized();
        nativeClearBrowserContext(name);
    }

    /**
     * An explicit disconnect also requires INITIALIZED, unlike onClientDied; an unknown PID is
     * ignored.
     */
    private void disconnectPid(int pid) {
        Log.i("quarenex_BrowserHost", "Received explicit disconnect request for PID " + pid);
        checkInitialized();
        ClientConnection connection = findConnection(pid);
        if (connection != null) {
            removeConnection(connection);
        }
    }

    /**
     * Invoked after binder death; the connection may already have been removed by disconnect or by
     * a failed startup, and that case is only logged.
     */
    private void onClientDied(int pid) {
        ClientConnection connection = findConnection(pid);
        if (connection != null) {
            Log.i("quarenex_BrowserHost", "Detected death for PID " + pid);
            removeConnection(connection);
        } else {
            Log.w("quarenex_BrowserHost", "Wanted to dispose connection for PID " + pid + " which is gone already");
        }
    }

    /**
     * The death recipient hands the removal to ThreadUtils.b, the same route the binder entry
     * points use for their work.
     */
    private void scheduleClientDeath(final int pid) {
        ThreadUtils.b(() -> {
            onClientDied(pid);
        });
    }

    /**
     * Creates the display listener once; its setter writes each reported video capabilities string
     * into the premium_csp_api.video_capabilities preference through setPref, which requires
     * INITIALIZED.
     */
    private void ensureDisplayListener() {
        if (displayListener == null) {
            Context applicationContext = AppContextHolder.getApplicationContext();
            displayListener = new QuarenexDisplayListener(applicationContext, new QuarenexDisplayListener.VideoCapabilitiesSetter() {
                @Override
                public void set(String videoCapabilities) {
                    BrowserHost.getInstance().setPref("premium_csp_api.video_capabilities", videoCapabilities);
                }
            });
        }
    }

    /**
     * Undoes addMediaClient: it unregisters the client from the current registrar and drops the id
     * from FakeApplication's active set.
     */
    void releaseMediaClient(int clientId) {
        checkInitialized();
        mediaClientRegistrar.unregisterMediaClient(clientId);
        fakeApplication.removeActiveId(clientId);
    }

    /**
     * Checks run in this order: a same-process client, a version or signature mismatch, and a
     * duplicate PID are each rejected with onError on the client binder. Only after those checks
     * is the connection added and linked to death, and the state switch then starts startup, waits
     * for it, or replies at once.
     */
    private void handleConnection(int pid, String clientBackendVersion, String clientBackendSignature, IBinder binder) {
        String msg;
        ThreadUtils.c();

        // The client must run in another process; a connection from this service's own PID is
        // refused.
        if (pid == Process.myPid()) {
            msg = "Rejecting connection for PID " + pid + ": clients from the same process are not supported";
            Log.e("quarenex_BrowserHost", msg);
            try {
                IBrowserHostClient.Stub.asInterface(binder).onError(msg);
            } catch (RemoteException e) {
                // Ignore
            }
            return;
        }

        // Both the backend version and the signature string must equal the service's constants
        // exactly; any difference, including null, rejects the client.
        if (!"4.25/arm".equals(clientBackendVersion) || !"9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc".equals(clientBackendSignature)) {
            try {
                msg = describeVersions(clientBackendVersion, clientBackendSignature);
                Log.e("quarenex_BrowserHost", "Rejecting connection for PID " + pid + " because of peer version mismatch!\n" + msg);
                IBrowserHostClient.Stub.asInterface(binder).onError("Peer version mismatch!\n" + msg);
            } catch (RemoteException e2) {
                // Ignore
            }
            return;
        }

        // A PID may hold only one connection, and the existing connection is left intact.
        if (findConnection(pid) != null) {
            Log.e("quarenex_BrowserHost", "Rejecting connection for PID " + pid + ", because client connection already exists for this PID.");
            try {
                IBrowserHostClient.Stub.asInterface(binder).onError("Already connected");
            } catch (RemoteException e3) {
                // Ignore
            }
            return;
        }

        // The connection is added before linkToDeath so that a death notification can find it; if
        // linking fails, the entry is removed again.
        addConnection(pid, binder);
        try {
            final int clientPid = pid;
            binder.linkToDeath(() -> {
                scheduleClientDeath(clientPid);
            }, 0);
        } catch (RemoteException e4) {
            Log.w("quarenex_BrowserHost", "Error in linkToDeath call for PID " + pid);
            removeConnection(findConnection(pid));
            return;
        }

        switch (state) {
            // Startup is already in progress, so the new connection is picked up when
            // notifyInitializationCompleted walks the list, or it is failed with the others by
            // failInitialization.
            case PREINITIALIZING:
            case INITIALIZING:
                break;
            // The first client to connect starts startup; state moves to PREINITIALIZING before
            // onInit so that initCallback's state check passes.
            case NOT_INITIALIZED:
                state = State.PREINITIALIZING;
                Log.i("quarenex_BrowserHost", "Starting initialization");
                initializationDelegate.onInit(initCallback);
                break;
            // Startup has already finished, so only this client is sent onInitialized with a
            // freshly built info bundle; if that call fails, its connection is dropped.
            case INITIALIZED:
                ClientConnection connection = findConnection(pid);
                try {
                    IBrowserHostClient client = connection.getBrowserHostClient();
                    int myPid = Process.myPid();
                    Bundle browserInfoBundle = createBrowserInfoBundle();
                    client.onInitialized(myPid, "4.25/arm",
                            "9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc", connection, browserInfoBundle);
                    return;
                } catch (RemoteException e5) {
                    Log.w("quarenex_BrowserHost", "Error calling onInitialized for PID " + pid);
                    removeConnection(connection);
                    return;
                }
            default:
                throwIllegalState();
                return;
        }
    }

    /**
     * Each of the three loaders logs and swallows its own exception, so one failed resource set
     * still lets initFuture complete.
     */
    private static void loadContentResources(HashMap map) {
        TraceEvent.begin("ChromiumResources.content");
        try {
            MapHelper.apply(map);
        }
        catch (Exception e) {
            Log.e("quarenex_BrowserHost", "Exception while calling onResourcesLoaded for //content: ", e);
        }
        TraceEvent.end("ChromiumResources.content");
    }

    /**
     * Disposes the listener and clears the field so that ensureDisplayListener can build a new one
     * later.
     */
    private void disposeDisplayListener() {
        QuarenexDisplayListener listener = this.displayListener;
        if (listener != null) {
            listener.dispose();
            this.displayListener = null;
        }
    }

    private static void loadMediaResources(HashMap map) {
        TraceEvent.begin("ChromiumResources.media");
        try {
            MediaResources.onResourcesLoaded(map);
        }
        catch (Exception e) {
            Log.e("quarenex_BrowserHost", "Exception while calling onResourcesLoaded for //media: ", e);
        }
        TraceEvent.end("ChromiumResources.media");
    }

    /**
     * Level 1 turns memory pressure polling on and level 3 turns it off; any other level leaves
     * polling as it is.
     */
    private static void onMemoryPressure(int newState) {
        if (newState == 1) {
            MemoryPressureWatcher.INSTANCE.enablePolling();
        }
        else if (newState == 3) {
            MemoryPressureWatcher.INSTANCE.disablePolling();
        }
    }

    void useDefaultPermissionSessionFactory() {
        permissionSessionFactory = AndroidPermissionSessionFactoryImpl.getInstance();
    }

    /**
     * The named context is looked up with allowCreate false, and the lookup requires INITIALIZED.
     */
    private CookieManagerHost createCookieManagerHost(String name) {
        return new CookieManagerHost(getExternalNamedBrowserContext(name, false));
    }

    /**
     * Native startup continues only when both initFuture and the offline image-context detection
     * have completed, and the combined step runs on the context's main executor. DRM type priming
     * runs separately, and nothing here waits for it.
     */
    private void initializeAsync(Context context) {
        initFuture.thenCombineAsync(OfflineImageContextsInfo.detectAsync(bundle),
                (BiFunction<Void, OfflineImageContextsInfo, Object>) (v, offlineInfo) -> onImageContextsReady(context, v, offlineInfo),
                ContextCompat.getMainExecutor(context));
        CompletableFuture.runAsync(() -> BrowserHost.primeDrmTypes());
    }

    /**
     * browser-home and browser-dir are required keys in the startup bundle, and a missing key
     * throws, which onImageContextsReady turns into a failed startup. The netview, ffmpeg and v1
     * backend switches default to true when absent.
     */
    private void initializeNativeComponents(Context context) {
        TraceEvent.begin("initializeNative");
        String browserHome = bundle.getString("browser-home");
        if (browserHome == null) {
            throw new RuntimeException("Bundle is missing browser-home key.");
        }

        String browserDir = bundle.getString("browser-dir");
        if (browserDir == null) {
            throw new RuntimeException("Bundle is missing browser-dir key.");
        }

        PathOverrides.override(301, browserDir);
        // The cache directory sits under the browser home, so a home of "/data/app" gives
        // "/data/app/.cache".
        PathOverrides.override(401, browserHome + File.separator + ".cache");
        // The model passed to native code is resolved here once, so a device model override must
        // be set before this point to take effect.
        nativeInit(this, browserHome, browserDir, bundle.getBoolean("enable-netview", true), bundle.getBoolean("enable-ffmpeg", true), bundle.getBoolean("enable-v1-backend", true), getModel(context));
        initializeUvaBackend(context);
        TraceEvent.end("initializeNative");
    }

    /**
     * When external-uva-backend is set, nothing is initialized here, but the UVA_BACKEND
     * environment variable must be present and non-empty or startup fails.
     */
    private void initializeUvaBackend(Context context) {
        if (bundle.getBoolean("external-uva-backend", false)) {
            if (Os.getenv("UVA_BACKEND") == null || Os.getenv("UVA_BACKEND").isEmpty()) {
                throw new RuntimeException("external-uva-backend was set but UVA_BACKEND env variable is missing");
            }

            Log.i("quarenex_BrowserHost", "Expecting UVA backend to be provided by the integration.");
        } else {
            TraceEvent.begin("initializeUvaBackend");
            // Three-valued option: null when the key is absent, otherwise the stored boolean, so
            // the backend can tell an explicit false from no setting.
            Boolean b = bundle.containsKey("apply-audiotrack-hacks") ? Boolean.valueOf(bundle.getBoolean("apply-audiotrack-hacks", false)) : null;
            AndroidUvaBackend.init(new AndroidUvaBackend.Config(
                    context,
                    bundle.getBoolean("media-codec-adaptive", true),
                    bundle.getBoolean("vsync-scheduling", true),
                    (Boolean)b,
                    bundle.getStringArray("additional-codecs"),
                    bundle.getBoolean("multimedia-tunneling", false)
            ));

            // An absent uva-ooif-backend key is passed as an empty string.
            nativeInitializeUvaBackend(bundle.getString("uva-ooif-backend", ""), "[bare]");
            TraceEvent.end("initializeUvaBackend");
        }
    }

    /**
     * initializeAsync only schedules work, so this method returns before native startup has
     * happened; the rest continues in onImageContextsReady.
     */
    private void internalInitialize(Context context) {
        TraceEvent.begin("internalInitialize");
        LibraryLoader.getInstance().b(1);
        initializeAsync(context);
        LibraryLoader.getInstance().b();
        TraceEvent.end("internalInitialize");
    }

    /**
     * Every connection is sent onError and disposed; a RemoteException from a dead client does not
     * stop the loop, and the list is emptied after the loop rather than during it.
     */
    private void failInitialization(String msg) {
        Log.e("quarenex_BrowserHost", "Initialization error: " + msg);
        Iterator it = connections.iterator();
        while (it.hasNext()) {
            ClientConnection connection = (ClientConnection) it.next();
            try {
                connection.getBrowserHostClient().onError(msg);
            } catch (RemoteException e) {
                // Ignore
            }
            disposeConnection(connection);
        }
        connections.clear();
    }

    /**
     * Combines native feature flags with values from the startup bundle and the offline
     * image-context result; it needs both the bundle and offlineImageContextsInfo, which exist
     * only once startup has reached continueInitialization.
     */
    private Bundle createBrowserInfoBundle() {
        TraceEvent.begin("BrowserHost createBrowserInfoBundle");
        Bundle bundle = new Bundle();
        bundle.putBoolean("broadcast-player", nativeIsBroadcastPlayerEnabled());
        bundle.putBoolean("broadcast-resource-management", nativeIsBroadcastResourceManagementEnabled());
        bundle.putBoolean("hbbtv-call-rerouting", nativeIsHbbtvCallReroutingEnabled());
        bundle.putBoolean("broadcast-rect-rerouting", nativeIsBroadcastRectReroutingEnabled());
        bundle.putBoolean("broadcast-pid-filter-rerouting", nativeIsPidFilterReroutingEnabled());
        bundle.putBoolean("epg-events-deletion-based-on-version", nativeIsEpgEventsDeletionBasedOnVersionEnabled());
        bundle.putBoolean("verbose-epg-logging", nativeIsVerboseEpgLoggingEnabled());
        bundle.putBoolean("mcp-integration", nativeIsMcpEnabled());
        bundle.putBoolean("internal-android-appman", nativeIsInternalAndroidAppManEnabled());
        bundle.putString("tuner-name", nativeGetTunerName());
        bundle.putString("chromium-version", nativeGetChromiumVersion());
        bundle.putInt("rendering-target-dispose-delay", getRenderingTargetDisposeDelay());
        bundle.putBoolean("use-texture-view", getUseTextureView());
        bundle.putBoolean("use-texture-view-for-video", getUseTextureViewForVideo());
        bundle.putBoolean("use-surface-control-for-video", getUseSurfaceControlForVideo());
        bundle.putBoolean("offline-image-contexts", offlineImageContextsInfo.hasContexts());
        bundle.putBoolean("section-based-dvb-api", nativeIsSectionBasedDvbApiEnabled());
        // Bundle.putStringArrayList takes an ArrayList, so the native array is copied into one.
        bundle.putStringArrayList("window-pref-names", new ArrayList<>(Arrays.asList(nativeGetWindowPrefNames())));
        TraceEvent.end("BrowserHost createBrowserInfoBundle");
        return bundle;
    }

    private static native void nativeClearBrowserContext(String name);
    private static native void nativeClearWebFormsData();
    private static native String nativeGetChromiumVersion();
    private static native long nativeGetDefaultBrowserContext();
    private static native String nativeGetDefaultUserAgent();
    private static native long nativeGetExternalNamedBrowserContext(String name, boolean allowCreate);
    private static native long nativeGetInternalNamedBrowserContext(String name);
    private static native String nativeGetPref(String name);
    private static native long nativeGetPrivateBrowserContext();
    private static native String nativeGetTunerName();
    private static native String[] nativeGetWindowPrefNames();
    private static native void nativeInit(BrowserHost browserHost, String browserHome, String browserDir, boolean enableNetview, boolean enableFfmpeg, boolean enableV1Backend, String model);
    private static native void nativeInitializeUvaBackend(String ooifBackend, String backendName);
    private static native boolean nativeIsBroadcastPlayerEnabled();
    private static native boolean nativeIsBroadcastRectReroutingEnabled();
    private static native boolean nativeIsBroadcastResourceManagementEnabled();
    private static native boolean nativeIsEpgEventsDeletionBasedOnVersionEnabled();
    private static native boolean nativeIsHbbtvCallReroutingEnabled();
    private static native boolean nativeIsInternalAndroidAppManEnabled();
    private static native boolean nativeIsMcpEnabled();
    private static native boolean nativeIsPidFilterReroutingEnabled();
    private static native boolean nativeIsSectionBasedDvbApiEnabled();
    private static native boolean nativeIsVerboseEpgLoggingEnabled();
    private static native void nativePerformPostInitSteps(int width, int height);
    private static native void nativeResumeBrowserProcess();
    private static native void nativeSetPref(String name, String value);
    private static native void nativeSetTestId(String testId);
    private static native void nativeStopAllGlobalMedia();
    private static native void nativeSuspendBrowserProcess();

    private void disposeConnection(ClientConnection clientConnection) {
        Log.i("quarenex_BrowserHost", "Disposing connection for PID " + clientConnection.getClientPid());
        clientConnection.dispose();
    }

    /**
     * Linear search by PID; it returns null when no connection matches.
     */
    private ClientConnection findConnection(int pid) {
        for (ClientConnection next : connections) {
            if (next.getClientPid() == pid) {
                return next;
            }
        }
        return null;
    }

    /**
     * Runs after state becomes INITIALIZED: it builds the browser info once, starts the
     * platform-specific steps, notifies all connected clients, then calls the delegate's
     * onInitDone.
     */
    private void notifyInitializationCompleted() {
        Log.i("quarenex_BrowserHost", "Initialization finished");
        TraceEvent.begin("BrowserHost notifyInitializationCompleted");
        // Clients whose onInitialized call fails are collected here and removed after the loop,
        // because removing from connections inside the for-each loop would throw
        // ConcurrentModificationException.
        List arrayList = new ArrayList();
        Bundle browserInfo = createBrowserInfoBundle();
        platformSteps = new PlatformSpecificInitializationSteps(new BrowserInfo(browserInfo));
        platformSteps.onStartup();
        TraceEvent.begin("BrowserHost BrowserHostClient.onInitialized");
        for (ClientConnection next : connections) {
            try {
                next.getBrowserHostClient().onInitialized(Process.myPid(), "4.25/arm", "9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc", next, browserInfo);
            } catch (RemoteException e) {
                disposeConnection(next);
                arrayList.add(next);
            }
        }
        TraceEvent.end("BrowserHost BrowserHostClient.onInitialized");
        connections.removeAll(arrayList);
        TraceEvent.begin("BrowserHost InitializationDelegate.onInitDone");
        initializationDelegate.onInitDone();
        TraceEvent.end("BrowserHost InitializationDelegate.onInitDone");
        TraceEvent.end("BrowserHost notifyInitializationCompleted");
    }

    /**
     * Holds a FakeApplication token for the duration of the lookup; the wrapper releases it when
     * the result arrives and then forwards the same code and data to the caller's receiver.
     */
    private void resolveDns(ResultReceiver resultReceiver, String srvName, String proto) {
        final Object acquireToken = fakeApplication.acquireToken();
        final Handler handler = new Handler(Looper.getMainLooper());
        // The wrapper's handler is bound to the main looper, so the token is released on the main
        // thread.
        ResultReceiver wrappedResultReceiver = new ResultReceiver(handler) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                fakeApplication.releaseToken(acquireToken);
                resultReceiver.send(resultCode, resultData);
            }
        };
        DnsSrvResolveRequester.resolveDnsSrvRecord(srvName, proto, wrappedResultReceiver);
    }
    
    /**
     * Reports success whatever value the tracing controller passes.
     */
    private static void notifyCallbackSuccess(Callback<Boolean> callback, Void _ignored) {
        callback.onResult(Boolean.TRUE);
    }

    /**
     * Requires INITIALIZED; it registers the client with the current registrar and marks its id
     * active in FakeApplication, the reverse of releaseMediaClient.
     */
    void addMediaClient(int clientId, MediaClient client) {
        checkInitialized();
        mediaClientRegistrar.registerMediaClient(clientId, client);
        fakeApplication.addActiveId(clientId);
    }

    /**
     * Returns the replaced factory so that a caller can restore it later; null may be passed in or
     * returned.
     */
    AndroidPermissionSessionFactory swapPermissionSessionFactory(AndroidPermissionSessionFactory androidPermissionSessionFactory) {
        AndroidPermissionSessionFactory previousFactory = permissionSessionFactory;
        permissionSessionFactory = androidPermissionSessionFactory;
        return previousFactory;
    }

    /**
     * Maps each public member class of cls by simple name, so a nested class Outer.Inner is stored
     * under "Inner"; the same map is handed to all three loaders, which run concurrently.
     */
    private void collectResourceClasses(Class cls) {
        HashMap per = new HashMap();
        for (Class innerClass : cls.getClasses()) {
            per.put(innerClass.getSimpleName(), innerClass);
        }
        initFuture = CompletableFuture.allOf(
                CompletableFuture.runAsync(() -> BrowserHost.loadUiResources(per)),
                CompletableFuture.runAsync(() -> BrowserHost.loadContentResources(per)),
                CompletableFuture.runAsync(() -> BrowserHost.loadMediaResources(per)));
    }

    private static void loadUiResources(HashMap map) {
        TraceEvent.begin("ChromiumResources.ui");
        try {
            MapHelper2.applyToMap(map);
        }
        catch (Exception e) {
            Log.e("quarenex_BrowserHost", "Exception while calling onResourcesLoaded for //ui: ", e);
        }
        TraceEvent.end("ChromiumResources.ui");
    }

    /**
     * Runs on the main executor after resources and image contexts are ready; any exception from
     * the rest of startup is routed to handleInitFailure.
     */
    private Object onImageContextsReady(Context context, Void _ignored, OfflineImageContextsInfo offlineImageContextsInfo) {
        this.offlineImageContextsInfo = offlineImageContextsInfo;
        try {
            continueInitialization(context);
            return null;
        } catch (Exception e) {
            handleInitFailure(e);
            return null;
        }
    }

    /**
     * Initializes native components, then starts the browser process asynchronously; state stays
     * INITIALIZING until the startup callback reports the outcome.
     */
    private void continueInitialization(final Context context) {
        TraceEvent.begin("continueInternalInitialization");

        ThreadUtils.c();
        initializeNativeComponents(context);

        final StartupController startupController = StartupController.getInstance();

        TraceEvent.startAsync("startBrowserProcessesAsync", 0);

        startupController.startBrowserProcessesAsync(1, true, false, new StartupController.StartupCallback() {
            @Override
            public void onFailure() {
                TraceEvent.finishAsync("startBrowserProcessesAsync", 0);
                ThreadUtils.c();
                // As on the other failure paths, state goes back to NOT_INITIALIZED before clients
                // are failed.
                state = State.NOT_INITIALIZED;
                failInitialization("Browser process startup failed");
            }

            @Override
            public void onSuccess() {
                TraceEvent.finishAsync("startBrowserProcessesAsync", 0);
                TraceEvent.begin("BrowserHost StartupCallbackSuccess");
                initNetworkChangeNotifier();

                ThreadUtils.c();
                // State is set before the steps below because the getPref call and the display
                // listener's setPref both go through checkInitialized.
                state = State.INITIALIZED;
                TraceEvent.begin("BrowserHost GetSystemService(Context.WINDOW_SERVICE)");
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                TraceEvent.end("BrowserHost GetSystemService(Context.WINDOW_SERVICE)");
                TraceEvent.begin("BrowserHost window.getDefaultDisplay()");
                Display defaultDisplay = windowManager.getDefaultDisplay();
                TraceEvent.end("BrowserHost window.getDefaultDisplay()");

                vewdIdRequester = new VewdIdRequester();

                BrowserHost browserHost = getInstance();
                // The display listener is created only when this preference is exactly "true".
                if (browserHost.getPref("premium_csp_api.enable_video_capabilities_update").contentEquals("true")) {
                    ensureDisplayListener();
                }

                notifyInitializationCompleted();

                // Runs after clients have been notified, with the default display's width and
                // height.
                nativePerformPostInitSteps(defaultDisplay.getWidth(), defaultDisplay.getHeight());

                TraceEvent.end("BrowserHost StartupCallbackSuccess");
            }
        });
        TraceEvent.end("continueInternalInitialization");
    }

    /**
     * A null exception message falls back to the exception's toString, so a bare
     * NullPointerException is reported as "Unable to initialize Browser:
     * java.lang.NullPointerException".
     */
    private void handleInitFailure(Exception e) {
        state = State.NOT_INITIALIZED;
        Log.e("quarenex_BrowserHost", "Exception", e);
        String message = String.valueOf(e.getMessage() != null ? (Object) e.getMessage() : e);
        failInitialization("Unable to initialize Browser: " + message);
    }

    /**
     * The connection's callback resolves the context from AppContextHolder each time it is asked,
     * not when the connection is created.
     */
    private void addConnection(int pid, IBinder iBinder) {
        Log.i("quarenex_BrowserHost", "Initializing connection for PID "+pid);
        connections.add(new ClientConnection(pid,
                IBrowserHostClient.Stub.asInterface(iBinder),
                new ClientConnection.Callback() {
                    @Override
                    public Context getContext() {
                        return AppContextHolder.getApplicationContext();
                    }
                }
        ));
    }

    /**
     * Pairs disposal with removal for a single connection; failInitialization and
     * cleanUpAndShutdown instead dispose in a loop and then clear the list.
     */
    private void removeConnection(ClientConnection clientConnection) {
        disposeConnection(clientConnection);
        connections.remove(clientConnection);
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static BrowserHost getInstance() {
        ThreadUtils.c();
        instance = instance != null ? instance : new BrowserHost();
        return instance;
    }

    boolean hasPermissionSessionFactory() {
        return permissionSessionFactory != null;
    }

    private BrowserHost() {
        state = State.NOT_INITIALIZED;
    }

    /**
     * Hashes each signing certificate of this package with MD5 and returns true on the first match
     * with signatureDigest; flag 64 is PackageManager.GET_SIGNATURES, which fills
     * packageInfo.signatures.
     */
    private boolean isSignedWithInternalKey() throws PackageManager.NameNotFoundException {
        ThreadUtils.c();
        Context context = AppContextHolder.getApplicationContext();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
        try {
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(signature.toByteArray());
                if (Arrays.equals(messageDigest.digest(), signatureDigest)) {
                    return true;
                }
            }
            return false;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the first call sets up the command line; once BrowserCommandLine is initialized, later
     * startups leave it and their args unchanged. Args come from the "args" string array, and a
     * missing key adds nothing.
     */
    private void applyCommandLineArgs() {
        if (!BrowserCommandLine.isInitialized()) {
            BrowserCommandLine.init(null);
            String[] stringArray = bundle.getStringArray("args");
            if (stringArray != null) {
                BrowserCommandLine.getInstance().appendSwitchesAndArguments(stringArray);
            }
        }
    }

    /**
     * Created on the first request and shared by all later callers; cleanUpAndShutdown disposes
     * it.
     */
    private WebNotificationDispatcherHost getOrCreateWebNotificationDispatcher() {
        if (webNotificationDispatcherHost == null) {
            webNotificationDispatcherHost = new WebNotificationDispatcherHost();
        }
        return webNotificationDispatcherHost;
    }

    /**
     * The returned DRM ids are discarded; initializeAsync runs this through runAsync, off the
     * startup chain.
     */
    private static void primeDrmTypes() {
        TraceEvent.begin("prime drm types");
        DrmCapabilities.getSupportedDrmIds();
        TraceEvent.end("prime drm types");
    }

    private void stopGlobalMedia() {
        checkInitialized();
        nativeStopAllGlobalMedia();
    }

    private static void onBasicStartup() {
        PathUtils.setPrivateDataDirectorySuffix("browser");
    }

    /**
     * Turns video capability reporting on or off by creating or disposing the display listener;
     * both helpers check the field first, so repeating the same value has no further effect.
     */
    private void onEnableVideoCapabilitiesUpdateChanged(boolean enabled) {
        ThreadUtils.c();
        if (enabled) {
            ensureDisplayListener();
        } else {
            disposeDisplayListener();
        }
    }

    /**
     * Throws IllegalStateException for any state other than INITIALIZED, including PREINITIALIZING
     * and INITIALIZING.
     */
    private void checkInitialized() {
        ThreadUtils.c();
        if (state != State.INITIALIZED) {
            throw new IllegalStateException("Browser not initialized");
        }
    }

    private void throwIllegalState() {
        throw new IllegalStateException("Illegal state: " + state);
    }

    /**
     * Starts the watcher and ties its polling to application state changes through
     * onMemoryPressure.
     */
    private static void startMemoryPressureMonitoring() {
        MemoryPressureWatcher.INSTANCE.start();
        ApplicationStatus.registerApplicationStateListener(level -> onMemoryPressure(level));
    }

    /**
     * Returns false instead of throwing when the certificate cannot be parsed or stored; the DER
     * bytes are passed to CustomRootCertificates as they are.
     */
    public boolean addCustomRootCertificate(byte[] der) {
        ThreadUtils.c();
        checkInitialized();
        try {
            CustomRootCertificates.add(der);
            return true;
        } catch (CertificateException | KeyStoreException e) {
            Log.e("quarenex_BrowserHost", "Failed to add custom root certificate", e);
            return false;
        }
    }

    /**
     * Disposes connections, platform steps, the display listener and the notification dispatcher,
     * then kills this process, so no code after killProcess runs.
     */
    public void cleanUpAndShutdown() {
        ThreadUtils.c();
        for (ClientConnection clientConnection : connections) {
            disposeConnection(clientConnection);
        }
        connections.clear();
        PlatformSpecificInitializationSteps steps = platformSteps;
        if (steps != null) {
            steps.onShutdown();
        }
        QuarenexDisplayListener listener = displayListener;
        if (listener != null) {
            listener.dispose();
        }
        WebNotificationDispatcherHost dispatcher = webNotificationDispatcherHost;
        if (dispatcher != null) {
            dispatcher.dispose();
        }
        Log.i("quarenex_BrowserHost", "Terminating");
        Process.killProcess(Process.myPid());
    }

    /**
     * Binder entry point: the actual clear runs through ThreadUtils.b and throws
     * IllegalStateException from there if startup has not completed.
     */
    @Override
    public void clearBrowserContext(final String name) {
        ThreadUtils.b(() -> {
            clearBrowserContextInternal(name);
        });
    }

    /**
     * Like addCustomRootCertificate, this reports a KeyStoreException as false rather than
     * throwing it.
     */
    public boolean clearCustomRootCertificates() {
        ThreadUtils.c();
        checkInitialized();
        try {
            CustomRootCertificates.clear();
            return true;
        } catch (KeyStoreException e) {
            Log.e("quarenex_BrowserHost", "Failed to clear custom root certificates", e);
            return false;
        }
    }

    public void clearWebFormsData() {
        ThreadUtils.c();
        checkInitialized();
        nativeClearWebFormsData();
    }

    /**
     * Wraps the info bundle and has the same precondition as createBrowserInfoBundle.
     */
    public BrowserInfo createBrowserInfo() {
        return new BrowserInfo(createBrowserInfoBundle());
    }

    @Override
    public void disconnect(int pid) {
        ThreadUtils.b(() -> {
            disconnectPid(pid);
        });
    }

    public Context getApplicationContext() {
        ThreadUtils.c();
        return AppContextHolder.getApplicationContext();
    }

    public BrowserService.ClientCertProvider getClientCertProvider() {
        return clientCertProvider;
    }

    /**
     * The cookie manager host is built through ThreadUtils.b, and its result is returned to the
     * binder caller.
     */
    @Override
    public ICookieManagerHost getCookieManagerHost(final String name) {
        return (ICookieManagerHost) ThreadUtils.b(() -> {
            return createCookieManagerHost(name);
        });
    }

    public long getDefaultBrowserContext() {
        ThreadUtils.c();
        checkInitialized();
        return nativeGetDefaultBrowserContext();
    }

    @Override
    public String getDefaultUserAgent() {
        return nativeGetDefaultUserAgent();
    }

    /**
     * allowCreate is passed to native code unchanged; createCookieManagerHost uses false.
     */
    public long getExternalNamedBrowserContext(final String name, final boolean allowCreate) {
        ThreadUtils.c();
        checkInitialized();
        return nativeGetExternalNamedBrowserContext(name, allowCreate);
    }

    public long getInternalNamedBrowserContext(String name) {
        ThreadUtils.c();
        checkInitialized();
        return nativeGetInternalNamedBrowserContext(name);
    }

    @Override
    public String getJsonWebTokenUrl() {
        return vewdIdRequester.getJsonWebTokenUrl();
    }

    /**
     * Resolution order: the override, then the com.norsavex.model metadata entry, then the default
     * "Demo-Rotopipe". Flag 128 is PackageManager.GET_META_DATA, which is needed for
     * appInfo.metaData to be filled.
     */
    public String getModel(Context context) {
        ThreadUtils.c();
        if (deviceModelOverride != null) {
            return deviceModelOverride;
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("quarenex_BrowserHost", "Error accessing package metadata", e);
        }
        Bundle bundle = appInfo != null ? appInfo.metaData : null;
        String str = bundle != null ? bundle.getString("com.norsavex.model") : null;
        if (str != null) {
            // A value of "property:ro.x" reads the Android property "ro.x", since the prefix is
            // nine characters; an empty property value falls back to the default model.
            if (str.startsWith("property:")) {
                String propertyName = str.substring(9);
                str = SystemPropertiesUtils.get(propertyName);
                if (str.equals("")) {
                    Log.e("quarenex_BrowserHost", "Error while retrieving model name from Android property: "+propertyName);
                    str = "Demo-Rotopipe";
                }
            }
            // A leading "Model/" is stripped, so "Model/X1" yields "X1"; this also applies to a
            // value read from a property.
            if (str.startsWith("Model/")) {
                Log.w("quarenex_BrowserHost", "Deprecated: model info should not include the Model/ prefix");
                return str.substring(6);
            }
            return str;
        }
        Log.w("quarenex_BrowserHost", "Could not find model info, using default");
        return "Demo-Rotopipe";
    }

    public String getPref(String name) {
        ThreadUtils.c();
        checkInitialized();
        return nativeGetPref(name);
    }

    public long getPrivateBrowserContext() {
        ThreadUtils.c();
        checkInitialized();
        return nativeGetPrivateBrowserContext();
    }

    /**
     * The bundle-backed getters use defaults when a key is missing; here the default is 1000.
     */
    public int getRenderingTargetDisposeDelay() {
        return bundle.getInt("rendering-target-dispose-delay", 1000);
    }

    public boolean getUseSurfaceControlForVideo() {
        return bundle.getBoolean("use-surface-control-for-video", false);
    }

    public boolean getUseTextureView() {
        return bundle.getBoolean("use-texture-view", false);
    }

    public boolean getUseTextureViewForVideo() {
        return bundle.getBoolean("use-texture-view-for-video", false);
    }

    @Override
    public IWebNotificationDispatcherHost getWebNotificationDispatcherHost() {
        return (IWebNotificationDispatcherHost) ThreadUtils.b(() -> {return getOrCreateWebNotificationDispatcher();});
    }

    AndroidPermissionSessionFactory getPermissionSessionFactory() {
        return permissionSessionFactory;
    }

    /**
     * Sets up network change notification and enables automatic connectivity detection; the
     * startup success callback calls it.
     */
    public void initNetworkChangeNotifier() {
        ThreadUtils.b();
        TraceEvent.begin("NetworkChangeNotifier.init");
        NetworkChangeNotifier.init();
        NetworkChangeNotifier.setAutoDetectConnectivityState(true);
        TraceEvent.end("NetworkChangeNotifier.init");
    }

    /**
     * Binder entry point for new clients: a null binder, or one that does not resolve to
     * IBrowserHostClient, is rejected at once with IllegalArgumentException. Otherwise the rest
     * goes through ThreadUtils.b, so version and duplicate checks report back through the client's
     * onError instead of exceptions.
     */
    @Override
    public void initialize(final int pid, final String clientBackendVersion, final String clientSignature, final IBinder binder) {
        String msg;
        if (binder == null) {
            msg = "Incompatibility (IBinder): " + describeVersions(clientBackendVersion, clientSignature);
            Log.e("quarenex_BrowserHost", msg);
            throw new IllegalArgumentException(msg);
        }

        if (IBrowserHostClient.Stub.asInterface(binder) == null) {
            msg = "Incompatibility (IBrowserHostClient): " + describeVersions(clientBackendVersion, clientSignature);
            Log.e("quarenex_BrowserHost", msg);
            throw new IllegalArgumentException(msg);
        }

        ThreadUtils.b(() -> {
            connectClient(pid, clientBackendVersion, clientSignature, binder);
        });
    }

    /**
     * The first call only starts the count at 1 without resuming; after that, a call that finds
     * the count at 0 resumes the browser process. Example: retain gives 1, release gives 0 and
     * suspends, and the next retain finds 0, resumes and gives 1.
     */
    void retainBrowserProcess() {
        if (browserProcessRefCount == null) {
            browserProcessRefCount = 0;
        } else when:{
            if (browserProcessRefCount != 0) break when;
                nativeResumeBrowserProcess();
        }
        browserProcessRefCount ++;
    }

    /**
     * Suspends the browser process when the count drops to 0; this must follow a
     * retainBrowserProcess call, since the count starts as null.
     */
    void releaseBrowserProcess() {
        browserProcessRefCount --;
        when:{
            if (browserProcessRefCount != 0) break when;
                nativeSuspendBrowserProcess();
        }
    }

    @Override
    public void requestDaid(ResultReceiver resultReceiver) {
        vewdIdRequester.requestDaid(resultReceiver);
    }

    @Override
    public void requestMdsUserAgent(final String appId, int[] browserVersions, ResultReceiver resultReceiver) {
        MdsUserAgentRequester.requestMdsUserAgent(appId, browserVersions, resultReceiver);
    }

    @Override
    public void requestSdid(ResultReceiver resultReceiver) {
        vewdIdRequester.requestSdid(resultReceiver);
    }

    /**
     * Binder entry point; the lookup runs in resolveDns through ThreadUtils.b.
     */
    @Override
    public void resolveDnsSrvRecord(final String srvName, final String proto, final ResultReceiver resultReceiver) {
        ThreadUtils.b(() -> {
            resolveDns(resultReceiver, srvName, proto);
        });
    }

    public void setClientCertProvider(BrowserService.ClientCertProvider clientCertProvider) {
        this.clientCertProvider = clientCertProvider;
    }

    /**
     * Allowed in any state except INITIALIZED, which throws; to change the model sent to native
     * code, it must be called before initializeNativeComponents runs.
     */
    public void setDeviceModelOverride(String model) {
        if (state != State.INITIALIZED) {
            deviceModelOverride = model;
        } else {
            throwIllegalState();
        }
    }

    public void setInitializationDelegate(InitializationDelegate initializationDelegate) {
        ThreadUtils.c();
        this.initializationDelegate = initializationDelegate;
    }

    /**
     * Later addMediaClient and releaseMediaClient calls use the new registrar, so replacing it
     * while clients are registered sends their release to the new one.
     */
    public void setMediaClientRegistrar(MediaClientRegistrar registrar) {
        mediaClientRegistrar = registrar;
    }

    public void setPref(String name, String value) {
        ThreadUtils.c();
        checkInitialized();
        nativeSetPref(name, value);
    }

    public void setTestId(String testId) {
        ThreadUtils.c();
        checkInitialized();
        nativeSetTestId(testId);
    }

    public boolean setUseCustomRootCertificates(boolean useCustom) {
        ThreadUtils.c();
        checkInitialized();
        try {
            CustomRootCertificates.setEnabled(useCustom);
            return true;
        } catch (KeyStoreException e) {
            Log.e("quarenex_BrowserHost", "Failed to set custom root certificate store", e);
            return false;
        }
    }

    /**
     * Returns false if tracing is already running, with an optional toast; a null filter becomes
     * "*" and a null trace file becomes an empty string before the controller call.
     */
    public boolean startTracing(String categories, String filter, String traceFile, boolean showToast) {
        ThreadUtils.c();
        checkInitialized();
        Context context = AppContextHolder.getApplicationContext();
        if (tracingController == null) {
            tracingController = TracingController.create(context);
        }
        if (tracingController.isTracing()) {
            Log.w("quarenex_BrowserHost", "Tracing has already been started.");
            if (showToast) {
                Toast.makeText(context, "Tracing has already been started.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return tracingController.startTracing(categories,
                showToast,
                filter != null ? filter : "*",
                traceFile != null ? traceFile : "",
                false,
                false);
    }

    @Override
    public void stopAllGlobalMedia() {
        ThreadUtils.b(() -> {
            stopGlobalMedia();
        });
    }

    /**
     * If tracing was never started or has already stopped, the callback gets false at once;
     * otherwise it gets true when the controller finishes stopping.
     */
    public void stopTracing(final Callback<Boolean> callback, boolean showMessageOnFailure) {
        ThreadUtils.c();
        checkInitialized();
        TracingController controller = tracingController;
        if (controller == null || !controller.isTracing()) {
            Log.w("quarenex_BrowserHost", "Tracing has not been started before.");
            if (showMessageOnFailure) {
                Toast.makeText(AppContextHolder.getApplicationContext(), "Tracing has not been started before.", Toast.LENGTH_LONG).show();
            }
            callback.onResult(Boolean.FALSE);
            return;
        }
        // tracingController is the same object that was checked as controller above.
        tracingController.stopTracing(result -> notifyCallbackSuccess(callback, (Void) result));
    }
}
