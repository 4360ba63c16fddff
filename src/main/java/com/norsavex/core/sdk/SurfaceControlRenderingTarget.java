/*
 * Renders into a child SurfaceControl layer parented under a SurfaceView's own SurfaceControl, and
 * hands the layer's Surface and size to a Client. With a TextureView anchor, a transparent helper
 * SurfaceView is added to the parent, and the layer is built on its first surfaceChanged.
 * Otherwise the anchor is cast to SurfaceView and the layer is built at once. Bounds and
 * visibility are cached in fields, so they can be set before the layer exists and are replayed
 * when it is built. Geometry edits go into one shared Transaction, which is applied on the next
 * Choreographer frame, so several setBounds calls within one frame are applied together.
 */
package com.norsavex.core.sdk;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import org.chromium.base.ThreadUtils;

final class SurfaceControlRenderingTarget extends RenderingTarget {
    private static final String LOG_TAG = "quarenex_SurfaceControlRenderingTarget";

    public static boolean isSupported() {
        // SurfaceControl was added in API level 29
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private final Choreographer choreographer;
    /**
     * Applies the geometry gathered since the last frame, then clears the flag so the next
     * setBounds can post another callback.
     */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            transaction.apply();
            frameScheduled = false;
        }
    };

    private SurfaceView surfaceView;

    private Client client;
    private SurfaceControl surfaceControl;
    private SurfaceControl.Transaction transaction;
    private Surface surface;

    /**
     * Last requested bounds; all zero until the first setBounds.
     */
    private int boundsX, boundsY, boundsWidth, boundsHeight;
    // a View visibility constant; only View.VISIBLE shows the layer
    private int visibility = View.VISIBLE;
    /**
     * Ensures at most one frame callback is pending at a time.
     */
    private boolean frameScheduled;
    private boolean disposed;

    public SurfaceControlRenderingTarget(View anchorView, ViewGroup parent, Client client) {
        Log.i(LOG_TAG, "SurfaceControlRenderingTarget");
        this.client = client;

        choreographer = Choreographer.getInstance();

        // Any anchor that is not a TextureView is cast to SurfaceView, so other view types throw
        // ClassCastException here.
        if (anchorView instanceof TextureView) {
            surfaceView = new SurfaceView(anchorView.getContext());
            surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            surfaceView.getHolder().addCallback(surfaceCallback);
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
            parent.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            surfaceView.setVisibility(View.VISIBLE);
        } else {
            initSurfaceControl((SurfaceView) anchorView);
        }
    }

    private void initSurfaceControl(SurfaceView surfaceView) {
        Log.d(LOG_TAG, "initSurfaceControl");

        SurfaceControl.Builder builder = SurfaceControlBuilderFactory.create();
        builder.setParent(surfaceView.getSurfaceControl());
        builder.setName("SurfaceControlRenderingTarget");
        builder.setFormat(PixelFormat.RGBA_8888);
        surfaceControl = builder.build();

        SurfaceNoOpHelper.noOp();
        surface = SurfaceFactory.create(surfaceControl);

        transaction = SurfaceTransactionFactory.create();
        // setLayer orders relative to siblings under the same parent, so -1 puts this layer below
        // siblings at layer 0.
        transaction.setLayer(surfaceControl, -1);
        transaction.apply();

        // Replays any visibility set before the layer existed.
        setVisibility(visibility);
        // If setBounds(10, 20, 640, 360) ran before the layer existed, only the fields hold it.
        // Zeroing them makes setBounds detect a change, set a 640x360 buffer, place the layer and
        // schedule a frame. If no bounds were ever set, all values are zero and setBounds returns
        // early.
        int X = boundsX, Y = boundsY, W = boundsWidth, H = boundsHeight;
        // force update
        boundsX = boundsY = boundsWidth = boundsHeight = 0;
        setBounds(X, Y, W, H);

        // The client is told after bounds are replayed, so the size it receives matches the buffer
        // size just set.
        client.onSurfaceChanged(surface, 1, boundsWidth, boundsHeight);
    }

    private void setPosition(int x, int y) {
        transaction.setPosition(surfaceControl, x, y);
    }

    private void notifyClient() {
        client.onSurfaceChanged(surface, 1, boundsWidth, boundsHeight);
    }

    @Override
    public void dispose() {
        Log.i(LOG_TAG, "dispose");
        // A second dispose throws IllegalStateException.
        throwIfDisposed();

        // Dropping the pending callback ensures doFrame never applies the transaction after it is
        // closed and nulled below.
        choreographer.removeFrameCallback(frameCallback);

        if (transaction != null) {
            // The layer is detached from the tree in an applied transaction before the
            // transaction, control and surface are released.
            transaction.reparent(surfaceControl, null);
            transaction.apply();
            transaction.close();
        }
        if (surfaceControl != null) {
            surfaceControl.release();
        }
        if (surface != null) {
            surface.release();
        }

        surfaceControl = null;
        surface = null;
        transaction = null;

        // Clearing client makes any later holder callback return early.
        client = null;
        // Only set in the TextureView-anchor case; the helper view is unhooked and removed from
        // whatever parent holds it.
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            ((ViewGroup)surfaceView.getParent()).removeView(surfaceView);
            surfaceView = null;
        }
        disposed = true;
    }

    @Override
    protected View getView() {
        // No view is exposed, even when a helper SurfaceView was added to the parent.
        return null;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        throwIfDisposed();

        boolean positionChanged = boundsX != x || boundsY != y;
        boolean sizeChanged = boundsWidth != width || boundsHeight != height;

        // Identical bounds change nothing and schedule no frame.
        if (!positionChanged && !sizeChanged) {
            return;
        }

        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;

        // Before the layer exists, bounds are only cached for initSurfaceControl to replay.
        if (transaction == null) {
            return;
        }

        if (sizeChanged) {
            transaction.setBufferSize(surfaceControl, boundsWidth, boundsHeight);
        }

        // On API 33 and later only the position is set. Earlier versions use setGeometry with a
        // destination rect; for example, bounds (10, 20, 640, 360) give Rect(10, 20, 650, 380).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            setPosition(boundsX, boundsY);
        } else {
            transaction.setGeometry(surfaceControl, null, new Rect(boundsX, boundsY, boundsX + boundsWidth, boundsY + boundsHeight), 0);
        }

        if (!frameScheduled) {
            frameScheduled = true;
            choreographer.postFrameCallback(frameCallback);
        }
    }

    @Override
    public void setClient(Client client) {
        // Re-setting the same client does nothing. A new non-null client is notified on the UI
        // thread, and only once a surface exists.
        if (this.client != client) {
            this.client = client;
            if (client != null && surface != null) {
                ThreadUtils.runOnUiThread(this::notifyClient);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        throwIfDisposed();
        this.visibility = visibility;
        if (transaction == null) {
            return;
        }
        // Unlike bounds, visibility is applied immediately rather than on the next frame.
        transaction.setVisibility(surfaceControl, visibility == View.VISIBLE);
        transaction.apply();
    }

    @Override
    protected void throwIfDisposed() {
        if (disposed) {
            throw new IllegalStateException("SurfaceControl disposed");
        }
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (client == null) {
                return;
            }
            // The first surfaceChanged with a client builds the layer. Later ones re-notify using
            // the stored bounds, not the holder's width and height.
            if (surfaceControl == null) {
                initSurfaceControl(surfaceView);
            } else {
                notifyClient();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (client == null) {
                return;
            }
            // The layer is kept; the client just receives a null surface with zero sizes.
            client.onSurfaceChanged(null, 0, 0, 0);
        }
    };
}
