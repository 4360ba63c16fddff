/*
 * Renders through a non-opaque TextureView added full-size to a parent, and wraps each
 * SurfaceTexture in a new Surface for the Client. Listener callbacks record the latest texture
 * size even with no client set, so setClient can replay the current surface and size on the UI
 * thread. dispose clears the listener and client, then removes the view.
 */
package com.norsavex.core.sdk;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import org.chromium.base.ThreadUtils;

final class TextureViewRenderingTarget extends RenderingTarget {
    private TextureView textureView;
    private final ViewGroup parent;
    /**
     * Zero until a texture is available, and reset to zero when it is destroyed.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private Client client;

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Client client = TextureViewRenderingTarget.this.client;
            surfaceWidth = width;
            surfaceHeight = height;
            if (client == null) {
                return;
            }
            // A new Surface wrapper is made on every availability and size change, so the client
            // gets a different Surface object for the same texture.
            client.onSurfaceChanged(new Surface(surface), 1, width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Client client = TextureViewRenderingTarget.this.client;
            surfaceWidth = width;
            surfaceHeight = height;
            if (client == null) {
                return;
            }
            client.onSurfaceChanged(new Surface(surface), 1, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Client client = TextureViewRenderingTarget.this.client;
            // Returning true lets the TextureView release the SurfaceTexture, even with no client.
            // Sizes are recorded even with no client, so setClient replays the current size.
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (client == null) {
                return true;
            }
            client.onSurfaceChanged(null, 0, 0, 0);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public TextureViewRenderingTarget(ViewGroup parent, Client client) {
        this.parent = parent;
        textureView = new TextureView(parent.getContext());
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        textureView.setOpaque(false);
        parent.addView(textureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.setVisibility(parent.getVisibility());
        this.client = client;
    }

    @Override
    public void dispose() {
        throwIfDisposed();
        // Clearing the listener first means callbacks caused by the removal below are not
        // delivered through this listener.
        textureView.setSurfaceTextureListener(null);
        client = null;
        parent.removeView(textureView);
        textureView = null;
    }

    @Override
    protected View getView() {
        return textureView;
    }

    @Override
    public void setClient(Client client) {
        if (this.client == client) {
            return;
        }
        this.client = client;
        if (client != null) {
            // With no texture yet, nothing is replayed; the client is told later by
            // onSurfaceTextureAvailable.
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture == null) {
                return;
            }
            ThreadUtils.runOnUiThread(() -> {
                notifyClient(surfaceTexture);
            });
        }
    }

    private void notifyClient(SurfaceTexture surfaceTexture) {
        // Uses the recorded size; for example, after a resize to 1280x720, the replay passes
        // 1280x720 rather than the initial size.
        client.onSurfaceChanged(new Surface(surfaceTexture), 1, surfaceWidth, surfaceHeight);
    }
}
