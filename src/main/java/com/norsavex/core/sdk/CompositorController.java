/*
 * Wraps a native compositor, held as a long handle, that stacks WebContents layers onto a Surface.
 * A Java-side list of attached layers lets every attach, detach and stacking call be checked
 * before it reaches native code: a duplicate attach or an unknown layer throws
 * IllegalArgumentException. dispose needs every layer detached first; it then clears the surface,
 * frees the native object and zeroes the handle, after which any method that calls
 * checkNotDisposed throws IllegalStateException.
 */
package com.norsavex.core.sdk;

import android.view.Surface;

import java.util.ArrayList;

import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;
import org.jni_zero.JNINamespace;

@JNINamespace("omi::android")
class CompositorController {
    /**
     * Used only for membership checks through equals; stacking order is kept on the native side,
     * not here.
     */
    private final ArrayList<WebContents> layers;
    /**
     * Zero marks the controller as disposed; any other value is the handle returned by nativeInit.
     */
    private long nativeController;

    public CompositorController(WindowAndroid windowAndroid) {
        nativeController = nativeInit(windowAndroid);
        layers = new ArrayList<WebContents>();
    }

    public void attachLayer(WebContents webContents) {
        checkNotDisposed();
        if (layers.contains(webContents)) {
            throw new IllegalArgumentException("Layer already attached");
        }
        layers.add(webContents);
        nativeAttachLayer(nativeController, webContents);
    }

    public void detachLayer(WebContents webContents) {
        checkNotDisposed();
        if (!layers.contains(webContents)) {
            throw new IllegalArgumentException("Layer not attached");
        }
        // The list and the native side are changed together, so the membership checks stay in step
        // with what native code has attached.
        layers.remove(webContents);
        nativeDetachLayer(nativeController, webContents);
    }

    public void dispose() {
        checkNotDisposed();
        if (!layers.isEmpty()) {
            throw new IllegalStateException("CompositorController has attached layers");
        }
        // The surface is cleared while the handle is still valid, because after nativeDispose the
        // handle no longer names a native object.
        nativeSetSurface(nativeController, null, 0, 0, 0, false);
        nativeDispose(nativeController);
        // Zeroing the handle makes a second dispose throw instead of freeing the native object
        // twice.
        nativeController = 0;
    }

    /**
     * Passes both axis factors of the ContentScale through to native code unchanged.
     */
    public void setScale(ContentScale scale) {
        nativeSetScale(nativeController, scale.getScaleX(), scale.getScaleY());
    }

    public void setSurface(Surface surface, int width, int height, int depth, boolean reversedZ) {
        checkNotDisposed();
        nativeSetSurface(nativeController, surface, width, height, depth, reversedZ);
    }

    public void stackLayerAbove(WebContents webContents, WebContents otherWebContents) {
        checkNotDisposed();
        // Both layers must be attached; passing the same layer twice gets past this check.
        if (!layers.contains(webContents) || !layers.contains(otherWebContents)) {
            throw new IllegalArgumentException("Layer not attached");
        }
        nativeStackLayerAbove(nativeController, webContents, otherWebContents);
    }

    public void stackLayerAtBottom(WebContents webContents) {
        checkNotDisposed();
        if (!layers.contains(webContents)) {
            throw new IllegalArgumentException("Layer not attached");
        }
        nativeStackLayerAtBottom(nativeController, webContents);
    }

    public void stackLayerAtTop(WebContents webContents) {
        checkNotDisposed();
        if (!layers.contains(webContents)) {
            throw new IllegalArgumentException("Layer not attached");
        }
        nativeStackLayerAtTop(nativeController, webContents);
    }

    public void stackLayerBelow(WebContents webContents, WebContents otherWebContents) {
        checkNotDisposed();
        if (!layers.contains(webContents) || !layers.contains(otherWebContents)) {
            throw new IllegalArgumentException("Layer not attached");
        }
        nativeStackLayerBelow(nativeController, webContents, otherWebContents);
    }

    private void checkNotDisposed() {
        if (nativeController == 0) {
            throw new IllegalStateException("CompositorController disposed");
        }
    }

    private native long nativeInit(WindowAndroid windowAndroid);

    private native void nativeAttachLayer(long controller, WebContents webContents);

    private native void nativeDetachLayer(long controller, WebContents webContents);

    private native void nativeDispose(long controller);

    private native void nativeSetScale(long controller, float scaleX, float scaleY);

    private native void nativeSetSurface(long controller, Surface surface, int width, int height,
            int depth, boolean reversedZ);

    private native void nativeStackLayerAbove(long controller, WebContents webContents,
            WebContents otherWebContents);

    private native void nativeStackLayerAtBottom(long controller, WebContents webContents);

    private native void nativeStackLayerAtTop(long controller, WebContents webContents);

    private native void nativeStackLayerBelow(long controller, WebContents webContents,
            WebContents otherWebContents);
}
