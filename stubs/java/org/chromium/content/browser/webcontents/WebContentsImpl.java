// Stand-in for Chromium's org.chromium.content.browser.webcontents.WebContentsImpl (engine Java
// API, not served by a registry). The engine side subclasses it; it keeps the per-contents user
// data (SelectPopup, ImeAdapterImpl, MediaSessionImpl, ... ) and the registered observers.
package org.chromium.content.browser.webcontents;

import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WebContentsImpl implements WebContents {
    private final Map<Class<?>, Object> mUserData = new HashMap<>();
    private final List<WebContentsObserver> mObservers = new ArrayList<>();

    public interface UserDataFactory<T> {
        T create(WebContents webContents);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrSetUserData(Class<T> key, UserDataFactory<T> factory) {
        Object data = mUserData.get(key);
        if (data == null && factory != null) {
            data = factory.create(this);
            mUserData.put(key, data);
        }
        return (T) data;
    }

    public void addObserver(WebContentsObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(WebContentsObserver observer) {
        mObservers.remove(observer);
    }

    public List<WebContentsObserver> getObservers() {
        return new ArrayList<>(mObservers);
    }
}
