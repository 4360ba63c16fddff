/*
 * Tracks the buffer transform hint of the Window behind a WindowAndroid and reports changes back
 * to it. Until the window has a root surface control, it listens for frame metrics; the first
 * frame that finds one swaps that listener for a transform hint listener. getBufferTransformHint
 * reads the current hint and maps it to the native numbering. It returns 0 when the window is
 * gone, has no control, or the query throws. detachListeners removes whichever listeners are still
 * registered.
 */
package org.chromium.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.view.AttachedSurfaceControl;
import android.view.FrameMetrics;
import android.view.Window;

import java.lang.ref.WeakReference;

/**
 * Listens for buffer transform hint changes of a window and notifies WindowAndroid.
 */
final class WindowTransformHintListener implements AttachedSurfaceControl.OnBufferTransformHintChangedListener,
        Window.OnFrameMetricsAvailableListener {
    private final WindowAndroid windowAndroid;
    /**
     * Held weakly so the listener does not keep the Window alive; every method re-reads it and
     * gives up when it has been cleared.
     */
    private final WeakReference<Window> windowRef;
    /**
     * These two flags stop duplicate registration and make each detach a no-op when nothing was
     * attached.
     */
    private boolean transformListenerAttached;
    private boolean frameMetricsAttached;

    // Maps an Android buffer transform hint to the native value; unknown hints give 0.
    private static int convertTransformHint(int androidTransformHint) {
        // For example, hint 3 returns 5 and hint 4 returns 4, while 5, 6 or any value above 7 fall
        // through to the default 0.
        switch (androidTransformHint) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 5;
            case 4:
                return 4;
            case 7:
                return 6;
            default:
                return 0;
        }
    }

    static WindowTransformHintListener createForWindow(WindowAndroid windowAndroid) {
        // Callers must handle the null result when WindowAndroid has no Window at construction
        // time.
        if (windowAndroid.getWindow() == null) {
            return null;
        }
        return new WindowTransformHintListener(windowAndroid);
    }

    private WindowTransformHintListener(WindowAndroid windowAndroid) {
        this.windowAndroid = windowAndroid;
        this.windowRef = new WeakReference<>(windowAndroid.getWindow());
        updateListeners();
    }

    private void updateListeners() {
        Window window = windowRef.get();
        if (window == null) return;
        // Without a root surface control yet, wait for frame metrics first.
        if (window.getRootSurfaceControl() == null) {
            attachFrameMetricsListener();
            return;
        }
        attachTransformListener();
    }

    private void attachFrameMetricsListener() {
        if (frameMetricsAttached) return;
        Window window = windowRef.get();
        if (window == null) return;
        // Frame metrics callbacks arrive on the Looper of the calling thread, which is the
        // constructor's thread, since only the constructor path reaches here.
        window.addOnFrameMetricsAvailableListener(this, new Handler(Looper.myLooper()));
        frameMetricsAttached = true;
    }

    private void attachTransformListener() {
        if (transformListenerAttached) return;
        Window window = windowRef.get();
        if (window == null) return;
        AttachedSurfaceControl control = window.getRootSurfaceControl();
        if (control == null) return;
        control.addOnBufferTransformHintChangedListener(this);
        transformListenerAttached = true;
    }

    private void detachTransformListener() {
        if (!transformListenerAttached) return;
        Window window = windowRef.get();
        if (window == null) return;
        AttachedSurfaceControl control = window.getRootSurfaceControl();
        if (control == null) return;
        control.removeOnBufferTransformHintChangedListener(this);
        transformListenerAttached = false;
    }

    private void detachFrameMetricsListener() {
        if (!frameMetricsAttached) return;
        Window window = windowRef.get();
        if (window == null) return;
        window.removeOnFrameMetricsAvailableListener(this);
        frameMetricsAttached = false;
    }

    /**
     * If the Window has been collected, both detach helpers return early and leave their flags
     * set.
     */
    void detachListeners() {
        detachFrameMetricsListener();
        detachTransformListener();
    }

    int getBufferTransformHint() {
        Window window = windowRef.get();
        if (window == null) return 0;

        AttachedSurfaceControl control = window.getRootSurfaceControl();
        if (control == null) return 0;

        int androidTransformHint;
        try {
            androidTransformHint = control.getBufferTransformHint();
        } catch (NullPointerException | IllegalStateException e) {
            // A failing query is treated as an unknown hint.
            return 0;
        }
        return convertTransformHint(androidTransformHint);
    }

    @Override
    public void onBufferTransformHintChanged(int androidTransformHint) {
        // The new hint value is dropped; WindowAndroid is only told that the hint changed.
        windowAndroid.onTransformHintChanged();
    }

    @Override
    public void onFrameMetricsAvailable(
            Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
        // Runs for each frame until a root surface control appears, then detaches itself and
        // attaches the transform listener.
        if (window.getRootSurfaceControl() != null) {
            // SurfaceControl is ready so stop listening.
            detachFrameMetricsListener();
            attachTransformListener();
        }
    }
}
