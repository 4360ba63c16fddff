// Stand-in for Chromium's org.chromium.ui.base.EventForwarder (engine Java API, not served by a
// registry): hands input to the engine, which subclasses it. Without an engine no event is handled.
// a(KeyEvent) = dispatchKeyEvent, a(long) = cancelFling, a(int, int) = scrollBy. Natives lists the
// calls EventForwarderJni forwards to the engine.
package org.chromium.ui.base;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Each method here has an empty body or a fixed result, whereas Chromium's versions forward the
 * call to the native forwarder.
 */
public class EventForwarder {
    public interface Natives {
        boolean onTouchEventFull(long nativeEventForwarder, EventForwarder caller, MotionEvent event,
                long timeMs, long eventTime, int action, int pointerCount, int historySize,
                int actionIndex, float pointerX0, float pointerY0, float pointerX1, float pointerY1,
                int pointerId0, int pointerId1, float touchMajor0, float touchMajor1,
                float touchMinor0, float touchMinor1, float orientation0, float orientation1,
                float tilt0, float tilt1, float rawX, float rawY, int toolType0, int toolType1,
                int buttonState, int metaState, int flags, boolean isTouchHandleEvent);

        boolean onTouchEvent(long nativeEventForwarder, EventForwarder caller, MotionEvent event, long eventTime);

        void onTouchEventAck(long nativeEventForwarder, EventForwarder caller,
                long nativeTouchEventWithLatencyInfo, boolean consumed);

        boolean onKeyEventWithFlags(long nativeEventForwarder, EventForwarder caller, KeyEvent event, int flags);

        boolean dispatchKeyEvent(long nativeEventForwarder, EventForwarder caller, KeyEvent event);

        void onMouseEvent(long nativeEventForwarder, EventForwarder caller, long timeMs, int action,
                float x, float y, int pointerId, float pressure, float orientationDeg, float tilt,
                int buttonState, int eventButton, int pointerCount, int toolType);

        void onFlingStart(long nativeEventForwarder, EventForwarder caller, float vx, float vy);

        void onScrollBegin(long nativeEventForwarder, EventForwarder caller, long eventTimeMs,
                float hintX, float hintY, boolean targetViewport, boolean fromGamepad);

        void onScrollUpdate(long nativeEventForwarder, EventForwarder caller, float dx, float dy);

        void forwardGenericGesture(long nativeEventForwarder, EventForwarder caller, int type,
                float x, float y, float deltaX, float deltaY, String[] modifierNames, String mappingName);
    }

    /**
     * This always returns false, whereas Chromium's dispatchKeyEvent passes the event to the
     * engine and returns the engine's answer.
     */
    public boolean a(KeyEvent event) {
        return false;
    }

    public void a(long timeMs) {
    }

    public void a(int dx, int dy) {
    }

    public void startFling(long timeMs, float velocityX, float velocityY, boolean syntheticScroll,
            boolean preventBoosting) {
    }
}
