/*
 * Holds a fixed pair of per-axis scale factors and maps between two coordinate spaces with them.
 * Rectangles are multiplied by the factors. Motion events are rebuilt as new events whose pointer
 * coordinates are divided by the factors, leaving the original event untouched. The only mutable
 * state is the cached reflection handle for setActionButton, held per instance.
 */
package com.norsavex.core.sdk;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Keeps track of scaling on independent axes and applies it to
 * motion events and rectangles.
 */
class ContentScale {

    public ContentScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Copies the action button from one event to another by calling
     * MotionEvent.setActionButton through reflection.
     */
    private void copyActionButton(final MotionEvent from, final MotionEvent to) {
        try {
            // The method is looked up once per instance and reused; if the lookup throws, the
            // field stays null and the lookup is tried again on the next event.
            if (setActionButtonMethod == null) {
                String className = "android.view.MotionEvent";
                Class<?> cls = Class.forName(className);
                setActionButtonMethod = cls.getMethod("setActionButton", int.class);
            }
            setActionButtonMethod.invoke(to, from.getActionButton());
        } catch (Exception e) {
            Log.w("quarenex_ContentScale",
                "Unable to call android.view.MotionEvent.setActionButton(). Clicks may not work.", e);
        }
    }

    /**
     * Returns a copy of the event with pointer coordinates divided by the scale,
     * or multiplied by it when inverse is set.
     */
    public MotionEvent scaleMotionEvent(MotionEvent ev, boolean inverse) {
        final int pointerCount = ev.getPointerCount();
        final MotionEvent.PointerProperties[] pointerProperties =
                new MotionEvent.PointerProperties[pointerCount];
        final MotionEvent.PointerCoords[] pointerCoords =
                new MotionEvent.PointerCoords[pointerCount];

        float scaleX = getScaleX();
        float scaleY = getScaleY();

        // Swapping in the reciprocals turns the division in the loop into a multiplication, e.g.
        // with scaleX 2 a pointer at x=100 becomes 50, or 200 when inverse is set.
        if (inverse) {
            float inverseScaleX = 1f / scaleX;
            float inverseScaleY = 1f / scaleY;
            scaleX = inverseScaleX;
            scaleY = inverseScaleY;
        }

        for (int i = 0; i < ev.getPointerCount(); ++i) {
            pointerProperties[i] = new MotionEvent.PointerProperties();
            ev.getPointerProperties(i, pointerProperties[i]);
            pointerCoords[i] = new MotionEvent.PointerCoords();
            // getPointerCoords fills a fresh PointerCoords, so scaling it below leaves the source
            // event unchanged.
            ev.getPointerCoords(i, pointerCoords[i]);
            pointerCoords[i].x /= scaleX;
            pointerCoords[i].y /= scaleY;
        }

        // Everything except the pointer coordinates (times, action, meta and button state,
        // precision, device, edge flags, source, flags) is copied from the source event.
        final MotionEvent ret = MotionEvent
            .obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(),
            pointerCount, pointerProperties, pointerCoords, ev.getMetaState(),
            ev.getButtonState(), ev.getXPrecision(), ev.getYPrecision(),
            ev.getDeviceId(), ev.getEdgeFlags(), ev.getSource(), ev.getFlags());
        copyActionButton(ev, ret);
        return ret;
    }

    public Rect scaleRect(Rect input){
        Rect Retval = new Rect();

        float scaleX = getScaleX();
        float scaleY = getScaleY();

        // Unlike scaleMotionEvent, this multiplies, and the int cast truncates toward zero, e.g.
        // left 15 at scale 1.5 gives 22, and -3 at scale 1.5 gives -4.
        Retval.left = (int)(input.left * scaleX);
        Retval.top = (int)(input.top * scaleY);
        Retval.right = (int)(input.right * scaleX);
        Retval.bottom = (int)(input.bottom * scaleY);

        return Retval;
    }

    private final float scaleX;
    private final float scaleY;

    private Method setActionButtonMethod;

}
