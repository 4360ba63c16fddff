// Stand-in for Chromium's org.chromium.components.embedder_support.view.ContentView (engine Java
// API, not served by a registry), under the name the code writes: the view a WebContents draws
// into, and its InternalAccessDelegate. It is a text editor while an editable node of its page has
// focus (ImeState).
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.a_2;

public class WebContentView extends FrameLayout implements a_2.a_3 {
    private WebContents mWebContents;

    public WebContentView(Context context, Object eventOffsetHandler, WebContents webContents) {
        super(context, null, android.R.attr.webViewStyle);
        mWebContents = webContents;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setWebContents(WebContents webContents) {
        mWebContents = webContents;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return mWebContents != null && ImeState.of(mWebContents).isEditing();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return mWebContents == null ? null : ImeState.of(mWebContents).onCreateInputConnection(this, outAttrs);
    }

    @Override
    public boolean super_dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean super_onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean super_onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onScrollChanged(int lPix, int tPix, int oldlPix, int oldtPix) {
        super.onScrollChanged(lPix, tPix, oldlPix, oldtPix);
    }
}
