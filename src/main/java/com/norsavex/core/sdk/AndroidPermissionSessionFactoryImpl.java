/*
 * Shares one hidden AndroidPermissionActivity among permission sessions by keeping them in a FIFO
 * queue, where only the head session uses the activity. begin enqueues a session and starts the
 * activity if needed. When the activity reports onStart, an on-hold head becomes ready, its client
 * is notified, and permission calls then go through that activity. Disposing a session lets it
 * drop off the queue head, and the activity is finished unless the new head is ready; destroying
 * the activity fails a ready head. One static counter supplies the request codes sent to the
 * activity, and each session maps them back to its own codes.
 */
package com.norsavex.core.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import unnamed.AppContextHolder;

/** @hide */
class AndroidPermissionSessionFactoryImpl implements AndroidPermissionSessionFactory {
    /**
     * {@link AndroidPermissionSession} implementation based on
     * an {@link AndroidPermissionActivity} activity
     */
    protected class SessionImpl implements AndroidPermissionSession {
        /**
         * States advance from UNUSED to ON_HOLD on begin, from ON_HOLD to READY on activity start,
         * and from READY to FAILED on activity destruction; dispose moves any state to DISPOSED.
         */
        private static final int STATE_UNUSED = 0;
        private static final int STATE_ON_HOLD = 1;
        private static final int STATE_READY = 2;
        private static final int STATE_FAILED = 3;
        private static final int STATE_DISPOSED = 4;

        @Override
        public void begin(Client client) {
            org.chromium.base.ThreadUtils.c();
            // begin runs only once per session; a second call, even after dispose, throws.
            if (!isUnused()) {
                throw new IllegalStateException("An Android permission session can't be reused");
            }
            if (client == null) {
                throw new NullPointerException("An Android permission session must have a client");
            }
            state = STATE_ON_HOLD;
            this.client = client;
            AndroidPermissionSessionFactoryImpl.enqueueSession(AndroidPermissionSessionFactoryImpl.this, this);
        }

        @Override
        public int checkPermission(String permName) {
            org.chromium.base.ThreadUtils.c();
            return requireActivity().getPackageManager().checkPermission(
                    permName, requireActivity().getPackageName());
        }

        @Override
        public void dispose() {
            org.chromium.base.ThreadUtils.c();
            if (isDisposed()) {
                return;
            }
            // Clearing the client and marking the state lets peekSession discard this session once
            // it reaches the queue head; requestUpdate may then finish the activity.
            client = null;
            state = STATE_DISPOSED;
            AndroidPermissionSessionFactoryImpl.requestUpdate(AndroidPermissionSessionFactoryImpl.this);
        }

        public boolean isDisposed() {
            return state == STATE_DISPOSED;
        }

        public boolean isOnHold() {
            return state == STATE_ON_HOLD;
        }

        @Override
        public boolean isPermissionRevokedByPolicy(String permName) {
            org.chromium.base.ThreadUtils.c();
            return requireActivity().getPackageManager().isPermissionRevokedByPolicy(
                    permName, requireActivity().getPackageName());
        }

        public boolean isReady() {
            return state == STATE_READY;
        }

        public boolean isUnused() {
            return state == STATE_UNUSED;
        }

        public void onFailed() {
            state = STATE_FAILED;
            client.onSessionFailed(this);
        }

        public void onReady() {
            assert state == STATE_ON_HOLD;
            state = STATE_READY;
            client.onSessionReady(this);
        }

        public void onRequestPermissionsResult(
                int requestCode, String[] permissions, int[] grantResults) {
            // Only codes this session registered map back; a result for an unknown code, or a
            // second result for the same code, is dropped because remove returns null.
            Integer clientRequestCode = (Integer) pendingRequests.remove(requestCode);
            if (clientRequestCode == null) {
                return;
            }
            client.onRequestPermissionsResult(
                    this, clientRequestCode, permissions, grantResults);
        }

        protected int registerRequestCode(int clientRequestCode) {
            // Increment the request code to send to Activity.
            int pRequestCode =++ AndroidPermissionSessionFactoryImpl.requestCode;
            // Fulfill the request code bind to session
            pendingRequests.put(pRequestCode, clientRequestCode);
            // This reads the counter that was just incremented, so it returns the same value as
            // pRequestCode.
            return AndroidPermissionSessionFactoryImpl.getRequestCode();
        }

        @Override
        public void requestPermissions(String[] permissions, int requestCode) {
            org.chromium.base.ThreadUtils.c();
            requireActivity().requestPermissions(
                    permissions, registerRequestCode(requestCode));
        }

        @Override
        public boolean shouldShowRequestPermissionRationale(String permName) {
            org.chromium.base.ThreadUtils.c();
            return requireActivity().shouldShowRequestPermissionRationale(permName);
        }

