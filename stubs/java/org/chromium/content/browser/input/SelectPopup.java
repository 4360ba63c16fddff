// Stand-in for Chromium's org.chromium.content.browser.input.SelectPopup (engine Java API, not
// served by a registry), with the vendor's popup factory. a(WebContents) = fromWebContents,
// a(a_2) = sets the factory, a(int[]) = selectMenuItems (null: cancelled);
// show is what the engine calls to open a popup, getSelectedIndices what it was answered (null:
// cancelled or not answered yet); a_2 = the factory, c_2 = SelectPopup.Ui.
package org.chromium.content.browser.input;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

import java.util.List;

import unnamed.SelectPopupItem;

public class SelectPopup {
    private a_2 mFactory;
    private c_2 mPopupView;
    private int[] mSelectedIndices;

    public interface a_2 {
        c_2 createSelectPopup(SelectPopup popup, List<SelectPopupItem> items, int[] selected,
                boolean multiple, boolean rightAligned);
    }

    public interface c_2 {
        void show();

        void hide(boolean sendsCancelMessage);
    }

    public static SelectPopup a(WebContents webContents) {
        return ((WebContentsImpl) webContents).getOrSetUserData(SelectPopup.class, contents -> new SelectPopup());
    }

    public void a(a_2 factory) {
        mFactory = factory;
    }

    public void show(List<SelectPopupItem> items, int[] selected, boolean multiple, boolean rightAligned) {
        mPopupView = mFactory.createSelectPopup(this, items, selected, multiple, rightAligned);
        mPopupView.show();
    }

    public void a(int[] indices) {
        mPopupView = null;
        mSelectedIndices = indices;
    }

    public int[] getSelectedIndices() {
        return mSelectedIndices;
    }
}
