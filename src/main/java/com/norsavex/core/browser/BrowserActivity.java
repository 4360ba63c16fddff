/*
 * Single activity hosting the browser UI. On create it injects its fields, logs device details,
 * sends intents through the view model so debug extras are applied, picks a theme from preferences
 * and, on a fresh start, chooses the first fragment. The choice is the browser fragment for one
 * device profile; otherwise it is the terms screen, the usage-data consent screen or the main
 * browser, in that order. Every key event goes to the QA logger and then to the current browser
 * fragment before default dispatch. The first pointer, touch or trackball event may show a
 * not-supported notice.
 */
package com.norsavex.core.browser;

import app.analytics.EventTracker;
import app.db.favorites.HistoryManager;
import eula.EulaPrefs;
import app.eula.ShareUsageDataFragment;
import app.eula.TermsOfServiceFragment;
import quarenex.test.TestRunner;
import unnamed.DeviceSettings;
import app.viewmodel.BrowserViewModel;
import app.viewmodel.ViewModelFactory;

import com.norsavex.core.browser.util.DeviceProfile;
import com.norsavex.core.browser.util.NotificationController;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public class BrowserActivity extends FragmentActivity {
    public BrowserActivity() {
        super(R.layout.browser_activity);
    }

    @Inject public ViewModelFactory viewModelFactory;
    private BrowserViewModel browserViewModel;

    @Inject public EventTracker eventTracker;

    private boolean skipFirstRun;

    private Fragment findCurrentFragment() {
        // Relies on the layout given to the constructor containing fragment_container_view.
        FragmentContainerView containerView = (FragmentContainerView) findViewById(R.id.fragment_container_view);

        Fragment f = containerView.getFragment();
        if (f instanceof BrowserFragment2) {
            return (BrowserFragment2) f;
        } else if (f instanceof BrowserFragment) {
            return (BrowserFragment) f;
        }
        // Any other fragment, such as the terms or consent screens, yields null, so key and
        // accessibility handling fall back to the defaults.
        return null;
    }

    //region Feature debug mode
    private void handleIntentExtras(Intent intent) {
        // The hasExtra check means an absent extra leaves the setting alone, while an explicit
        // false turns it off.
        if (intent.hasExtra("experimental_mode")) {
            boolean enable = intent.getBooleanExtra("experimental_mode", false);

            deviceSettings.setExptModeEnabled(enable);
        }

        if (intent.hasExtra("experimental_mode_QA_Log")) {
            boolean enable = intent.getBooleanExtra("experimental_mode_QA_Log", false);
            qaLogger.setQaLogEnabled(enable);

            // Turning the QA log on forces experimental mode on; turning it off leaves
            // experimental mode as it was.
            if (enable) { // should enable also experimental mode
                deviceSettings.setExptModeEnabled(true);
            }
        }
    }

    @Inject public DeviceSettings deviceSettings;
    @Inject public TestRunner qaLogger;
    //endregion

    //region Show initial fragment
    private boolean isSetupDone() {
        // The skip-first-run launch extra bypasses both this check and the terms check.
        return skipFirstRun || setupState.isSetupCompleted();
    }

    private boolean hasAcceptedTerms() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int version = preferences.getInt("accepted_tos_version", 0);
        // Only a stored version of exactly 3 counts as accepted. A missing preference reads 0, so
        // the terms screen is shown, and 2 or 4 would show it too.
        return skipFirstRun || version == 3;
    }

    @Inject public EulaPrefs setupState;

    @Inject public DeviceProfile deviceProfile;

    private void showInitialFragment() {
        Bundle args = new Bundle();
        Class fragmentClass;

        // The device check comes first, so when isTeddyDevice is true the terms and consent
        // screens are never chosen.
        if (deviceProfile.isTeddyDevice()) {
            fragmentClass = BrowserFragment.class;
        } else {
            if (!hasAcceptedTerms()) {
                fragmentClass = TermsOfServiceFragment.class;
                args.putBoolean("open_tos_from_menu", false);
            } else if (!isSetupDone()) {
                fragmentClass = ShareUsageDataFragment.class;
                args.putBoolean("open_sud_from_menu", false);
            } else {
                fragmentClass = BrowserFragment2.class;
            }
        }

        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.fragment_container_view, fragmentClass, args)
                .commit();
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must precede observeViewModel and the ViewModelProvider call, which use
        // eventTracker and viewModelFactory.
        BaseApp.getAppComponent(this).injectBrowserActivity(this);

        observeViewModel();

        browserViewModel = new ViewModelProvider(this, viewModelFactory).get(BrowserViewModel.class);
        // The launch intent goes through the same view-model path as onNewIntent, so
        // handleIntentExtras handles both.
        browserViewModel.getIntentEvents().observe(this, this::handleIntentExtras);
        browserViewModel.postIntent(getIntent());

        // skipFirstRun is read before showInitialFragment uses it. The theme is set before
        // super.onCreate, which inflates the layout passed to the constructor, so the theme
        // applies to those views.
        skipFirstRun = getIntent().getBooleanExtra("skip-first-run", false);
        setTheme(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode", false)
                ? R.style.VewdBrowserDark
                : R.style.VewdBrowserLight);

        super.onCreate(savedInstanceState);

        // On recreation, the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);

        browserViewModel.postIntent(intent);
    }

    //region Pointer warning
    // Warns once that pointing input devices are not supported.
    private boolean pointerWarningShown;

    private void handlePointerInput(MotionEvent e) {
        if (!pointerWarningShown) {
            // The flag is set before anything is shown, so only the first event of any kind ever
            // reaches the checks below.
            pointerWarningShown = true;
            // If showOnce returns true, nothing else happens. Otherwise the notice is shown only
            // when that first event is ACTION_DOWN.
            if (NotificationController.getInstance().showOnce(getWindow().getDecorView(),
                    getString(R.string.pointing_input_device_not_supported))) {
                return;
            }
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                NotificationController.getInstance().show(getWindow().getDecorView(),
                        getString(R.string.pointing_input_device_not_supported));
            }
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        handlePointerInput(ev);
        // The warning never consumes the event; it is still dispatched normally.
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handlePointerInput(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        handlePointerInput(ev);
        return super.dispatchTrackballEvent(ev);
    }
    //endregion

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key reaches the QA logger, even one a fragment later consumes.
        qaLogger.dispatchKey(event);
        // Let the current fragment handle the key event first
        Fragment f = findCurrentFragment();
        if (f == null) {
            return super.dispatchKeyEvent(event);
        }

        // Each fragment type takes every key event through its own method; a true result means the
        // event was consumed and default dispatch is skipped.
        if (f instanceof BrowserFragment && ((BrowserFragment) f).handleBackKey(event)) {
            return true;
        }

        if (f instanceof BrowserFragment2 && ((BrowserFragment2) f).onBackKeyEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    //region Forward touch exploration events
    protected void onTouchExplorationChanged(boolean isEnabled) {
        Fragment f = findCurrentFragment();
        if (f == null) {
            return;
        }
        // Only BrowserFragment2 is told about touch exploration changes.
        if (f instanceof BrowserFragment2) {
            ((BrowserFragment2) f).onDrawerMenuChangedInternal(isEnabled);
        }
    }
    //endregion

    //region Update favorites number
    private void applyPendingValue(Integer value) {
        // Null values from the favorites observer are skipped rather than logged.
        if (value != null) {
            eventTracker.logFavoriteNumber(value);
        }
    }

    private void observeViewModel()  {

        // Device info
        eventTracker.logVewdCoreVersion();
        eventTracker.logVewdSdkErpNumber();
        eventTracker.logTalkback();
        eventTracker.logAppFlavor();
        eventTracker.logBuildBrand();
        eventTracker.logBuildDevice();
        eventTracker.logBuildManufacturer();
        eventTracker.logBuildModel();
        eventTracker.logBuildProduct();


        // Every change of the favorite count is logged while this activity's lifecycle lets the
        // observer run.
        HistoryManager.getInstance(this).getFavoriteCount().observe(this, this::applyPendingValue);

        eventTracker.removeDaid(); // remove Device ID
    }
    //endregion
}
