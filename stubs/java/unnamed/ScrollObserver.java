// Stand-in for Chromium's org.chromium.content_public.browser.GestureStateListener (engine Java
// API, not served by a registry), under the name the code writes.
package unnamed;

public abstract class ScrollObserver {
    public void onScrollStarted(int scrollOffsetY, int scrollExtentY, boolean isDirectionUp) {
    }

    public void onScrollEnded(int scrollOffsetY, int scrollExtentY) {
    }

    public void didOverscroll(float accumulatedOverscrollX, float accumulatedOverscrollY) {
    }

    public void onScrollUpdateGestureConsumed() {
    }
}
