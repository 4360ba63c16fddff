/*
 * Image view that adds TabStateAttrs.stateCurrentAttrs to its drawable state while the assigned
 * provider reports selected, so state selectors can restyle it for the current tab.
 */
package com.norsavex.core.browser.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PrivateModeAwareImageView extends ImageView {

  private TabStateAttrs.Selectable privateModeProvider;

  public PrivateModeAwareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    if (privateModeProvider != null && privateModeProvider.isSelected()) {
      // Reserves a slot in the state array so that mergeDrawableStates has room for the extra
      // state.
      extraSpace++;
      final int[] drawableState = super.onCreateDrawableState(extraSpace);
      View.mergeDrawableStates(drawableState, TabStateAttrs.stateCurrentAttrs);
      return drawableState;
    }
    return super.onCreateDrawableState(extraSpace);
  }

  public void setCurrentTabPrivateModeProvider(TabStateAttrs.Selectable privateModeProvider) {
    // Setting the provider does not refresh the drawable state; it takes effect the next time the
    // state is rebuilt.
    this.privateModeProvider = privateModeProvider;
  }
}
