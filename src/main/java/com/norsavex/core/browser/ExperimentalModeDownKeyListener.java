/*
 * Counts DPAD_DOWN releases on the experimental-mode counter that BrowserFragment2 exposes through
 * static accessors, but only once that counter is at least 10, which ExperimentalModeUpKeyListener
 * brings it to. At 20 it turns experimental mode on. Events it does not handle go to
 * ConsumerKeyListener.onKey.
 */
package com.norsavex.core.browser;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.Consumer;

class ExperimentalModeDownKeyListener extends BrowserFragment2.ConsumerKeyListener {
    final BrowserFragment2 fragment;

    final View rootView;

    ExperimentalModeDownKeyListener(BrowserFragment2 browserFragment2, Consumer consumer, View view) {
        browserFragment2.super(consumer);
        this.fragment = browserFragment2;
        this.rootView = view;
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Any key-down other than DPAD_DOWN clears the counter, so the sequence must be unbroken.
        // DPAD_DOWN key-downs neither reset nor count; they fall through to super.onKey.
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            BrowserFragment2.setExperimentalCounter(this.fragment, 0);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Example: from 10, the first release makes 11, the third makes 13 and shows the
            // remaining-count message, and the tenth makes 20. Below 10, releases are consumed but
            // not counted.
            if (BrowserFragment2.getExperimentalCounter(this.fragment) >= 10 && BrowserFragment2.getExperimentalCounter(this.fragment) < 20) {
                BrowserFragment2.setExperimentalCounter(this.fragment, BrowserFragment2.getExperimentalCounter(this.fragment) + 1);
                // At exactly 20 this shows the about button, relinks focus so the button can be
                // reached, and turns experimental mode on.
                if (BrowserFragment2.getExperimentalCounter(this.fragment) == 20) {
                    BrowserFragment2.showToast(this.fragment, this.fragment.getString(R.string.message_in_experimental_mode));
                    // The counter is reset to 0 here. With the button now visible, the up listener
                    // stops counting, so the sequence cannot start again while the button stays
                    // visible.
                    BrowserFragment2.setExperimentalCounter(this.fragment, 0);
                    this.rootView.findViewById(R.id.button_about_experimental_mode).setVisibility(View.VISIBLE);
                    FocusChain.linkChildrenFocusChain((ViewGroup) this.rootView, FocusChain.defaultFocusLinker());
                    BrowserFragment2.setExperimentalModeEnabled(this.fragment, true);
                } else if (BrowserFragment2.getExperimentalCounter(this.fragment) > 12) {
                    BrowserFragment2.showExperimentalRemainingMessage(this.fragment);
                }
            }
            return true;
        }
        return super.onKey(view, keyCode, keyEvent);
    }
}
