/*
 * Radio button for a tab that adds up to two custom drawable states: stateCurrentAttrs[0] when the
 * current-tab provider reports selected, and stateSelfAttrs[0] when its own provider reports
 * checked. getAdditionalStates builds that list, and onCreateDrawableState reserves space for it
 * and merges it. An accessibility delegate sets the role description from a string resource.
 */
package com.norsavex.core.browser.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.norsavex.core.browser.R;

public class TabButton extends RadioButton {
  private TabStateAttrs.Selectable privateModeProvider;
  private TabStateAttrs.Checkable selfPrivateModeProvider;

  public TabButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAccessibility();
  }

  private void initAccessibility() {
    ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        String text = getResources()
            .getString(R.string.a11y_role_description_tab_button);
        // Runs each time node info is built, so the description follows the current resources.
        info.setRoleDescription(text);
      }
    });
  }

  private int[] getAdditionalStates() {
    boolean isSelected = privateModeProvider != null && privateModeProvider.isSelected();
    boolean isChecked = selfPrivateModeProvider != null && selfPrivateModeProvider.isChecked();

    // Sizes the array exactly: 2 when both states apply, 1 when either applies, 0 otherwise.
    int additionalStatesCount = 0;
    if (isSelected && isChecked) {
      additionalStatesCount = 2;
    } else if (isSelected || isChecked) {
      additionalStatesCount = 1;
    }

    final int[] additionalStates = new int[additionalStatesCount];
    int index = 0;
    if (isSelected) {
      // Only the first value of each attribute array is used, and the current state comes first.
      // Example: selected and checked gives [current, self].
      additionalStates[index++] = TabStateAttrs.stateCurrentAttrs[0];
    }
    if (isChecked) {
      additionalStates[index] = TabStateAttrs.stateSelfAttrs[0];
    }
    return additionalStates;
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // These are true when the provider is missing or reports false, so both being true means no
    // extra state is needed.
    boolean isSelected = privateModeProvider == null || !privateModeProvider.isSelected();
    boolean isChecked = selfPrivateModeProvider == null || !selfPrivateModeProvider.isChecked();
    // No extra states when neither provider reports a set state
    if (isSelected && isChecked) {
      return super.onCreateDrawableState(extraSpace);
    }
    final int[] additionalStates = getAdditionalStates();
    // The reserved space equals the number of added states so that the merge fits.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + additionalStates.length);
    View.mergeDrawableStates(drawableState, additionalStates);
    return drawableState;
  }

  public void setCurrentTabPrivateModeProvider(TabStateAttrs.Selectable privateModeProvider) {
    this.privateModeProvider = privateModeProvider;
  }

  public void setSelfTabPrivateModeProvider(TabStateAttrs.Checkable selfPrivateModeProvider) {
    this.selfPrivateModeProvider = selfPrivateModeProvider;
  }
}
