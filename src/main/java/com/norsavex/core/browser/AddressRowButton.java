/*
 * Image button for the address row that can add the private-tab drawable state while its provider
 * reports a selected tab, reserving one extra slot in the state array for the merged state.
 * Accessibility services see it as clickable and long-clickable only while it is enabled.
 */
package com.norsavex.core.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import com.norsavex.core.browser.ui.tab.TabStateAttrs;

public class AddressRowButton extends ImageButton {

    private TabStateAttrs.Selectable privateModeProvider;

    public AddressRowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {

        TabStateAttrs.Selectable provider = this.privateModeProvider;
        if (provider != null && provider.isSelected()) {
            int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            View.mergeDrawableStates(drawableState, TabStateAttrs.stateCurrentAttrs);
            return drawableState;
        }

        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Both flags follow the enabled state reported in the node info, so a disabled button is
        // announced as not clickable.
        info.setClickable(info.isEnabled());
        info.setLongClickable(info.isEnabled());
    }

    public void setCurrentTabPrivateModeProvider(TabStateAttrs.Selectable provider) {
        this.privateModeProvider = provider;
    }
}
