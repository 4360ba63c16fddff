/*
 * Adapter between a content SelectPopup and the SDK. It holds one popup's items, selection and
 * layout flags under an instance id, and turns SelectPopup show and hide calls into the abstract
 * onShow and onHide hooks. Selections are passed back to the underlying popup through popup.a.
 */
package com.norsavex.core.sdk;

import java.util.List;

import org.chromium.content.browser.input.SelectPopup;

import unnamed.SelectPopupItem;

abstract class OmiSelectPopup implements SelectPopup.c_2 {
  private final SelectPopup popup;

  private final List<SelectPopupItem> items;

  private final int[] selectedIndices;

  private final boolean multiSelect;

  private final boolean rightAligned;

  private static long nextId = 0;

  /**
   * Ids come from a static counter at construction, so instances are numbered 0, 1, 2 in creation
   * order.
   */
  private final long popupId = nextId++;

  public OmiSelectPopup(
      SelectPopup popup,
      List<SelectPopupItem> items,
      int[] selectedIndices,
      boolean multiSelect,
      boolean rightAligned) {
    this.popup = popup;
    this.items = items;
    this.selectedIndices = selectedIndices;
    this.multiSelect = multiSelect;
    this.rightAligned = rightAligned;
  }

  public long getId() {
    return popupId;
  }

  public List<SelectPopupItem> getItems() {
    return items;
  }

  public int[] getSelectedIndices() {
    return selectedIndices;
  }

  public boolean isMultiSelect() {
    return multiSelect;
  }

  public boolean isRightAligned() {
    return rightAligned;
  }

  public abstract void onHide();

  public abstract void onShow();

  public void selectPopupItems(int[] indices) {
    popup.a(indices);
  }

  @Override
  public void hide(boolean didSelect) {
    onHide();
    if (didSelect) {
      popup.a((int[]) null);
    }
  }

  @Override
  public void show() {
    onShow();
  }
}
