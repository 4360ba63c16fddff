// Stand-in for Chromium's org.chromium.ui.base.ViewAndroidDelegate (engine Java API, not served by
// a registry): ties a WebContents to its container view.
package org.chromium.ui.base;

import android.view.ViewGroup;

public class ViewAndroidDelegate {
    protected final ViewGroup mContainerView;

    protected ViewAndroidDelegate(ViewGroup containerView) {
        mContainerView = containerView;
    }

    public ViewGroup getContainerView() {
        return mContainerView;
    }

    public void onCursorChanged(int cursorType) {
    }
}
