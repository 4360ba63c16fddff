/*
 * Serialises media-capture permission requests so that the platform's runtime permissions are
 * checked for one request at a time. When the host has a permission session factory,
 * queueForAndroidPermissionProcessing appends a pending request and forwards only the head of the
 * queue through its RequestMethod. The answer for that head must come back through
 * requestAndroidPermissionsAndAdjustResponseIfNeeded with the same id. A granted answer is
 * confirmed against the runtime CAMERA and RECORD_AUDIO permissions, prompting for any that are
 * missing. finishRequest then removes the head, reports the final result and starts the next
 * request. Without a factory, or with an empty queue, requests and responses pass straight
 * through.
 */
package com.norsavex.core.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class PermissionRequestHandler {
    @FunctionalInterface
    public interface ResponseMethod {
        void run(long requestId, boolean grant);
    }

    @FunctionalInterface
    public interface RequestMethod {
        void run(long requestId, String origin, boolean videoCapture, boolean audioCapture);
    }

    /**
     * Owns the list of runtime permissions still to confirm and a permission session created from
     * the host's factory at construction. Because of that session, a PendingRequest may only be
     * built when the factory exists.
     */
    private class PendingRequest {
        public long mRequestId;
        public String mOrigin;
        public Boolean mVideoCapture;
        public Boolean mAudioCapture;
        /**
         * Filled from the capture flags, then pruned to the still-missing permissions once the
         * session is ready; it is null after dispose.
         */
        public List<String> mPermissions = new ArrayList<>();
        public AndroidPermissionSession mAndroidPermissionSession;

        private RequestMethod requestMethod;

        PendingRequest(long requestId, String origin, boolean videoCapture, boolean audioCapture,
                       RequestMethod requestMethod) {
            assert videoCapture || audioCapture;

            mRequestId = requestId;
            mOrigin = origin;
            mVideoCapture = videoCapture;
            mAudioCapture = audioCapture;
            this.requestMethod = requestMethod;

            if (videoCapture) {
                mPermissions.add(Manifest.permission.CAMERA);
            }

            if (audioCapture) {
                mPermissions.add(Manifest.permission.RECORD_AUDIO);
            }

            BrowserHost browserHost = BrowserHost.getInstance();
            mAndroidPermissionSession =
                    browserHost.getPermissionSessionFactory().createSession();
        }

        /**
         * Releases the session. The request must not be run or answered afterwards, because its
         * permission list is gone.
         */
        public void dispose() {
            mAndroidPermissionSession.dispose();
            mPermissions.clear();
            mPermissions = null;
        }

        public void run() {
            Log.d("quarenex_PermissionRequestHandler", "Running Permission request");
            requestMethod.run(mRequestId, mOrigin, mVideoCapture, mAudioCapture);
        }
    }

    private List pendingRequests = new ArrayList<PendingRequest>();

    /**
     * Removing the head by index is correct because responses are only accepted for the head's id.
     * The result is reported before the next request starts, so the caller sees answers in queue
     * order.
     */
    private void finishRequest(PendingRequest request, ResponseMethod method, long requestId, boolean grant) {
        pendingRequests.remove(0);
        request.dispose();
        method.run(requestId, grant);
        if (!pendingRequests.isEmpty()) {
            ((PendingRequest) pendingRequests.get(0)).run();
        }
    }

    /**
     * Disposes every queued request without answering any of them. The handler cannot be used
     * afterwards, because the queue is null.
     */
    public void dispose() {
        for (Object pendingRequest : pendingRequests) {
            PendingRequest request = (PendingRequest) pendingRequest;
            request.dispose();
        }
        pendingRequests.clear();
        pendingRequests = null;
    }

    public void queueForAndroidPermissionProcessing(long requestId, String origin,
                                                    boolean videoCapture, boolean audioCapture, RequestMethod next) {
        assert videoCapture || audioCapture : "No resources specified for permission request";

        // With no session factory nothing is queued: the request goes out at once, and its
        // response will find an empty queue and pass through.
        if (!BrowserHost.getInstance().hasPermissionSessionFactory()) {
            next.run(requestId, origin, videoCapture, audioCapture);
            return;
        }

        pendingRequests.add(new PendingRequest(requestId, origin, videoCapture, audioCapture, next));

        // A size of one means the queue was idle, so the new request starts now; otherwise
        // finishRequest starts it once all earlier requests are answered.
        if (pendingRequests.size() == 1) {
            ((PendingRequest) pendingRequests.get(0)).run();
        } else {
            Log.d("quarenex_PermissionRequestHandler", "Permission request queued");
        }
    }

    public void requestAndroidPermissionsAndAdjustResponseIfNeeded(long requestId, boolean grant,
                                                                   ResponseMethod next) {
        if (pendingRequests.isEmpty()) {
            Log.d("quarenex_PermissionRequestHandler", "Permission request " + (grant ? "granted" : "denied"));
            next.run(requestId, grant);
            return;
        }

        PendingRequest pendingRequest = (PendingRequest) pendingRequests.get(0);
        // Answers must arrive in the order the requests were issued, and one for any id other than
        // the head's is rejected.
        if (pendingRequest.mRequestId != requestId) {
            throw new IllegalStateException("Unexpected permission request id");
        }

        final PermissionRequestHandler handler = this;
        final PendingRequest request = pendingRequest;
        final ResponseMethod method = next;
        final ResponseMethod finisher =
                (id, done) -> handler.finishRequest(request, method, id, done);

        // A denial skips the runtime checks but still goes through finishRequest, so the queue
        // moves on.
        if (!grant) {
            Log.d("quarenex_PermissionRequestHandler", "Permission request denied before checking Android permissions");
            finisher.run(requestId, false);
            return;
        }

        pendingRequest.mAndroidPermissionSession.begin(new AndroidPermissionSession.Client() {
            @Override
            public void onSessionReady(AndroidPermissionSession session) {
                List<String> permissions = pendingRequest.mPermissions;
                // Drops the permissions the app already holds. If none are left, the grant stands
                // without a prompt; otherwise only the missing ones are requested, with request
                // code 1.
                permissions.removeIf(
                        (permission) ->
                                session.checkPermission(permission) == PackageManager.PERMISSION_GRANTED);

                if (permissions.isEmpty()) {
                    Log.d("quarenex_PermissionRequestHandler", "Permission request granted after checking Android permissions");
                    finisher.run(requestId, true);
                } else {
                    String[] denied = new String[permissions.size()];
                    permissions.toArray(denied);
                    session.requestPermissions(denied, 1);
                }
            }

            @Override
            public void onRequestPermissionsResult(AndroidPermissionSession session, int requestCode, String[] permissions, int[] grantResults) {
                // Starts from grant, which is always true here because denials returned earlier.
                // An empty result array, as from a cancelled prompt, or any refused permission
                // turns the answer into a denial.
                boolean allGranted = grant;

                if (grantResults.length == 0) {
                    Log.d("quarenex_PermissionRequestHandler", "Permission request denied after Android permissions prompt canceled");
                    allGranted = false;
                }

                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Log.d("quarenex_PermissionRequestHandler", "Permission request denied after Android permission denied");
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    Log.d("quarenex_PermissionRequestHandler", "Permission request granted after Android permissions granted");
                }

                finisher.run(requestId, allGranted);
            }

            @Override
            public void onSessionFailed(AndroidPermissionSession session) {
                Log.d("quarenex_PermissionRequestHandler", "Permission request denied after failure when handling Android permissions");
                // A failed session counts as a denial and still moves the queue on.
                finisher.run(requestId, false);
            }
        });
    }
}
