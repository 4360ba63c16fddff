// Stand-in for Chromium's org.chromium.content.browser.input.ImeEventObserver (engine Java API,
// not served by a registry), under the name the code writes.
package unnamed;

public interface ImeStateObserver {
    default void onWindowFocusChanged(boolean gainFocus, boolean hasInputConnection) {
    }
}
