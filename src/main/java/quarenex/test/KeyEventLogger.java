/*
 * Logs each key event's full text, its canceled and long-press flags, and a separator line to the
 * debug log.
 */
package quarenex.test;

import android.util.Log;
import android.view.KeyEvent;

public class KeyEventLogger implements KeyEventListener {
    @Override
    public void onKeyEvent(KeyEvent keyEvent) {
        Log.d("quarenex_[keyevent-test]", keyEvent.toString());
        Log.d("quarenex_[keyevent-test]", "IsCanceled: " + keyEvent.isCanceled());
        Log.d("quarenex_[keyevent-test]", "IsLongPress: " + keyEvent.isLongPress());
        Log.d("quarenex_[keyevent-test]", "============================");
    }
}
