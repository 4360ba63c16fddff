/*
 * Callback registration: adds a callback, or returns a token object for a given one.
 */
package unnamed;

import org.chromium.base.Callback;

public interface ResultProvider extends ProviderBase {
    void addCallback(Callback cb);

    Object getCallbackToken(Callback cb);
}
