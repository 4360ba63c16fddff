/*
 * Implements EventForwarder.Natives as a thin pass-through. Each method asserts a nonzero
 * nativeEventForwarder handle, then hands that handle, the caller and every other argument in
 * declared order to one UnsafeBridge method. Where the interface declares a boolean, the method
 * returns the bridge's result. The methods share no state, and getNatives decides on each call
 * whether callers get a test instance or a new EventForwarderJni.
 */
package org.chromium.ui.base;

import android.view.KeyEvent;
import android.view.MotionEvent;

import unnamed.NativeLibraryStatus;
import unnamed.TestMocker;
import unnamed.UnsafeBridge;

class EventForwarderJni implements EventForwarder.Natives {

    /**
     * Takes precedence over the native path in getNatives, but only while UnsafeBridge.DEBUG is
     * set.
     */
    private static EventForwarder.Natives testInstance;

    public static final TestMocker testHooks = new TestMocker() {};

    @Override
    public boolean onTouchEventFull(long nativeEventForwarder, EventForwarder caller,
            MotionEvent event, long timeMs, long eventTime, int action, int pointerCount,
            int historySize, int actionIndex, float pointerX0, float pointerY0, float pointerX1,
            float pointerY1, int pointerId0, int pointerId1, float touchMajor0, float touchMajor1,
            float touchMinor0, float touchMinor1, float orientation0, float orientation1,
            float tilt0, float tilt1, float rawX, float rawY,
            int toolType0, int toolType1, int buttonState, int metaState, int flags,
            boolean isTouchHandleEvent) {
        // With assertions disabled, a zero handle reaches UnsafeBridge unchecked; the same holds
        // for every method in this class.
        assert nativeEventForwarder != 0;
        // All 31 arguments go through in declaration order. Per-pointer fields exist only for
        // slots 0 and 1, while pointerCount and historySize travel as separate counts.
        return UnsafeBridge.checkLargeRecord(nativeEventForwarder, caller, event, timeMs, eventTime, action, pointerCount, historySize, actionIndex, pointerX0, pointerY0, pointerX1, pointerY1, pointerId0, pointerId1, touchMajor0, touchMajor1, touchMinor0, touchMinor1, orientation0, orientation1, tilt0, tilt1, rawX, rawY, toolType0, toolType1, buttonState, metaState, flags, isTouchHandleEvent);
    }

    @Override
    public boolean onTouchEvent(long nativeEventForwarder, EventForwarder caller,
            MotionEvent event, long eventTime) {
        assert nativeEventForwarder != 0;
        // Short form that carries just the MotionEvent and its event time and returns the bridge
        // result directly.
        return UnsafeBridge.checkRefOffset(nativeEventForwarder, caller, event, eventTime);
    }

    @Override
    public void onTouchEventAck(long nativeEventForwarder, EventForwarder caller,
            long nativeTouchEventWithLatencyInfo, boolean consumed) {
        // Only the forwarder handle is asserted; nativeTouchEventWithLatencyInfo is passed on
        // without any check here.
        assert nativeEventForwarder != 0;
        UnsafeBridge.putLongFlag(nativeEventForwarder, caller, nativeTouchEventWithLatencyInfo, consumed);
    }

    @Override
    public boolean onKeyEventWithFlags(long nativeEventForwarder, EventForwarder caller,
            KeyEvent event, int flags) {
        assert nativeEventForwarder != 0;
        // Differs from dispatchKeyEvent only by the extra flags argument, which goes to a
        // different bridge method.
        return UnsafeBridge.checkRefIndex(nativeEventForwarder, caller, event, flags);
    }

    @Override
    public boolean dispatchKeyEvent(long nativeEventForwarder, EventForwarder caller,
            KeyEvent event) {
        assert nativeEventForwarder != 0;
        return UnsafeBridge.compareAndSwapRef(nativeEventForwarder, caller, event);
    }

    @Override
    public void onMouseEvent(long nativeEventForwarder, EventForwarder caller, long timeMs,
            int action, float x, float y, int pointerId,
            float pressure, float orientationDeg, float tilt, int buttonState, int eventButton,
            int pointerCount, int toolType) {
        assert nativeEventForwarder != 0;
        // Unlike the touch paths, no MotionEvent is passed; all twelve values after caller arrive
        // already unpacked.
        UnsafeBridge.putComplexRecord(nativeEventForwarder, caller, timeMs, action, x, y, pointerId, pressure, orientationDeg, tilt, buttonState, eventButton, pointerCount, toolType);
    }

    @Override
    public void onFlingStart(long nativeEventForwarder, EventForwarder caller, float vx, float vy) {
        assert nativeEventForwarder != 0;
        UnsafeBridge.putFloatSpan(nativeEventForwarder, caller, vx, vy);
    }

    @Override
    public void onScrollBegin(long nativeEventForwarder, EventForwarder caller, long eventTimeMs,
            float hintX, float hintY, boolean targetViewport, boolean fromGamepad) {
        assert nativeEventForwarder != 0;
        // eventTimeMs, both hint coordinates and both flags are forwarded unchanged, with no
        // validation before the bridge call.
        UnsafeBridge.putFloatFlags(nativeEventForwarder, caller, eventTimeMs, hintX, hintY, targetViewport, fromGamepad);
    }

    @Override
    public void onScrollUpdate(long nativeEventForwarder, EventForwarder caller, float dx, float dy) {
        assert nativeEventForwarder != 0;
        UnsafeBridge.putFloatPair(nativeEventForwarder, caller, dx, dy);
    }

    @Override
    public void forwardGenericGesture(long nativeEventForwarder, EventForwarder caller, int type,
            float x, float y, float deltaX, float deltaY, String[] modifierNames,
            String mappingName) {
        assert nativeEventForwarder != 0;
        // modifierNames and mappingName are handed over as received, with no null or length check
        // in this method.
        UnsafeBridge.putLayoutRecord(nativeEventForwarder, caller, type, x, y, deltaX, deltaY, modifierNames, mappingName);
    }

    // Returns the test instance when one is set, else the native implementation.
    public static EventForwarder.Natives getNatives() {
        if (UnsafeBridge.DEBUG) {
            // In DEBUG builds a set test instance wins. If none is set and TRACE is on, the call
            // throws instead of falling back to native code.
            if (testInstance != null) {
                return testInstance;
            }
            if (UnsafeBridge.TRACE) {
                throw new UnsupportedOperationException(
                        "No mock found for the native implementation of"
                        + " EventForwarder.Natives. The current configuration requires"
                        + " implementations be mocked.");
            }
        }
        // Reached when DEBUG is off or no test instance exists; each call builds a new
        // EventForwarderJni after NativeLibraryStatus.checkLoaded().
        NativeLibraryStatus.checkLoaded();
        return new EventForwarderJni();
    }
}
