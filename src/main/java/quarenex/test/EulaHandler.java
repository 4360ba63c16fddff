/*
 * Applies a EULA decision carried in an intent. It saves the decision to the prefs first, then
 * calls the accept or decline callback.
 */
package quarenex.test;

import android.content.Intent;
import android.util.Log;

import eula.EulaCallback;
import eula.EulaPrefs;

public class EulaHandler {
    private EulaCallback callback;
    private EulaPrefs prefs;

    public EulaHandler(EulaCallback callback, EulaPrefs prefs) {
        this.callback = callback;
        this.prefs = prefs;
    }

    public void handleEula(Intent intent) {
        if (intent.hasExtra("EULA")) {
            // A non-boolean value reads as the default false, and is saved and reported as a
            // decline.
            boolean isAccept = intent.getBooleanExtra("EULA",false);
            prefs.setEulaAccepted(isAccept);
            if (isAccept) {
                callback.onAccepted();
                Log.d("quarenex_[eula]", "Accept Eula");
            } else {
                callback.onDeclined();
                Log.d("quarenex_[eula]", "Decline Eula");
            }
        }
    }
}
