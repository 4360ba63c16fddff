// Stand-in for Chromium's IME state of a WebContents (ImeAdapter; engine Java API, not served by a
// registry), under the name the code writes. The engine tells it when an editable node of the page
// takes or loses focus; while one has focus the content view is a text editor, and the
// InputConnection it hands out edits that node's text. Of the keys sent through it the node takes DEL;
// every other key goes to the page, as the engine's EventForwarder does.
package unnamed;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

public class ImeState {
    private final WebContents mWebContents;
    private Editable mFocusedText;

    private ImeState(WebContents webContents) {
        mWebContents = webContents;
    }

    public static ImeState of(WebContents webContents) {
        return ((WebContentsImpl) webContents).getOrSetUserData(ImeState.class, ImeState::new);
    }

    public boolean isEditing() {
        return mFocusedText != null;
    }

    /** The text of the focused editable node, or null when none has focus. */
    public void setFocusedText(Editable text) {
        mFocusedText = text;
    }

    public InputConnection onCreateInputConnection(View view, EditorInfo outAttrs) {
        Editable text = mFocusedText;
        if (text == null)
            return null;
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.initialSelStart = Selection.getSelectionStart(text);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(text);
        return new BaseInputConnection(view, true) {
            @Override
            public Editable getEditable() {
                return text;
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_DEL)
                    return mWebContents.h().a(event);
                // DEL deletes the selection, or the character before the cursor.
                int start = Math.min(Selection.getSelectionStart(text), Selection.getSelectionEnd(text));
                int end = Math.max(Selection.getSelectionStart(text), Selection.getSelectionEnd(text));
                if (event.getAction() == KeyEvent.ACTION_DOWN && end > 0)
                    text.delete(start == end ? start - 1 : start, end);
                return true;
            }
        };
    }
}
