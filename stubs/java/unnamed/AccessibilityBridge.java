// Stand-in for Chromium's org.chromium.content_public.browser.WebContentsAccessibility (engine Java
// API, not served by a registry), under the name the code writes. Without the engine's
// accessibility tree there is no node provider.
package unnamed;

import android.view.accessibility.AccessibilityNodeProvider;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

public class AccessibilityBridge {
    public static AccessibilityBridge of(WebContents webContents) {
        return ((WebContentsImpl) webContents).getOrSetUserData(AccessibilityBridge.class, contents -> new AccessibilityBridge());
    }

    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return null;
    }
}
