/*
 * Moves a logical cursor point inside content bounds while a D-pad key is held, stepping once per
 * display frame through Choreographer. onButtonDown picks a direction and starts the frame loop;
 * each frame moves the point, clamps it to the bounds and reports it. onButtonUp stops the loop
 * and reports the final point with zero deltas. The dx and dy reported during motion are the parts
 * of the step that clamping cut off, not the step itself.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Choreographer;
import android.view.KeyEvent;

class VirtualCursorPositionController {
    private final static float CURSOR_SPEED = 15.0f;
    private final static float MAX_PIXEL_DELTA = 30.0f;

    public static interface Client {
        void onPositionUpdate(int x, int y, int dx, int dy);
    }

    private final Client client;
    private final Choreographer choreographer;

    private PointF bounds;
    private PointF position;
    /**
     * A unit vector along one axis; an unrecognised key keeps the previous direction.
     */
    private PointF direction = new PointF(0, 0);

    private boolean active;
    /**
     * Time of the first frame of the current press, reset to 0 on release and not advanced per
     * frame.
     */
    private long lastFrameTime;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Once the button is released, the callback returns without reposting, which ends the
            // loop.
            if (!active) {
                return;
            }
            if (lastFrameTime == 0) {
                lastFrameTime = frameTimeNanos;
            }

            moveCursor(frameTimeNanos);

            choreographer.postFrameCallback(this);
        }
    };

    private float clampCoordinate(float coord, float max) {
        return Math.max(0, Math.min(max, coord));
    }

    private void moveCursor(long frameTimeNanos)
    {
        float delta;

        // The step grows with the time since the press began: at 15 per second, holding for 0.5 s
        // gives 7.5 px per frame, and the 30 px cap is reached after 2 s. The first frame gives 0,
        // which is raised to 1.
        delta = (float)(frameTimeNanos - lastFrameTime) / 1e9f * CURSOR_SPEED;
        delta = Math.max(delta, 1.0f);
        delta = Math.min(delta, MAX_PIXEL_DELTA);

        float dx = direction.x * delta;
        float dy = direction.y * delta;

        position.offset(dx, dy);

        // clamp cursor coordinates
        float x = position.x;
        float y = position.y;

        // Coordinates run from 0 to size minus 1: a width of 1920 allows x from 0 to 1919.
        position.x = clampCoordinate(x, bounds.x - 1);
        position.y = clampCoordinate(y, bounds.y - 1);

        // amount cut off by clamping
        dx = x - position.x;
        dy = y - position.y;

        // The casts truncate toward zero, so fractional positions and cut-offs are dropped in the
        // report.
        client.onPositionUpdate((int)position.x, (int)position.y, (int)dx, (int)dy);
    }

    private void setDirectionFromKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = new PointF(-1, 0);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = new PointF(1, 0);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = new PointF(0, -1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = new PointF(0, 1);
                break;
        }
    }

    public VirtualCursorPositionController(Client client, Context context, Point contentSize) {
        this.client = client;
        choreographer = Choreographer.getInstance();

        bounds = new PointF(contentSize.x, contentSize.y);

        position = new PointF(0, 0);
    }

    public void dispose() {
        choreographer.removeFrameCallback(frameCallback);
    }

    public void onButtonDown(KeyEvent event) {
        // A second key while one is held is ignored, so the direction cannot change during a
        // press.
        if (active) {
            return;
        }

        active = true;

        setDirectionFromKey(event);

        // Removing first keeps a single callback queued if one is still pending.
        choreographer.removeFrameCallback(frameCallback);
        choreographer.postFrameCallback(frameCallback);
    }

    public void onButtonUp() {
        active = false;
        lastFrameTime = 0;

        client.onPositionUpdate((int)position.x, (int)position.y, 0, 0);
    }

    public void setPosition(Point position) {
        this.position = new PointF(position.x, position.y);
        // The new point is not clamped here; it is only clamped on the next frame of motion.
        client.onPositionUpdate(position.x, position.y, 0, 0);
    }

    public void updateContentSize(int contentWidth, int contentHeight) {
        // The current position is not re-clamped until the next move.
        bounds.x = contentWidth;
        bounds.y = contentHeight;
    }
}
