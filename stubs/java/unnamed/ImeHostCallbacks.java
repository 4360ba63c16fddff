// Stand-in for Chromium's org.chromium.content_public.browser.InputMethodManagerWrapper (engine Java
// API, not served by a registry), under the name the code writes.
package unnamed;

import android.os.IBinder;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;

import org.chromium.ui.base.WindowAndroid;

public interface ImeHostCallbacks {
    void onWindowAndroidChanged(WindowAndroid windowAndroid);

    boolean isActive(View view);

    void onInputConnectionCreated();

    void showSoftInput(View view, int flags, ResultReceiver resultReceiver);

    boolean hideSoftInputFromWindow(IBinder windowToken, int flags, ResultReceiver resultReceiver);

    void restartInput(View view);

    void updateExtractedText(View view, int token, ExtractedText text);

    void updateCursorAnchorInfo(View view, CursorAnchorInfo cursorAnchorInfo);

    void updateSelection(View view, int selStart, int selEnd, int candidatesStart, int candidatesEnd);
}
