/*
 * A Button that adds the TabStateAttrs current state to its drawable state while its private-mode
 * provider reports selected, so state-list drawables can style that case.
 */
package com.norsavex.core.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.norsavex.core.browser.ui.tab.TabStateAttrs;

public class GenericButton extends Button {

    private TabStateAttrs.Selectable privateModeProvider;

    public GenericButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        // One extra slot is reserved for the merged state. With no provider set, the button keeps
        // only its normal states.
        if (privateModeProvider != null && privateModeProvider.isSelected()) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            View.mergeDrawableStates(drawableState, TabStateAttrs.stateCurrentAttrs);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    /**
     * Setting the provider does not refresh the drawable state; it takes effect the next time the
     * state is rebuilt.
     */
    void setCurrentTabPrivateModeProvider(TabStateAttrs.Selectable currentTabPrivateModeProvider) {
        this.privateModeProvider = currentTabPrivateModeProvider;
    }

}
