/*
 * Manages one video surface obtained from the media client, using a state machine that lets create
 * and remove requests overlap. Public methods run on the pipeline thread, which threadChecker
 * verifies. Media client calls run on the main thread, and each result is posted back to the
 * pipeline thread. The holder callback reports when the surface is created or destroyed, which
 * moves the state from CREATED to AVAILABLE and back. A position set before the surface is
 * available is kept and applied once it becomes available.
 */
package com.norsavex.core.sdk.uva.media;

import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norsavex.core.sdk.MediaClient;
import com.norsavex.core.sdk.uva.util.AsyncTracer;
import com.norsavex.core.sdk.uva.util.ThreadUtils;

class SurfaceController {
    /**
     * Notices delivered on the pipeline thread: available when a created surface is valid,
     * unavailable when it is not, and lost when an available surface is destroyed.
     */
    public interface SurfaceCallback {
        void onSurfaceAvailable();
        void onSurfaceUnavailable();
        void onSurfaceLost();
    }

    /**
     * Registered with the holder on the main thread; each method hands its work to the pipeline
     * thread, so state changes happen there.
     */
    private final SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Closes the trace that was opened when the create call was made on the main thread.
            createTracer.traceEnd();
            ThreadUtils.throwIfNotOnMainThread();

            final Surface surface = holder.getSurface();
            // The surface is read here on the main thread and passed along, because the handling
            // happens later on the pipeline thread.
            ThreadUtils.postToPipelineThread(() -> handleCreated(surface));
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Any size or format change is treated as a fatal pipeline error.
            throw new PipelineFatalError(tag, "Changing surface is not allowed");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ThreadUtils.throwIfNotOnMainThread();

