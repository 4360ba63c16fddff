/*
 * A toolbar with an address bar, a new-tab button and a row of navigation buttons, inflated from a
 * layout in the constructor. setControlsEnabled enables or disables them together, then rebuilds
 * the left and right focus links across the address row through FocusChain. Voice search is
 * enabled only when some activity can handle speech recognition. Accessibility children stay
 * hidden until setChildrenAddedForAccessibility(true), and a private-mode provider adds the
 * current-tab drawable state.
 */
package com.norsavex.core.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.norsavex.core.browser.ui.tab.TabStateAttrs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Ribbon extends LinearLayout {

    private AddressBar addressBar;

    private ViewGroup addressRow;

    private GenericButton newTabButton;

    private AddressRowButton reloadButton, backButton, forwardButton, voiceSearchButton,
        homeButton, menuButton;

    private boolean childrenAddedForAccessibility;

    private TabStateAttrs.Selectable privateModeProvider;

    public Ribbon(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.ribbon, this);
        setBackgroundResource(R.drawable.ribbon_background);
        setOrientation(VERTICAL);

        final int horizontalPadding =
            getResources().getDimensionPixelSize(R.dimen.ribbon_padding_horizontal);
        final int verticalPadding =
            getResources().getDimensionPixelSize(R.dimen.ribbon_padding_vertical);

        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        addressRow = findViewById(R.id.address_row);
        addressBar = findViewById(R.id.address_bar);
        newTabButton = findViewById(R.id.new_tab);
        reloadButton = findViewById(R.id.content_reload);
        backButton = findViewById(R.id.content_navigate_back);
        forwardButton = findViewById(R.id.content_navigate_forward);
        voiceSearchButton = findViewById(R.id.voice_search);
        homeButton = findViewById(R.id.go_to_home_screen);
        menuButton = findViewById(R.id.three_dots);
    }

    private static void setViewEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
    }

    /**
     * Works like FocusChain's default linker, but sideways: a view at either end of the row points
     * at itself, and the up and down links are left unchanged.
     */
    private static void linkHorizontalFocus(View target, View prev, View next) {
        target.setNextFocusLeftId(prev != null ? prev.getId() : target.getId());
        target.setNextFocusRightId(next != null ? next.getId() : target.getId());
    }

    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
        // Until the flag is set, the ribbon reports no children to accessibility services.
        if (childrenAddedForAccessibility) super.addChildrenForAccessibility(outChildren);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if (privateModeProvider != null && privateModeProvider.isSelected()) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);

            View.mergeDrawableStates(drawableState, TabStateAttrs.stateCurrentAttrs);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus entering the ribbon goes to the address bar first. The normal descendant search
        // runs only if the bar refuses focus.
        if (addressBar.requestFocus()) return true;

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void setChildrenAddedForAccessibility(boolean childrenAddedForAccessibility) {
        this.childrenAddedForAccessibility = childrenAddedForAccessibility;

        // The content-changed event makes accessibility services read the children again after the
        // flag changes.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    public void setControlsEnabled(boolean controlsEnabled) {
        // voiceSearchButton is left out of this list because its enabled state also depends on a
        // speech recognizer being installed.
        final List<View> ribbonElements =
            Arrays.asList(
                addressBar,
                newTabButton,
                reloadButton,
                backButton,
                forwardButton,
                homeButton,
                menuButton
            );

        ribbonElements.forEach(
            (View view) -> setViewEnabled(controlsEnabled, view)
        );

        if (controlsEnabled) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            // resolveActivity returns null when no installed activity handles the speech intent,
            // and the button then stays disabled.
            voiceSearchButton.setEnabled(
                intent.resolveActivity(getContext().getPackageManager()) != null
            );
        } else {
            voiceSearchButton.setEnabled(false);
        }

        // Relinked after the enabled states change, because collectFocusables skips disabled
        // views. The chain therefore joins only the buttons enabled at this point.
        FocusChain.linkChildrenFocusChain(
            addressRow,
            (target, prev, next) -> linkHorizontalFocus(target, prev, next)
        );
    }

    /**
     * As in GenericButton, this setter does not refresh the drawable state.
     */
    void setCurrentTabPrivateModeProvider(TabStateAttrs.Selectable privateModeProvider) {
        this.privateModeProvider = privateModeProvider;
    }

}
