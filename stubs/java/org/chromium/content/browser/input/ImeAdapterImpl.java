// Stand-in for Chromium's org.chromium.content.browser.input.ImeAdapterImpl (engine Java API, not
// served by a registry): holds the IME event observers of one WebContents. c_2 is the vendor's
// IME callback interface that the code implements.
package org.chromium.content.browser.input;

import android.graphics.Rect;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImeStateObserver;

public class ImeAdapterImpl {
    private final List<ImeStateObserver> mEventObservers = new ArrayList<>();

    public interface c_2 {
        void onRemapKey(long keyInfo);

        void onCaretBoundsChanged(Rect bounds);

        boolean shouldScrollFocusedEditableNodeIntoView();
    }

    public static ImeAdapterImpl fromWebContents(WebContents webContents) {
        return ((WebContentsImpl) webContents).getOrSetUserData(ImeAdapterImpl.class, contents -> new ImeAdapterImpl());
    }

    public void addEventObserver(ImeStateObserver observer) {
        mEventObservers.add(observer);
    }
}
