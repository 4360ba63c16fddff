/*
 * Renders through a SurfaceView added full-size to a parent. On each surfaceChanged, it forwards
 * the holder's surface and frame size to a Client; on surfaceDestroyed, it forwards a null
 * surface. The constructor picks the pixel format, z-order and background before adding the view
 * and copies the parent's visibility. setClient replays the current holder state to a new client
 * on the UI thread. dispose posts one canvas frame if the surface is valid, then unhooks the
 * callback, clears the client and removes the view.
 */
package com.norsavex.core.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.norsavex.core.shared.DeviceTypeUtils;
import org.chromium.base.ThreadUtils;

final class SurfaceViewRenderingTarget extends RenderingTarget {
    /**
     * The zOrder constructor argument must be one of these three values; any other value throws
     * RuntimeException.
     */
    public static final int Z_ORDER_NONE = 0;
    public static final int Z_ORDER_ON_TOP = 1;
    public static final int Z_ORDER_MEDIA_OVERLAY = 2;

    private SurfaceView surfaceView;
    private final ViewGroup parent;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Reads the outer field on each callback, so changes from setClient or dispose take
            // effect immediately.
            Client client = SurfaceViewRenderingTarget.this.client;
            if (client == null) {
                return;
            }
            Surface surface = holder.getSurface();
            // The size comes from the holder's surface frame rather than the callback's width and
            // height parameters.
            client.onSurfaceChanged(surface, 1, holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Client client = SurfaceViewRenderingTarget.this.client;
            if (client == null) {
                return;
            }
            client.onSurfaceChanged(null, 0, 0, 0);
        }
    };

    private Client client;

    public SurfaceViewRenderingTarget(ViewGroup parent, Client client, int zOrder, boolean transparent) {
        this.parent = parent;
        surfaceView = new SurfaceView(parent.getContext());

        // useTransparentSurface is true only when transparency is requested,
        // DeviceTypeUtils.detectDevice returns 1 and the SDK is exactly 29. That case uses RGB_888
        // and skips the transparent background; every other case uses RGBA_8888 with a transparent
        // background.
        if (useTransparentSurface(transparent)) {
            surfaceView.getHolder().setFormat(PixelFormat.RGB_888);
        } else {
            surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        }
        surfaceView.getHolder().addCallback(surfaceCallback);

        switch (zOrder) {
            case Z_ORDER_NONE:
                break;
            case Z_ORDER_ON_TOP:
                surfaceView.setZOrderOnTop(true);
                break;
            case Z_ORDER_MEDIA_OVERLAY:
                surfaceView.setZOrderMediaOverlay(true);
                break;
            default:
                throw new RuntimeException("Unknown z-order value: " + zOrder);
        }

        if (!useTransparentSurface(transparent)) {
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
        }

        parent.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Visibility is copied from the parent once; later parent changes are not tracked here.
        surfaceView.setVisibility(parent.getVisibility());

        this.client = client;
    }

    private boolean useTransparentSurface(boolean transparent) {
        return transparent && DeviceTypeUtils.detectDevice() == 1 && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    @Override
    public void dispose() {
        throwIfDisposed();
        // Posts one frame through the holder's canvas before removal. An IllegalStateException
        // from locking is swallowed so dispose still finishes detaching.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            try {
                Canvas canvas = surfaceView.getHolder().lockCanvas();
                if (canvas != null) {
                    surfaceView.getHolder().unlockCanvasAndPost(canvas);
                }
            } catch (IllegalStateException e) {
                // ignored
            }
        }

        // The callback is removed and the client cleared before removeView, so destruction caused
        // by removal never reaches the client.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        client = null;
        parent.removeView(surfaceView);
        surfaceView = null;
    }

    @Override
    protected View getView() {
        return surfaceView;
    }

    @Override
    public void setClient(Client client) {
        if (this.client == client) {
            return;
        }
        this.client = client;
        if (client != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder == null) {
                return;
            }
            // notifyClient reads this.client when it runs on the UI thread, so a client set again
            // in the meantime receives the replay instead.
            ThreadUtils.runOnUiThread(
                    () -> {
                        notifyClient(holder);
                    });
        }
    }

    private void notifyClient(SurfaceHolder holder) {
        client.onSurfaceChanged(holder.getSurface(), 1,
                holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
    }
}
