// Stand-in for Chromium's IME state of a WebContents (ImeAdapter; engine Java API, not served by a
// registry), under the name the code writes. Without the engine no editable node has focus.
package unnamed;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

public class ImeState {
    private boolean mIsEditing;

    public static ImeState of(WebContents webContents) {
        return ((WebContentsImpl) webContents).getOrSetUserData(ImeState.class, contents -> new ImeState());
    }

    public boolean isEditing() {
        return mIsEditing;
    }
}
