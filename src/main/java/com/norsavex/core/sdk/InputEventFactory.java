/*
 * Builds synthetic key, pointer and scroll events stamped with the current uptime clock. Motion
 * and wheel events share two helpers that produce a single pointer with id 0, the mouse tool type
 * and the given coordinates. Both use the pointer source class and device id 0, and every event
 * gets equal down and event times.
 */
package com.norsavex.core.sdk;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

class InputEventFactory {
    /**
     * A single pointer with id 0, so in the events built below pointer index 0 and pointer id 0
     * always coincide.
     */
    private static MotionEvent.PointerProperties[] createPointerProperties() {
        MotionEvent.PointerProperties[] pointerProperties =
                new MotionEvent.PointerProperties[1];
        pointerProperties[0] = new MotionEvent.PointerProperties();
        pointerProperties[0].id = 0;
        pointerProperties[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        return pointerProperties;
    }

    /**
     * Coordinates are floats here; the int x and y of the public methods are widened when passed
     * in.
     */
    private static MotionEvent.PointerCoords[] createPointerCoords(float x, float y) {
        MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[1];
        pointerCoords[0] = new MotionEvent.PointerCoords();
        pointerCoords[0].x = x;
        pointerCoords[0].y = y;
        return pointerCoords;
    }

    public static KeyEvent createKeyEvent(int action, int code) {
        long now = SystemClock.uptimeMillis();
        // Any key code other than the four directional keys keeps scan code 0; for example,
        // KEYCODE_DPAD_LEFT gets 105 while KEYCODE_ENTER gets 0.
        int scanCode = 0;

        // Set scanCode for the arrow keys
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP:
                scanCode = 103;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                scanCode = 108;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                scanCode = 105;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                scanCode = 106;
                break;
        }

        // Down time and event time are both now, with no repeat count, meta state or device id, so
        // each key event looks like a fresh single press or release.
        return new KeyEvent(now, now, action, code, 0 /* repeat */,
                0 /* metaState */, 0 /* device */, scanCode);
    }

    /**
     * The action comes from the caller, but buttonState is always BUTTON_PRIMARY, so even a move
     * event built here reports the primary button as held.
     */
    public static MotionEvent createMotionEvent(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();

        MotionEvent.PointerCoords[] pointerCoords = createPointerCoords(x, y);
        MotionEvent.PointerProperties[] pointerProperties = createPointerProperties();

        return MotionEvent.obtain(
                /* downTime = */ now,
                /* eventTime = */ now,
                /* action = */ action,
                /* pointerCount = */ 1,
                /* pointerProperties = */ pointerProperties,
                /* pointerCoords = */ pointerCoords,
                /* metaState = */ 0,
                /* buttonState = */ MotionEvent.BUTTON_PRIMARY,
                /* xPrecision = */ 0,
                /* yPrecision = */ 0,
                /* deviceId = */ 0,
                /* edgeFlags = */ 0,
                /* source = */ InputDevice.SOURCE_CLASS_POINTER,
                /* flags = */ 0);
    }

    /**
     * For example, createWheelEvent(100, 200, 0f, -1f) yields one ACTION_SCROLL event at (100,
     * 200) with AXIS_HSCROLL 0 and AXIS_VSCROLL -1, and no button is reported.
     */
    public static MotionEvent createWheelEvent(int x, int y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();

        MotionEvent.PointerCoords[] pointerCoords = createPointerCoords(x, y);
        pointerCoords[0].setAxisValue(MotionEvent.AXIS_HSCROLL, dx);
        pointerCoords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, dy);

        MotionEvent.PointerProperties[] pointerProperties = createPointerProperties();

        return MotionEvent.obtain(
                /* downTime = */ now,
                /* eventTime = */ now,
                /* action = */ MotionEvent.ACTION_SCROLL,
                /* pointerCount = */ 1,
                /* pointerProperties = */ pointerProperties,
                /* pointerCoords = */ pointerCoords,
                /* metaState = */ 0,
                /* buttonState = */ 0,
                /* xPrecision = */ 0,
                /* yPrecision = */ 0,
                /* deviceId = */ 0,
                /* edgeFlags = */ 0,
                /* source = */ InputDevice.SOURCE_CLASS_POINTER,
                /* flags = */ 0);
    }
}
