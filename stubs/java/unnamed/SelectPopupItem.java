// Stand-in for Chromium's org.chromium.content.browser.input.SelectPopupItem (engine Java API, not
// served by a registry), under the name the code writes: one entry of a <select> popup.
// getValue() is the item type (2 enabled, 1 disabled, 0 group).
package unnamed;

public class SelectPopupItem {
    private final String mLabel;
    private final int mValue;

    public SelectPopupItem(String label, int value) {
        mLabel = label;
        mValue = value;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getValue() {
        return mValue;
    }
}
