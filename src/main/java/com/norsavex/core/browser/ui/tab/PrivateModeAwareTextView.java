/*
 * Text view that merges TabStateAttrs.stateCurrentAttrs into its drawable state whenever the
 * assigned provider reports selected, so colour selectors can react to the current tab.
 */
package com.norsavex.core.browser.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PrivateModeAwareTextView extends TextView {

  private TabStateAttrs.Selectable privateModeProvider;

  public PrivateModeAwareTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    if (privateModeProvider != null && privateModeProvider.isSelected()) {
      // One extra slot is needed, or the merge would have no free space in the returned array.
      extraSpace++;
      final int[] drawableState = super.onCreateDrawableState(extraSpace);
      View.mergeDrawableStates(drawableState, TabStateAttrs.stateCurrentAttrs);
      return drawableState;
    }
    return super.onCreateDrawableState(extraSpace);
  }

  public void setCurrentTabPrivateModeProvider(TabStateAttrs.Selectable privateModeProvider) {
    // Only stores the provider; the state changes on the next drawable state rebuild.
    this.privateModeProvider = privateModeProvider;
  }
}
