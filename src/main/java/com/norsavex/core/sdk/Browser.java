/*
 * Keeps one process-wide connection from this app to a browser service in another process, and
 * works only on the UI thread. initialize reads the service package and class from the app's
 * manifest metadata and binds to the service, retrying if the bind fails. When the service
 * connects, it sends the host the SDK version pair, and the host replies through hostClient, whose
 * replies are reposted to the UI thread. A State field steps from NOT_BOUND through BINDING and
 * INITIALIZING to INITIALIZED, and each method that forwards a request to the host, other than
 * dispose, first requires INITIALIZED. Initialization callbacks wait in pendingCallbacks until the
 * handshake succeeds or fails, while BrowserClient listeners hear when the service process is
 * lost.
 */
package com.norsavex.core.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.norsavex.core.shared.BrowserInfo;
import com.norsavex.core.shared.IBrowserHost;
import com.norsavex.core.shared.IBrowserHostClient;
import com.norsavex.core.shared.IClientSessionFactory;
import com.norsavex.core.shared.ICookieManagerHost;
import com.norsavex.core.shared.TraceAdapter;
import com.norsavex.core.shared.TraceAdapterWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import org.chromium.base.ThreadUtils;

/**
 * Browser class represents the entry point into the SDK.
 */
public class Browser {
    private static final String LOG_TAG = "quarenex_Browser";
    // Version and hash that must match the browser service's.
    private static final String SDK_VERSION = "4.25/arm";
    private static final String SDK_HASH = "9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc";
    // 4 attempts, 500ms apart.
    private static final int MAX_BIND_ATTEMPTS = 4;
    private static final int BIND_DELAY_MS = 500;

    /**
     * Created lazily by getInstance and never cleared by dispose, so the same object is reused
     * when initialize is called again.
     */
    private static Browser instance;

    /**
     * dispose returns to NOT_BOUND from any other state, and the connection and host handlers
     * throw IllegalStateException on events that arrive in a state they do not expect.
     */
    private enum State {
        NOT_BOUND,
        BINDING,
        INITIALIZING,
        INITIALIZED
    }

