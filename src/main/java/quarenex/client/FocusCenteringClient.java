/*
 * When the host reports that focus visibility changed, places the view so the focused area moves
 * toward the middle of the visible screen rect, clamped by the view's edges against that rect.
 */
package quarenex.client;

import android.graphics.Rect;

import com.norsavex.core.sdk.ChromeClient;
import com.norsavex.core.sdk.ViewBase;

public abstract class FocusCenteringClient implements ChromeClient {
  @Override
  public void onFocusedAreaVisibilityChanged(ViewBase view, Rect viewVisibleScreenRect, Rect focusAreaScreenRect) {

    int adjustX = 0;
    int adjustY = 0;

    // Shift the view towards centring the focused area, clamped to the visible screen edges
    if (focusAreaScreenRect != null && viewVisibleScreenRect != null) {
      // Offset at which the focused area would sit centred. For example, a visible width of 1000
      // and a focus width of 200 give centerX 400, so a focus at left 700 asks for -300.
      int centerX = (viewVisibleScreenRect.width() - focusAreaScreenRect.width()) / 2;
      int centerY = (viewVisibleScreenRect.height() - focusAreaScreenRect.height()) / 2;

      // The first bound comes from the left or top edges, and the max with the right or bottom
      // edges then takes precedence over it.
      adjustX = Math.min(centerX - focusAreaScreenRect.left, viewVisibleScreenRect.left - view.getLeft());
      adjustX = Math.max(adjustX, viewVisibleScreenRect.right - view.getRight());
      adjustY = Math.min(centerY - focusAreaScreenRect.top, viewVisibleScreenRect.top - view.getTop());
      adjustY = Math.max(adjustY, viewVisibleScreenRect.bottom - view.getBottom());
    }

    // If either rect is null both values stay 0 and are still applied.
    view.setX(adjustX);
    view.setY(adjustY);
  }
}