            // Blocks the main thread until the pipeline thread has cleared its surface reference,
            // so the reference is dropped before this callback returns.
            ThreadUtils.runOnPipelineThreadBlocking(() ->
                    handleDestroyed());
        }

        private void handleCreated(Surface surface) {
            handleSurfaceCreated(surface);
        }

        private void handleDestroyed() {
            onSurfaceDestroyed();
        }
    };

    /**
     * CREATING_WHILE_REMOVING and REMOVING_WHILE_CREATING record a request that arrived while the
     * opposite main-thread call was still in flight; the request is acted on when that call
     * reports back.
     */
    private enum State {IDLE, CREATING, CREATING_WHILE_REMOVING,
                        REMOVING, REMOVING_WHILE_CREATING, CREATED, AVAILABLE }

    private org.chromium.base.ThreadUtils.ThreadChecker threadChecker = new org.chromium.base.ThreadUtils.ThreadChecker();

    private final MediaClient mediaClient;
    private State state;
    private SurfaceCallback surfaceCallback;
    private boolean isSecure;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    /**
     * Position requested before the surface is available, stored as left, top, right and bottom;
     * only the latest request is kept.
     */
    private Rect pendingPosition;
    /**
     * createTracer times the create call until surfaceCreated; removeTracer times the remove call
     * until the removal is reported back.
     */
    private AsyncTracer createTracer;
    private AsyncTracer removeTracer;
    private final String tag;

    private void postCreateSurface() {
        ThreadUtils.postToMainThread(this::createSurfaceOnMainThread);
    }

    private void postRemoveSurface() {
        ThreadUtils.postToMainThread(this::removeSurfaceOnMainThread);
    }

    private void onCreateSurfaceDone() {
        onSurfaceCreated();
    }

    /**
     * Runs on the main thread. Chooses a secure or plain surface based on isSecure as it stood at
     * the last createSurface call, attaches the holder callback, and then reports completion to
     * the pipeline thread.
     */
    private void createSurfaceOnMainThread() {
        if (isSecure) {
            createTracer = new AsyncTracer("MediaClient.createSecureVideoSurface");
            surfaceHolder = mediaClient.createSecureVideoSurface();
        } else {
            createTracer = new AsyncTracer("MediaClient.createVideoSurface");
            surfaceHolder = mediaClient.createVideoSurface();
        }

        surfaceHolder.addCallback(holderCallback);
        ThreadUtils.postToPipelineThread(this::onCreateSurfaceDone);
    }

    /**
     * The callback is detached before removal, so this holder sends no further events to the
     * pipeline.
     */
    private void removeSurfaceOnMainThread() {
        surfaceHolder.removeCallback(holderCallback);
        removeTracer = new AsyncTracer("MediaClient.removeVideoSurface");
        mediaClient.removeVideoSurface(surfaceHolder);
        surfaceHolder = null;
        ThreadUtils.postToPipelineThread(this::onSurfaceRemoved);
    }

    /**
     * Handles completion of a create call. Normally the state becomes CREATED; if removal was
     * requested in the meantime, the new surface is removed at once. Any other state is fatal.
     */
    private void onSurfaceCreated() {
        threadChecker.assertOnValidThread();

        switch (state) {
            case CREATING:
                state = State.CREATED;
                break;
            case REMOVING_WHILE_CREATING:
                state = State.REMOVING;
                postRemoveSurface();
                break;
            default:
                throwInvalidState("onSurfaceCreated");
        }
    }

    /**
     * The surface reference is cleared in every state, but only an AVAILABLE surface falls back to
     * CREATED and reports that it was lost.
     */
    private void onSurfaceDestroyed() {
        threadChecker.assertOnValidThread();
        surface = null;

        switch (state) {
            case AVAILABLE:
                state = State.CREATED;
                surfaceCallback.onSurfaceLost();
                break;
        }
    }

    /**
     * Handles completion of a remove call: the state returns to IDLE, or, if a create arrived in
     * the meantime, the deferred create starts now.
     */
    private void onSurfaceRemoved() {
        removeTracer.traceEnd();
        threadChecker.assertOnValidThread();

        switch (state) {
            case REMOVING:
                state = State.IDLE;
                break;
            case CREATING_WHILE_REMOVING:
                state = State.CREATING;
                postCreateSurface();
                break;
            default:
                throwInvalidState("onSurfaceRemoved");
        }
    }

    private void postSetPosition(int x, int y, int width, int height) {
        ThreadUtils.postToMainThread(() -> applySetPosition(x, y, width, height));
    }

    /**
     * Runs on the main thread and uses surfaceHolder as it is at that moment.
     */
    private void applySetPosition(int x, int y, int width, int height) {
        mediaClient.setVideoSurfacePosition(surfaceHolder, x, y, width, height);
    }

    /**
     * Ignored unless the state is CREATED, for example after removal was requested. An invalid
     * surface leaves the state at CREATED and only reports that it is unavailable.
     */
    private void handleSurfaceCreated(Surface surface) {
        threadChecker.assertOnValidThread();

        switch (state) {
            case CREATED:
                if (surface.isValid()) {
                    state = State.AVAILABLE;
                    this.surface = surface;
                    surfaceCallback.onSurfaceAvailable();

                    // A stored position is replayed here; width() and height() turn the stored
                    // right and bottom back into sizes, so Rect(10, 20, 650, 380) gives width 640
                    // and height 360.
                    if (pendingPosition != null) {
                        postSetPosition(
                                pendingPosition.left,
                                pendingPosition.top,
                                pendingPosition.width(),
                                pendingPosition.height());
                        pendingPosition = null;
                    }
                } else {
                    surfaceCallback.onSurfaceUnavailable();
                }

                break;
            default:
                break;
        }
    }

    private void throwInvalidState(String operation) {
        PipelineFatalError.throwDueToInvalidState(tag, state, operation);
    }

    /**
     * Starts in IDLE with no holder; nothing is created until createSurface is called.
     */
    public SurfaceController(MediaClient mediaClient, String tag) {
        this.mediaClient = mediaClient;
        state = State.IDLE;
        surfaceCallback = null;
        surfaceHolder = null;
        surface = null;
        pendingPosition = null;
        createTracer = null;
        removeTracer = null;
        this.tag = tag;
    }

    /**
     * The callback and secure flag are stored before the state check. From REMOVING, the create
     * waits for removal to finish. From REMOVING_WHILE_CREATING, it cancels the pending removal,
     * because the earlier create is still in flight. Calling it while a surface exists or is
     * already being created is fatal.
     */
    public void createSurface(SurfaceCallback surfaceCallback, boolean isSecure) {
        threadChecker.assertOnValidThread();
        this.isSecure = isSecure;
        this.surfaceCallback = surfaceCallback;

        switch (state) {
            case IDLE:
                state = State.CREATING;
                postCreateSurface();
                break;
            case REMOVING:
                state = State.CREATING_WHILE_REMOVING;
                break;
            case REMOVING_WHILE_CREATING:
                state = State.CREATING;
                break;
            default:
                throwInvalidState("createSurface");
        }
    }

    public Surface getSurface() {
        threadChecker.assertOnValidThread();

        // Only an AVAILABLE surface may be returned; any other state is fatal.
        if (state != State.AVAILABLE) {
            throwInvalidState("getSurface");
        }

        return surface;
    }

    /**
     * The callback and pending position are dropped first. Removal starts immediately only when a
     * holder exists; during creation it is deferred until the create completes, and a re-create
     * that is waiting on a removal is cancelled.
     */
    public void removeSurface() {
        threadChecker.assertOnValidThread();
        surfaceCallback = null;
        pendingPosition = null;

        switch (state) {
            case CREATED:
            case AVAILABLE:
                state = State.REMOVING;
                postRemoveSurface();
                break;
            case CREATING:
                state = State.REMOVING_WHILE_CREATING;
                break;
            case CREATING_WHILE_REMOVING:
                state = State.REMOVING;
                break;

            // Intentional pass-through
            case IDLE:
            // Removal is already finished or under way, so there is nothing more to do.
            case REMOVING:
            case REMOVING_WHILE_CREATING:
                break;

            default:
                throwInvalidState("removeSurface");
        }
    }

    public void setSurfacePosition(int x, int y, int width, int height) {
        threadChecker.assertOnValidThread();

        switch (state) {
            case IDLE:
            case REMOVING:
            case REMOVING_WHILE_CREATING:
            case CREATING:
            case CREATING_WHILE_REMOVING:
            case CREATED:
                // Stored as a Rect of corners: x=10, y=20, width=640, height=360 becomes left 10,
                // top 20, right 650, bottom 380. A later call replaces it.
                pendingPosition = new Rect(x, y, width + x, height + y);
                break;
            case AVAILABLE:
                // The position is sent straight to the main thread.
                postSetPosition(x, y, width, height);
                break;
            default:
                throwInvalidState("setSurfacePosition");
        }
    }
}