    /**
     * Main-looper handler used only for bind retries; dispose removes all its pending posts, so a
     * scheduled retry cannot rebind after disposal.
     */
    private final Handler handler;
    /**
     * Callbacks from initialize calls made before INITIALIZED; the queue is emptied either by
     * notifyInitializationCompleted or by failPendingCallbacks.
     */
    private final ArrayList<InitializationCallback> pendingCallbacks = new ArrayList<>();
    /**
     * A set, so adding the same client twice keeps a single entry and it is notified once.
     */
    private final Set<BrowserClient> browserClients = new HashSet<>();
    /**
     * Binder proxy to the host; set in onServiceConnected and nulled by dispose.
     */
    private IBrowserHost host;
    private IClientSessionFactory sessionFactory;
    private BrowserInfo browserInfo;
    /**
     * Receives bind lifecycle events from the platform on the main thread; each handler first
     * checks the thread and then acts by the current state.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            ThreadUtils.checkUiThread();
            Log.e(LOG_TAG, "binding died");
            switch (state) {
                case NOT_BOUND:
                    // We are already disposed, probably.
                    break;
                case BINDING:
                    if (autoDispose)
                        dispose();
                    // dispose does not touch pendingCallbacks, so the queued callbacks still
                    // receive this error after disposal.
                    failWith(new Exception("Browser binding died"));
                    break;
                case INITIALIZING:
                case INITIALIZED:
                    // A null exception only changes the log output; handleRemoteException disposes
                    // if autoDispose is set and posts onBrowserProcessGone to each client.
                    handleRemoteException(null);
                    break;
                default:
                    throwIllegalState();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ThreadUtils.checkUiThread();
            // Only a bind started by initialize may connect; any other state throws.
            if (state != State.BINDING)
                throwIllegalState();
            TraceAdapter.beginSection("Browser.mServiceConnection.onServiceConnected");
            try {
                // State is set before host.initialize because the host's reply is checked against
                // INITIALIZING and can arrive before this call returns.
                state = State.INITIALIZING;
                host = IBrowserHost.Stub.asInterface(service);
                // Sends this process id, the version pair and hostClient; the host answers through
                // hostClient.onInitialized or onError.
                host.initialize(android.os.Process.myPid(),
                        SDK_VERSION,
                        SDK_HASH,
                        hostClient);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Initialization error", e);
                if (autoDispose)
                    dispose();
                failWith(e);
            } catch (RemoteException e) {
                handleRemoteException(e);
            } finally {
                TraceAdapter.endSection();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ThreadUtils.checkUiThread();
            // Ignored after dispose; otherwise onServiceLost disposes whatever autoDispose is set
            // to and notifies listeners.
            if (state != State.NOT_BOUND) {
                Log.e(LOG_TAG, "Browser service disconnected");
                onServiceLost();
            }
        }
    };
    /**
     * Callback object passed to the host in initialize; both entry points repost to the UI thread,
     * so the handlers read and write state on the same thread as the rest of the class.
     */
    private IBrowserHostClient.Stub hostClient = new IBrowserHostClient.Stub() {
        private void handleInitialized(String sdkVersion, String sdkHash, int pid,
                                       IClientSessionFactory sessionFactory, Bundle bundle) {
            if (state != State.INITIALIZING)
                throwIllegalState();
            TraceAdapter.beginSection("Browser.mBrowserHostClient.onInitialized");
            // The version string and the hash must both be equal; either mismatch fails every
            // pending callback, with both pairs in the message.
            boolean peerVersionMatches = SDK_VERSION.equals(sdkVersion) &&
                    SDK_HASH.equals(sdkHash);
            if (!peerVersionMatches) {
                String message = "Peer version mismatch!\n" +
                        "client: " + SDK_VERSION + " (" + SDK_HASH + ")\n" +
                        "service: " + sdkVersion + " (" + sdkHash + ")";
                Log.e(LOG_TAG, message);
                if (autoDispose)
                    dispose();
                failWith(new Exception(message));
            } else {
                Log.i(LOG_TAG, "Successfully connected to browser service at PID " + pid);
                // Recorded so that isOutsideBrowserProcess can tell whether the host runs in this
                // same process.
                hostPid = pid;
                Browser.this.sessionFactory = sessionFactory;
                // INITIALIZED is set before the callbacks run, so a callback can already call the
                // methods that require initialization.
                state = State.INITIALIZED;
                browserInfo = new BrowserInfo(bundle);
                notifyInitializationCompleted();
            }
            TraceAdapter.endSection();
        }

        // Error reported by the host during the handshake; accepted only while INITIALIZING.
        private void handleError(String message) {
            if (state != State.INITIALIZING)
                throwIllegalState();
            Log.e(LOG_TAG, message);
            if (autoDispose)
                dispose();
            failWith(new Exception(message));
        }

        @Override
        public void onError(final String message) {
            ThreadUtils.runOnUiThread(() -> {
                handleError(message);
            });
        }

        @Override
        public void onInitialized(final int pid, final String sdkVersion, final String sdkHash,
                                  final IClientSessionFactory sessionFactory,
                                  final Bundle bundle) {
            ThreadUtils.runOnUiThread(() -> {
                handleInitialized(sdkVersion, sdkHash, pid, sessionFactory, bundle);
            });
        }
    };
    /**
     * Created on first use by setWebNotificationHandler and disposed and nulled by dispose.
     */
    private WebNotificationDispatcher notificationDispatcher;

    private Browser() {
        ThreadUtils.checkUiThread();
        handler = new Handler(Looper.getMainLooper());
        state = State.NOT_BOUND;
    }

    /**
     * Gets the sole instance of this class.
     *
     * @return instance
     */
    public static Browser getInstance() {
        ThreadUtils.checkUiThread();
        // Not synchronized; the UI-thread check above is what keeps a second instance from being
        // created.
        if (instance == null)
            instance = new Browser();
        return instance;
    }

    /**
     * Adds a new client.
     *
     * @param client The new client.
     */
    public void addBrowserClient(BrowserClient client) {
        ThreadUtils.checkUiThread();
        if (client == null) {
            throw new NullPointerException("Cannot add null client");
        }
        this.browserClients.add(client);
    }