        private Activity requireActivity() {
            // Permission calls are allowed only while the session is ready; before onReady, after
            // failure or after dispose they throw.
            if (state != STATE_READY) {
                throw new IllegalStateException(
                        "Android permission session isn't ready");
            }
            Activity activity = AndroidPermissionSessionFactoryImpl.getActivityOf(AndroidPermissionSessionFactoryImpl.this);
            if (activity == null) {
                throw new IllegalStateException(
                        "Android permission activity not available");
            }
            return activity;
        }

        private Client client;
        /**
         * Raw map from the request code sent to the activity to the client's own request code.
         */
        private HashMap pendingRequests = new HashMap();
        private int state;
    };

    @Override
    public AndroidPermissionSession createSession() {
        return new SessionImpl();
    }

    /** Notify a {@link AndroidPermissionActivity} was destroyed */
    public void onActivityDestroyed() {
        // Only a ready head is failed; an on-hold head keeps waiting, and startPermissionActivity
        // then handles it.
        SessionImpl session = peekSession();
        if (session != null && session.isReady()) {
            session.onFailed();
        }
        startPermissionActivity();
    }

    /** Notify a {@link AndroidPermissionActivity} was started */
    public void onActivityStarted() {
        SessionImpl session = peekSession();
        // If no session is waiting, the newly started activity has nothing to do and is finished
        // unless the head is already ready.
        if (session != null && session.isOnHold()) {
            session.onReady();
        } else {
            finishActivityIfIdle();
        }
    }

    /** Notify permission result */
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        SessionImpl session = peekSession();
        if (session == null) {
            return;
        }
        session.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }

    /** Set a {@link AndroidPermissionActivity} activity */
    public void setActivity(Activity activity) {
        // Held weakly so that this singleton does not keep a destroyed activity alive.
        activityRef = new WeakReference(activity);
    }

    static void enqueueSession(
            AndroidPermissionSessionFactoryImpl self, SessionImpl session) {
        self.addSession(session);
    }

    static Activity getActivityOf(AndroidPermissionSessionFactoryImpl self) {
        return self.getActivity();
    }

    private void addSession(SessionImpl session) {
        sessionQueue.add(session);
        startPermissionActivity();
    }

    private void finishActivityIfIdle() {
        SessionImpl session = peekSession();
        if (session != null && session.isReady()) {
            return;
        }
        if (hasActivity()) {
            Activity activity = getActivity();
            // The reference is cleared before finishing, so later lookups see no activity and
            // startPermissionActivity launches a new one for the next waiting session.
            activityRef = null;
            activity.finishAndRemoveTask();
        }
    }

    private Activity getActivity() {
        Reference ref = activityRef;
        return ref == null ? null : (Activity) ref.get();
    }

    static int getRequestCode() {
        return requestCode;
    }

    static void requestUpdate(AndroidPermissionSessionFactoryImpl self) {
        self.updateActivity();
    }

    private void updateActivity() {
        finishActivityIfIdle();
    }

    private SessionImpl peekSession() {
        // Disposed sessions are dropped lazily here, so every caller that peeks also trims the
        // queue head; sessions disposed behind the head stay until they reach it.
        while (sessionQueue.peek() != null && ((SessionImpl) sessionQueue.peek()).isDisposed()) {
            sessionQueue.remove();
        }
        return (SessionImpl) sessionQueue.peek();
    }

    private boolean hasActivity() {
        return getActivity() != null;
    }

    private void startPermissionActivity() {
        SessionImpl session = peekSession();
        if (session != null && session.isOnHold()) {
            // An existing activity is reused by simulating its start, which makes the waiting head
            // ready at once.
            if (hasActivity()) {
                onActivityStarted();
            } else {
                Log.d(TAG, "Starting Activity");
                Context context = AppContextHolder.getApplicationContext();
                Intent intent =
                        new Intent(context, AndroidPermissionActivity.class);
                // NEW_TASK is needed to start an activity from the application context, and
                // EXCLUDE_FROM_RECENTS keeps the helper task out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }
    }

    public static AndroidPermissionSessionFactoryImpl getInstance() {
        org.chromium.base.ThreadUtils.c();
        // Created lazily on the first call; later calls return the same instance.
        if (sInstance == null) {
            sInstance = new AndroidPermissionSessionFactoryImpl();
        }
        return sInstance;
    }

    static void setRequestCode(int pRequestCode) {
        requestCode = pRequestCode;
    }

    private WeakReference activityRef;
    private static int requestCode = 0;
    private Queue sessionQueue =new LinkedList();
    protected static AndroidPermissionSessionFactoryImpl sInstance;
    private static final String TAG = "quarenex_AndroidPermissionSessionFactoryImpl";
}
