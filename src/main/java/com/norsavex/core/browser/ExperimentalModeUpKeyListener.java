/*
 * Counts DPAD_UP releases on the shared experimental-mode counter, up to 10, while the
 * about-experimental-mode button is hidden. Reaching 10 hands counting over to
 * ExperimentalModeDownKeyListener.
 */
package com.norsavex.core.browser;

import android.view.KeyEvent;
import android.view.View;

import java.util.function.Consumer;

class ExperimentalModeUpKeyListener extends BrowserFragment2.ConsumerKeyListener {
    final BrowserFragment2 fragment;

    final View rootView;

    ExperimentalModeUpKeyListener(BrowserFragment2 browserFragment2, Consumer consumer, View view) {
        browserFragment2.super(consumer);
        this.fragment = browserFragment2;
        this.rootView = view;
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        View button = this.rootView.findViewById(R.id.button_about_experimental_mode);
        // The reset applies only below 10 and while the button is gone, so once 10 is reached,
        // only the down listener's reset applies.
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyEvent.getAction() == KeyEvent.ACTION_DOWN && button.getVisibility() == View.GONE && BrowserFragment2.getExperimentalCounter(this.fragment) < 10) {
            BrowserFragment2.setExperimentalCounter(this.fragment, 0);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (button.getVisibility() == View.GONE && BrowserFragment2.getExperimentalCounter(this.fragment) < 10) {
                BrowserFragment2.setExperimentalCounter(this.fragment, BrowserFragment2.getExperimentalCounter(this.fragment) + 1);
            }
            // DPAD_UP releases are consumed even when they are not counted; all other events go to
            // super.onKey.
            return true;
        }
        return super.onKey(view, keyCode, keyEvent);
    }
}