    /**
     * Clears the current Browser context.
     *
     * @param context The name identifier for a browser context.
     */
    public void clearBrowserContext(String context) {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            host.clearBrowserContext(context);
        } catch (RemoteException e) {
            // handleRemoteExceptionAndThrow always throws BrowserProcessGoneException, so a failed
            // remote call never returns normally from these forwarding methods.
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * Prepares for API re-initialization. Disconnects from the browser service and releases
     * the resources held by this Browser instance.
     */
    public void dispose() {
        // A second dispose in a row throws, because the first one leaves NOT_BOUND.
        if (state == State.NOT_BOUND)
            throwIllegalState();
        state = State.NOT_BOUND;
        // Drops any pending bind retry so it cannot run after disposal.
        handler.removeCallbacksAndMessages(null);
        if (notificationDispatcher != null)
            notificationDispatcher.dispose();
        notificationDispatcher = null;
        if (host != null) {
            try {
                // Failures here are ignored because the connection is being torn down either way.
                host.disconnect(android.os.Process.myPid());
            } catch (RemoteException e) {
                // Never mind.
            }
        }
        host = null;
        hostPid = 0;
        sessionFactory = null;
        // If the context has already been collected, no unbind is attempted.
        Context context = contextRef.get();
        if (context != null) {
            context.unbindService(serviceConnection);
        }
    }

    public boolean isInitialized() {
        ThreadUtils.checkUiThread();
        return state == State.INITIALIZED;
    }

    /**
     * Gets the browser information.
     *
     * @return the browser information.
     */
    public BrowserInfo getBrowserInfo() {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        return browserInfo;
    }

    /**
     * Gets the client session factory.
     *
     * @return the client session factory.
     */
    public IClientSessionFactory getClientSessionFactory() {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        return sessionFactory;
    }

    /**
     * Gets a {@link CookieManager} for the Browser context.
     *
     * @param context The name identifier for a browser context.
     * @return the cookie manager for the context.
     */
    public CookieManager getCookieManager(String context) {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        ICookieManagerHost cookieManagerHost;
        try {
            cookieManagerHost = host.getCookieManagerHost(context);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
            // Unreachable, since the call above always throws; it only completes the return path.
            return null;
        }
        // Each call builds a new CookieManager around the handle the host returns for that context
        // name.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setHost(cookieManagerHost);
        cookieManager.enableDispose();
        return cookieManager;
    }

    /**
     * Gets default WebEngine User-Agent identifier.
     *
     * @return User-Agent string.
     */
    public String getDefaultUserAgent() {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            return host.getDefaultUserAgent();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
            return null;
        }
    }

