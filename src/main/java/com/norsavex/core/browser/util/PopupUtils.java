package com.norsavex.core.browser.util;

import app.analytics.AnalyticsManager;
import app.analytics.EventTracker;
import app.analytics.ExitPoint;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.AsyncLayoutInflater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utils for popups.
 *
 * Keeps track of the references to any popups and handles their dismissal.
 */
public abstract class PopupUtils {

    /**
     * Holds strong references until dismissAll(). Only elevated and dimmed popups are added, and a
     * popup may appear twice.
     */
    private static final List windows = new ArrayList<>();

    private static void track(PopupWindow window) {
        windows.add(window);
    }

    public static PopupWindow createPopup(View view) {
        // A focusable popup receives key events. ADJUST_RESIZE shrinks it to make room for the
        // soft keyboard.
        PopupWindow popupWindow =
                new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return popupWindow;
    }

    public static PopupWindow createElevatedPopup(View view) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(
                view.getResources().getDimension(R.dimen.popup_menu_elevation));
        track(popupWindow);
        return popupWindow;
    }

    /**
     * Dim any layout values except the popup.
     *
     * @param popupWindow Popup window.
     */
    public static void applyDim(PopupWindow popupWindow) {
        View parent;
        // Without a background, the content sits directly in the popup's root view. With one,
        // PopupWindow wraps it in a background container, so the root is one level up. The parent
        // exists only after the popup is shown.
        if (popupWindow.getBackground() == null) {
            parent = (View)popupWindow.getContentView().getParent();
        } else {
            parent = (View)popupWindow.getContentView().getParent().getParent();
        }

        WindowManager wm = (WindowManager)popupWindow.getContentView().getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)parent.getLayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims the content behind the popup by 20%.
        layoutParams.dimAmount = 0.2f;
        wm.updateViewLayout(parent, layoutParams);
        track(popupWindow);
    }

    public static void dismissAll() {
        Iterator iter = windows.iterator();
        while (iter.hasNext()) {
            PopupWindow window = (PopupWindow) iter.next();
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
        // Clearing after the loop avoids modifying the list while iterating it.
        windows.clear();
    }

    /**
     * Handle click on the cancel button.
     * Close popup.
     *
     * @param exitPopup Popup instance to be closed.
     * @param v Parent view.
     */
    private static void dismissWindow(PopupWindow exitPopup, View v) {
        exitPopup.dismiss();
    }

    /**
     * Handle click on the exit button.
     * Close the browser.
     *
     * @param exitPopup Popup window instance.
     * @param activity Parent activity.
     * @param eventTracker Event tracker.
     * @param analyticsManager Analytics manager.
     * @param v Parent view.
     */
    private static void dismissAndExit(PopupWindow exitPopup,
            FragmentActivity activity,
            EventTracker eventTracker,
            AnalyticsManager analyticsManager,
            View v) {
        exitPopup.dismiss();
        SystemUtils.exitApp(activity, eventTracker, analyticsManager);
    }

    /**
     * The unused parameters match the async inflation callback's (view, layoutId, parent)
     * signature. The size comes from fixed dimension resources.
     */
    private static void buildExitPopup(FragmentActivity activity,
            EventTracker eventTracker,
            AnalyticsManager analyticsManager,
            View popupView,
            int unused,
            ViewGroup unused2) {
        PopupWindow exitPopup = new PopupWindow(
                (FrameLayout)popupView,
                (int)activity.getResources().getDimension(R.dimen.exit_popup_width),
                (int)activity.getResources().getDimension(R.dimen.exit_popup_height),
                true
        );

        ((Button) popupView.findViewById(R.id.exit_popup_negative_button)).setOnClickListener(
                (View vv) -> dismissWindow(exitPopup, vv));
        Button confirmButton = (Button) popupView.findViewById(R.id.exit_popup_positive_button);
        confirmButton.setOnClickListener(
                (View vv) -> dismissAndExit(exitPopup, activity, eventTracker, analyticsManager,
                        vv));
        // Must precede applyDim, which needs the popup's window view to exist.
        exitPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        applyDim(exitPopup);

        // Programmatically set initial focus.
        confirmButton.requestFocus();
    }

    /**
     * Show the exit confirmation dialog popup.
     *
     * @param entryPoint Where have you tried to exit;
     * @param activity Parent activity.
     * @param eventTracker Event tracker.
     * @param analyticsManager Analytics manager.
     */
    public static void showExitDialog(ExitPoint entryPoint,
            FragmentActivity activity,
            EventTracker eventTracker,
            AnalyticsManager analyticsManager) {
        // Stored before inflating so exitApp reads this entry point when the user confirms.
        analyticsManager.setExitEntryPoint(entryPoint);
        AsyncLayoutInflater inflater = new AsyncLayoutInflater(activity);
        // Inflation is asynchronous. The popup is built only when the callback delivers the view.
        inflater.inflate(R.layout.exit_popup, null,
                (View view, int layoutId, ViewGroup parent) -> buildExitPopup(
                        activity, eventTracker, analyticsManager, view, layoutId, parent));
    }
}
