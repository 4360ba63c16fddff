// Stand-in for Chromium's org.chromium.ui.base.Clipboard (engine Java API, not served by a
// registry); only the engine calls that ClipboardJni forwards.
package org.chromium.ui.base;

public class Clipboard {
    public interface Natives {
        void setClipboardText(long nativeClipboard, Clipboard caller);
    }
}
