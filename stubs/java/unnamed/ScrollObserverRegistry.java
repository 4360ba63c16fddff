// Stand-in for Chromium's org.chromium.content_public.browser.GestureListenerManager (engine Java
// API, not served by a registry), under the name the code writes: the scroll observers of one
// WebContents.
package unnamed;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

import java.util.ArrayList;
import java.util.List;

public class ScrollObserverRegistry {
    private final List<ScrollObserver> mObservers = new ArrayList<>();

    public static ScrollObserverRegistry of(WebContents webContents) {
        return ((WebContentsImpl) webContents).getOrSetUserData(ScrollObserverRegistry.class, contents -> new ScrollObserverRegistry());
    }

    public void addObserver(ScrollObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(ScrollObserver observer) {
        mObservers.remove(observer);
    }
}
