/*
 * Receives intents together with a function that maps a URL to a web target. The default does
 * nothing.
 */
package quarenex.test;

import android.content.Intent;

import java.util.function.Function;

public interface IntentListener {
    default void onIntent(Intent intent, Function getWebTarget) { }
}