    String getJsonWebTokenUrl() {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            return host.getJsonWebTokenUrl();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
            return null;
        }
    }

    /**
     * Handle a RemoteException by disposing (if autoDispose is set), notifying the client and
     * then throwing a BrowserProcessGoneException.
     */
    public void handleRemoteExceptionAndThrow(RemoteException e) throws BrowserProcessGoneException {
        ThreadUtils.checkUiThread();
        // Even when already NOT_BOUND, where handleRemoteException does nothing, the exception
        // below is still thrown.
        handleRemoteException(e);
        throw new BrowserProcessGoneException("Browser process terminated unexpectedly", e);
    }

    /**
     * Held weakly so this singleton does not keep the caller's Context alive; tryBind and dispose
     * skip binding and unbinding once it is gone.
     */
    private WeakReference<Context> contextRef;
    private int attemptsLeft;

    private void tryBind(Intent intent) {
        Context context = contextRef.get();
        if (context == null)
            return; // The context is gone
        // A false return from bindService counts as a failed attempt; a SecurityException instead
        // propagates out of bindService to the caller.
        if (!bindService(context, intent)) {
            attemptsLeft--;
            String message = "Unable to bind to " + intent.getComponent().flattenToShortString();
            if (attemptsLeft > 0) {
                Log.w(LOG_TAG, message + ", attempts left:" + attemptsLeft);
                // The platform requires unbinding even after bindService returns false, so the
                // registration is released before the retry reuses serviceConnection.
                context.unbindService(serviceConnection);
                scheduleRetry(intent);
            } else {
                Log.e(LOG_TAG, message + ", giving up");
                if (autoDispose)
                    dispose();
                // At this point the callbacks queued by initialize each receive this error once.
                failPendingCallbacks(new RuntimeException("Could not bind to browser service"));
            }
        }
    }

    private void scheduleRetry(final Intent intent) {
        // Retries on the main looper after BIND_DELAY_MS; dispose cancels it through
        // removeCallbacksAndMessages.
        handler.postDelayed(() -> retryBind(intent), BIND_DELAY_MS);
    }

    private void retryBind(Intent intent) {
        tryBind(intent);
    }

    /**
     * Initializes the API.
     * This method initiates binding to the service with the {@link ServiceConnection} interface
     * and queries the host client for interfaces. The host fires {@link InitializationCallback} when
     * the initialization is completed.
     *
     * @param context API association.
     * @param initializationCallback The InitializationCallback will be notified of errors in the
     * initialization process or get interface pointers for the API upon successful completion.
     * @throws SecurityException a security exception was thrown by bindService().
     */
    public void initialize(Context context, InitializationCallback initializationCallback) {
        ThreadUtils.checkUiThread();
        TraceAdapter.beginSection("Browser.initialize");
        switch (state) {
            case NOT_BOUND: {
                state = State.BINDING;
                // Each new initialization from NOT_BOUND resets the retry budget to
                // MAX_BIND_ATTEMPTS.
                attemptsLeft = MAX_BIND_ATTEMPTS;
                contextRef = new WeakReference<>(context);
                pendingCallbacks.add(initializationCallback);
                String packageName;
                String serviceClassName;
                try {
                    // GET_META_DATA is what fills metaData; both values come from meta-data
                    // entries in the app's own manifest.
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    packageName = applicationInfo.metaData.getString("com.norsavex.core.browser_service_package");
                    serviceClassName = applicationInfo.metaData.getString("com.norsavex.core.browser_service_class");
                } catch (PackageManager.NameNotFoundException e) {
                    // The trace section is closed here because the early return skips the one at
                    // the end of the method.
                    TraceAdapter.endSection();
                    failPendingCallbacks(e);
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(packageName, serviceClassName);
                Log.i(LOG_TAG, "Establishing connection to " + intent.getComponent().flattenToString());
                tryBind(intent);
                break;
            }
            // Calls made while a bind or handshake is in progress join the queue and get the same
            // outcome as the first caller.
            case INITIALIZING:
            case BINDING:
                pendingCallbacks.add(initializationCallback);
                break;
            case INITIALIZED:
                // Already connected: the callback is posted rather than run inline, so it arrives
                // after initialize returns.
                ThreadUtils.postOnUiThread(() -> invokeCallback(initializationCallback));
                break;
            default:
                // Closes the trace first, since the exception skips the final endSection.
                TraceAdapter.endSection();
                throwIllegalState();
        }
        TraceAdapter.endSection();
    }

    private static void invokeCallback(InitializationCallback initializationCallback) {
        initializationCallback.onInitialized();
    }

    public boolean removeBrowserClient(BrowserClient client) {
        ThreadUtils.checkUiThread();
        // Returns false if the client was not registered.
        return this.browserClients.remove(client);
    }

    void requestDaid(ResultReceiver receiverObj) {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            host.requestDaid(receiverObj);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * Requests the MDS User-Agent identifier.
     *
     * @param appId Passed to the browser host with the request.
     * @param contexts Passed to the browser host with the request.
     * @param receiverObj Result.
     */
    public void requestMdsUserAgent(String appId, int[] contexts, ResultReceiver receiverObj) {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            host.requestMdsUserAgent(appId, contexts, receiverObj);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    void requestSdid(ResultReceiver receiverObj) {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            host.requestSdid(receiverObj);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * Resolves DNS SRV record.
     *
     * @param domain Domain.
     * @param service Service.
     * @param receiverObj Receives result of resolving.
     */
    public void resolveDnsSrvRecord(String service, String domain, ResultReceiver receiverObj) {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            host.resolveDnsSrvRecord(service, domain, receiverObj);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    boolean isOutsideBrowserProcess() {
        ThreadUtils.checkUiThread();
        // hostPid is 0 before initialization and after dispose, and myPid is never 0, so this
        // returns true while not connected.
        return android.os.Process.myPid() != hostPid;
    }

    void handleRemoteException(RemoteException e) {
        ThreadUtils.checkUiThread();
        // Once NOT_BOUND, a further failure report neither disposes again nor notifies the clients
        // again.
        if (state != State.NOT_BOUND) {
            if (autoDispose)
                dispose();
            notifyBrowserProcessGone();
            Log.e(LOG_TAG, "Browser process terminated unexpectedly", e);
        }
    }

    void notifyBrowserProcessGone() {
        for (BrowserClient browserClient : this.browserClients) {
            // Each client is notified in its own UI-thread post, so the notifications run after
            // this loop over the set has finished.
            ThreadUtils.postOnUiThread(() -> notifyClientProcessGone(browserClient));
        }
    }

    /**
     * Unlike handleRemoteException, this disposes even when autoDispose is off.
     */
    void onServiceLost() {
        dispose();
        notifyBrowserProcessGone();
    }

    private static void notifyClientProcessGone(BrowserClient browserClient) {
        browserClient.onBrowserProcessGone();
    }

    private void failWith(Exception e) {
        failPendingCallbacks(e);
    }

    private void failPendingCallbacks(final Exception e) {
        // Works on a copy, so a callback that calls initialize again adds to the emptied queue
        // rather than to the list being iterated.
        ArrayList<InitializationCallback> callbacks = new ArrayList<>(pendingCallbacks);
        // Cleared before the loop, so each callback hears the outcome at most once.
        pendingCallbacks.clear();
        for (InitializationCallback callback : callbacks) {
            callback.onError(e);
        }
    }

    /**
     * Iterates the live list; by now state is INITIALIZED, so an initialize call from a callback
     * posts its callback instead of adding to this list.
     */
    private void notifyInitializationCompleted() {
        for (InitializationCallback callback : pendingCallbacks) {
            TraceAdapter.beginSection("Browser.notifyInitializationCompleted");
            callback.onInitialized();
            TraceAdapter.endSection();
        }
        pendingCallbacks.clear();
    }

    /**
     * Guards every host-backed request; callers get IllegalStateException naming the current
     * state.
     */
    private void ensureInitialized() {
        if (state != State.INITIALIZED)
            throwIllegalState();
    }

    private void throwIllegalState() {
        throw new IllegalStateException("Illegal state: " + state);
    }

    private boolean bindService(Context context, Intent intent) {
        try (TraceAdapterWrapper traceAdapterWrapper =
                     new TraceAdapterWrapper("Browser.bindToBrowserService")) {
            // BIND_AUTO_CREATE starts the service if needed and BIND_IMPORTANT raises its
            // priority; the flags are distinct bits, so adding them gives the same value as OR-ing
            // them.
            return context.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE + Context.BIND_IMPORTANT);
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "Could not bind to " + intent.getComponent().flattenToString() + ". "
                    + "Note that browser service usually needs to be installed before its clients.");
            throw e;
        }
    }

    private State state;
    private int hostPid;
    /**
     * When false, failures during binding, during the handshake or from remote calls leave the
     * connection for the caller to dispose; onServiceLost still disposes.
     */
    private boolean autoDispose = true;

    /**
     * Controls whether the SDK automatically disposes itself when the Browser host reports
     * a remote error. Enabled by default.
     *
     * @param enabled whether to dispose automatically.
     */
    public void setAutoDisposeOnRemoteError(boolean enabled) {
        autoDispose = enabled;
    }

    /**
     * Removes all the previous Clients before adding a new one. Set to null to only remove previous ones.
     *
     * @param client The new client, or null.
     */
    public void setBrowserClient(BrowserClient client) {
        ThreadUtils.checkUiThread();
        this.browserClients.clear();
        if (client != null) {
            this.browserClients.add(client);
        }
    }

    /**
     * Sets {@link WebNotificationHandler} for current service.
     *
     * @param handler Listener which implements {@link WebNotificationHandler} interface.
     */
    public void setWebNotificationHandler(WebNotificationHandler handler) {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            // The dispatcher and its host handle are set up once and reused; later calls only
            // replace the handler.
            if (notificationDispatcher == null) {
                notificationDispatcher = new WebNotificationDispatcher();
                notificationDispatcher.setHost(host.getWebNotificationDispatcherHost());
            }
            notificationDispatcher.setHandlerAndConnect(handler);
        } catch (RemoteException e) {
            handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * Stops playback of all global media.
     */
    public void stopAllGlobalMedia() {
        ThreadUtils.checkUiThread();
        ensureInitialized();
        try {
            host.stopAllGlobalMedia();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * onInitialized follows a successful handshake, and onError carries a lookup, bind, version or
     * host error; both are delivered on the UI thread.
     */
    public interface InitializationCallback {
        void onInitialized();

        void onError(final Exception e);
    }
}
