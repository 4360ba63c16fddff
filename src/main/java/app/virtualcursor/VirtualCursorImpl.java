package app.virtualcursor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.PointerIcon;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsavex.core.sdk.VirtualCursor;

/**
 * The web view's cursor with a pressed and a long-pressed look, and the hotspot of each pointer
 * type the page asks for.
 */
public class VirtualCursorImpl extends VirtualCursor {
    private static final float PRESSED_SCALE = 0.85f;
    private static final float LONG_PRESSED_ALPHA = 0.6f;

    private ImageView imageView;

    public VirtualCursorImpl(FrameLayout container, Client client, Bitmap bitmap, Point origin,
                             int contentWidth, int contentHeight) {
        super(container, client, bitmap, origin, contentWidth, contentHeight);
    }

    @Override
    protected View createRootView(ImageView imageView) {
        // Called from the super constructor, before this class's fields are initialized.
        this.imageView = imageView;
        return imageView;
    }

    public void press() {
        imageView.setScaleX(PRESSED_SCALE);
        imageView.setScaleY(PRESSED_SCALE);
    }

    public void longPress() {
        press();
        imageView.setAlpha(LONG_PRESSED_ALPHA);
    }

    public void release() {
        imageView.setScaleX(1.0f);
        imageView.setScaleY(1.0f);
        imageView.setAlpha(1.0f);
    }

    /**
     * The hand points with its fingertip, a third of the way across the top edge; every other
     * pointer type points with its top-left corner.
     */
    public Point getScrollPoint(int scrollCursorId) {
        if (scrollCursorId == PointerIcon.TYPE_HAND && imageView.getDrawable() != null) {
            return new Point(imageView.getDrawable().getIntrinsicWidth() / 3, 0);
        }
        return new Point(0, 0);
    }
}
