/*
 * Creates SDK select popups and keeps at most one of them current, so the client sees a single
 * open popup and a selection reaches only the popup that is current.
 */
package com.norsavex.core.sdk;

import java.util.List;

import org.chromium.content.browser.input.SelectPopup;

import unnamed.SelectPopupItem;

class OmiSelectPopupHandler implements SelectPopup.a_2 {
  private final OmiWebWindowAndroid.Client client;

  private OmiSelectPopup currentPopup;

  public OmiSelectPopupHandler(OmiWebWindowAndroid.Client client) {
    this.client = client;
  }

  @Override
  public SelectPopup.c_2 createSelectPopup(
      SelectPopup popup,
      List<SelectPopupItem> items,
      int[] selectedIndices,
      boolean multiSelect,
      boolean rightAligned) {
    return new OmiSelectPopup(popup, items, selectedIndices, multiSelect, rightAligned) {
      @Override
      public void onHide() {
        if (currentPopup == this) {
          client.hideSelectPopup(getId());
          currentPopup = null;
        }
      }

      // Showing a new popup while another is current first sends the old one a null selection and
      // asks the client to hide its id. For example, with popup 3 open, showing popup 4 hides 3
      // and leaves 4 current.
      @Override
      public void onShow() {
        if (currentPopup != null) {
          OmiSelectPopup previous = currentPopup;
          previous.selectPopupItems(null);
          client.hideSelectPopup(previous.getId());
        }
        currentPopup = this;
        client.showSelectPopup(
            getId(), getItems(), getSelectedIndices(), isMultiSelect(), isRightAligned());
      }
    };
  }

  /**
   * Ids that do not match the current popup, such as 3 after 4 was shown, are ignored. Clearing
   * currentPopup afterwards stops that popup's later onHide from calling hideSelectPopup.
   */
  public void selectPopupItems(long popupId, int[] indices) {
    if (currentPopup != null && currentPopup.getId() == popupId) {
      currentPopup.selectPopupItems(indices);
      currentPopup = null;
    }
  }
}
