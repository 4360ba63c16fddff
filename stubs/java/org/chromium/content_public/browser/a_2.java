// Stand-in for Chromium's org.chromium.content_public.browser.ViewEventSink (engine Java API, not
// served by a registry), under the name the code writes. a(WebContents) = from, a(boolean) =
// onViewFocusChanged, b(boolean) = setHideKeyboardOnBlur; a_3 = InternalAccessDelegate.
package org.chromium.content_public.browser;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.chromium.content.browser.webcontents.WebContentsImpl;

public class a_2 {
    private boolean mHasFocus;
    private boolean mHideKeyboardOnBlur;

    public interface a_3 {
        boolean super_dispatchKeyEvent(KeyEvent event);

        boolean super_onGenericMotionEvent(MotionEvent event);

        boolean super_onKeyUp(int keyCode, KeyEvent event);

        void onScrollChanged(int lPix, int tPix, int oldlPix, int oldtPix);
    }

    public static a_2 a(WebContents webContents) {
        return ((WebContentsImpl) webContents).getOrSetUserData(a_2.class, contents -> new a_2());
    }

    public void a(boolean hasFocus) {
        mHasFocus = hasFocus;
    }

    public void b(boolean hideKeyboardOnBlur) {
        mHideKeyboardOnBlur = hideKeyboardOnBlur;
    }
}
