/*
 * Callbacks for show, resize and hide events, plus queries for whether the implementer is enabled
 * and visible.
 */
package unnamed;

interface SessionCallbacks {
    public void onShow();

    public void onResize(int width, int height);

    public void onHide();

    public boolean isEnabled();

    public boolean isVisible();
}
