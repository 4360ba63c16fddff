// Stand-in for Chromium's org.chromium.ui.base.ResourceBundle (engine Java API, not served by a
// registry).
package org.chromium.ui.base;

public final class ResourceBundle {
    private static boolean sNoAvailableLocalePaks;

    public static void setNoAvailableLocalePaks() {
        sNoAvailableLocalePaks = true;
    }
}
