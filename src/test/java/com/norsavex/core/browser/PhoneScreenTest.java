package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.norsavex.core.sdk.ShadowBrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The screens on a phone of 360 by 740 dp, walked by touch from the first start: every control
 * tapped on the way has a size, lies on the screen and takes the touch (nothing covers it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class,
        qualifiers = "w360dp-h740dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenTest {
    private BrowserActivity activity;

    @Test
    public void everyControlOnTheWayFromTheStartIsOnTheScreenAndTakesATouch() {
        AppStart.bindBrowserService();
        activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        idle();
        tap(R.id.terms_accept);
        tap(R.id.setup_accept);
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        int tabs = AppStart.tabs(browser).size();
        tap(R.id.new_tab);
        assertEquals(tabs + 1, AppStart.tabs(browser).size());

        tap(R.id.three_dots);
        tap(R.id.main_menu_button_settings);
        tap(R.id.button_settings_general);
        tap(R.id.button_settings_general_startup);
        tap(R.id.button_settings_general_startup_home_screen);
        tap(R.id.button_settings_general_search_engine);
        ListView engines = (ListView) find(android.R.id.list);
        tap(engines.getChildAt(engines.getChildCount() - 1), "the last search engine");
        back();
        tap(R.id.button_settings_privacy);
        tap(R.id.button_settings_privacy_clear_data);
        shown(R.id.clear_data_popup_title, R.id.clear_all_tabs_and_clear_navigation_history_switch,
                R.id.clear_data_positive_button);
        tap(R.id.clear_data_negative_button);
        back();
        back();
        tap(R.id.main_menu_button_exit_browser);
        shown(R.id.exit_popup_positive_button);
        tap(R.id.exit_popup_negative_button);
        // A touch beside the drawer closes it.
        View screen = activity.getWindow().getDecorView();
        touch(screen, 10, screen.getHeight() / 2, screen);
        AppStart.settleDrawer(activity);

        tap(activity.findViewById(R.id.home_screen_shelf_item), "a home screen tile");
        AppStart.runUntil(() -> !AppStart.currentTab(browser).isOnHome() && AppStart.currentTab(browser).getSslState() != 0);
        // The page took the focus and the ribbon slid away; the first BACK brings it back.
        back();
        tap(AppStart.currentTab(browser).getTabButton(), "the current tab");
        shown(R.id.tab_button_menu_toggle_favorite, R.id.tab_button_menu_page_zoom, R.id.tab_button_menu_close_tab);
        tap(R.id.tab_button_menu_page_security);
        shown(R.id.page_security_title, R.id.page_security_host_info, R.id.page_security_security_info);
        tap(R.id.page_security_positive_button);
        tap(R.id.three_dots);
        tap(R.id.main_menu_button_zoom);
        tap(R.id.button_zoom_in);
        tap(R.id.button_zoom_ok);
    }

    /**
     * The view shown under the id, once it is there (popups inflate their views off the main thread),
     * in the topmost window that has one (popups lie over the activity).
     */
    private static View find(int id) {
        AppStart.runUntil(() -> lookUp(id) != null);
        return lookUp(id);
    }

    private static View lookUp(int id) {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private void tap(int id) {
        tap(find(id), activity.getResources().getResourceEntryName(id));
    }

    /** Each view is shown, has a size and lies on the screen. */
    private void shown(int... ids) {
        for (int id : ids) {
            onScreen(find(id), activity.getResources().getResourceEntryName(id));
        }
    }

    /** The view's centre, which lies on the screen; the view is shown and has a size. */
    private int[] onScreen(View view, String name) {
        assertTrue(name + " is not shown or 0 px",
                view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int x = place[0] + view.getWidth() / 2;
        int y = place[1] + view.getHeight() / 2;
        assertTrue(name + " is off the screen", x >= 0 && y >= 0 && x < screen.widthPixels && y < screen.heightPixels);
        return new int[] {x, y};
    }

    /**
     * Taps the view at its centre by touch events through its window; it must be shown, have a
     * size, lie on the screen and get the touch (no other view over it takes it).
     */
    private void tap(View view, String name) {
        int[] centre = onScreen(view, name);
        View root = view.getRootView();
        int[] window = new int[2];
        root.getLocationOnScreen(window);
        assertTrue(name + " did not get the touch", touch(root, centre[0] - window[0], centre[1] - window[1], view));
        AppStart.settleDrawer(activity);
    }

    /** Touches the window at x, y and lifts; true when the view was pressed while touched. */
    private static boolean touch(View window, float x, float y, View view) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
        boolean pressed = view.isPressed();
        window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return pressed;
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
