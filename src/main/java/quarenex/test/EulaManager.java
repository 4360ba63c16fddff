/*
 * Forwards intents to a single EulaHandler, built from the callback and prefs given at
 * construction.
 */
package quarenex.test;

import android.content.Intent;

import eula.EulaCallback;
import eula.EulaPrefs;

public class EulaManager {
    private final EulaHandler eula;

    public EulaManager(EulaCallback callback, EulaPrefs prefs) {
        this.eula = new EulaHandler(callback, prefs);
    }

    public void handleIntent(Intent intent) {
        eula.handleEula(intent);
    }
}
