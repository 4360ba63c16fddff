/*
 * Draws a bitmap cursor as a child of a FrameLayout and moves it by setting its left and top
 * margins. A VirtualCursorPositionController owns the logical position, drives motion from D-pad
 * presses and calls updatePosition with each new point. That point is the cursor's hot spot, so
 * the bitmap is offset by the hot spot before being placed. Inversion mirrors the image with a
 * matrix and switches the hot spot to the mirrored origin. After dispose, rootView is null and the
 * methods that check it throw IllegalStateException.
 */
package com.norsavex.core.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VirtualCursor {
    public static interface Client {
        void onPositionUpdate(int x, int y, int dx, int dy);
    }

    private final Client client;

    private FrameLayout container;

    private View rootView;
    private ImageView imageView;

    private VirtualCursorPositionController positionController;

    /**
     * While true, show and hide return early, so visibility stays as it was when locked.
     */
    private boolean visibilityLocked;

    private boolean invertX;
    private boolean invertY;

    private int originX;
    private int originY;

    /**
     * The origin measured from the right and bottom edges, used as the hot spot on an inverted
     * axis. Example: a 32 px wide bitmap with origin x 4 gives a mirrored x of 28.
     */
    private int mirroredOriginX;
    private int mirroredOriginY;

    private int hotSpotX;
    private int hotSpotY;

    private float centerX;
    private float centerY;


    /**
     * x and y are the hot-spot position in container coordinates; dx and dy go to the client
     * unchanged.
     */
    private void updatePosition(int x, int y, int dx, int dy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // Example: with hot spot (4, 4), a cursor at (100, 50) puts the bitmap's top-left corner
        // at (96, 46).
        params.leftMargin = x - hotSpotX;
        params.topMargin = y - hotSpotY;
        rootView.setLayoutParams(params);

        if (client != null) {
            client.onPositionUpdate(x, y, dx, dy);
        }
    }

    private void ensureNotDisposed() {
        if (rootView == null) {
            throw new IllegalStateException("VirtualCursor disposed");
        }
    }

    public VirtualCursor(FrameLayout container, Client client, Bitmap bitmap, Point origin, int contentWidth, int contentHeight) {
        this.client = client;
        this.container = container;

        this.imageView = new ImageView(container.getContext());
        // createRootView runs from this constructor, so an override runs before the subclass's own
        // fields are initialised.
        this.rootView = createRootView(imageView);

        imageView.setImageBitmap(bitmap);
        // Starts hidden; show makes it visible.
        rootView.setVisibility(View.INVISIBLE);
        container.addView(rootView, bitmap.getWidth(), bitmap.getHeight());

        this.centerX = bitmap.getWidth() / 2;
        this.centerY = bitmap.getHeight() / 2;

        this.originX = origin.x;
        this.originY = origin.y;
        this.mirroredOriginX = bitmap.getWidth() - originX;
        this.mirroredOriginY = bitmap.getHeight() - originY;

        // invertX and invertY are still false here, so the hot spot starts at the given origin.
        this.hotSpotX = invertX ? mirroredOriginX : originX;
        this.hotSpotY = invertY ? mirroredOriginY : originY;

        // The controller starts at (0, 0), is bounded by the content size, and reports each move
        // through updatePosition.
        this.positionController = new VirtualCursorPositionController(this::updatePosition,
            container.getContext(),
            new Point(contentWidth, contentHeight));
    }

    protected View createRootView(ImageView imageView) {
        return imageView;
    }

    public void dispose() {
        ensureNotDisposed();
        positionController.dispose();
        container.removeView(rootView);
        rootView = null;
        imageView = null;
    }

    protected Point getHotSpot() {
        return new Point(hotSpotX, hotSpotY);
    }

    public void hide() {
        ensureNotDisposed();

        if (visibilityLocked) {
            return;
        }

        rootView.setVisibility(View.INVISIBLE);
    }

    public boolean isVisible() {
        ensureNotDisposed();
        return (rootView.getVisibility() == View.VISIBLE);
    }

    public void lockVisibility() {
        ensureNotDisposed();
        visibilityLocked = true;
    }

    public void onButtonDown(KeyEvent event) {
        positionController.onButtonDown(event);
    }

    public void onButtonUp() {
        positionController.onButtonUp();
    }

    public void setBitmap(Bitmap bitmap, int x, int y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();

        // The current hot-spot point is computed with the old hot spot, so the cursor tip stays at
        // the same place after the bitmap and origin change.
        int cursorX = params.leftMargin + hotSpotX;
        int cursorY = params.topMargin + hotSpotY;

        this.originX = x;
        this.originY = y;
        this.mirroredOriginX = bitmap.getWidth() - originX;
        this.mirroredOriginY = bitmap.getHeight() - originY;

        this.centerX = bitmap.getWidth() / 2;
        this.centerY = bitmap.getHeight() / 2;

        this.hotSpotX = invertX ? mirroredOriginX : originX;
        this.hotSpotY = invertY ? mirroredOriginY : originY;

        imageView.setImageBitmap(bitmap);
        // Reapplies the mirror around the new bitmap's center when either axis is inverted.
        if (invertX || invertY) {
            Matrix matrix = new Matrix();
            matrix.postScale(invertX ? -1 : 1, invertY ? -1 : 1, centerX, centerY);
            imageView.setImageMatrix(matrix);
        }

        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        params.leftMargin = cursorX - hotSpotX;
        params.topMargin = cursorY - hotSpotY;

        rootView.setLayoutParams(params);
    }

    public void setCursorInversion(boolean invertX, boolean invertY) {
        // An unchanged setting returns early and keeps the current matrix and hot spot.
        if (this.invertX == invertX && this.invertY == invertY) {
            return;
        }
        this.invertX = invertX;
        this.invertY = invertY;

        Matrix matrix = new Matrix();

        int mx = this.invertX ? -1 : 1;
        int my = this.invertY ? -1 : 1;

        // The MATRIX scale type is needed for setImageMatrix to affect drawing.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.postScale(mx, my, centerX, centerY);
        imageView.setImageMatrix(matrix);

        // Only the hot spot changes here; the margins stay as they are and use the new hot spot on
        // the next updatePosition.
        hotSpotX = this.invertX ? mirroredOriginX : originX;
        hotSpotY = this.invertY ? mirroredOriginY : originY;
    }

    public void setPosition(int x, int y) {
        ensureNotDisposed();
        positionController.setPosition(new Point(x, y));
    }

    public void show() {
        ensureNotDisposed();

        if (visibilityLocked) {
            return;
        }

        rootView.setVisibility(View.VISIBLE);
    }

    public void unlockVisibility() {
        ensureNotDisposed();
        visibilityLocked = false;
    }

    public void updateContentSize(int contentWidth, int contentHeight) {
        positionController.updateContentSize(contentWidth, contentHeight);
    }
}
