/*
 * Receives key events. The default implementation ignores them.
 */
package quarenex.test;

import android.view.KeyEvent;

public interface KeyEventListener {
    default void onKeyEvent(KeyEvent keyEvent) { }
}
