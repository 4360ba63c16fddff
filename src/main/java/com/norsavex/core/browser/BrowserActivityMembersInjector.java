/*
 * Copies six dependencies into a BrowserActivity's public fields. injectMembers asks each provider
 * once per call, in a fixed order, and casts the raw result to the field's type before assigning
 * it through the matching static setter. The static setters can also fill a single field without
 * building the injector. The Object overload is the raw MembersInjector entry point.
 */
package com.norsavex.core.browser;

import app.analytics.EventTracker;
import app.viewmodel.ViewModelFactory;

import com.norsavex.core.browser.util.DeviceProfile;

import dagger.MembersInjector;

import eula.EulaPrefs;

import javax.inject.Provider;

import quarenex.test.TestRunner;

import unnamed.DeviceSettings;

/**
 * Fills BrowserActivity's six public fields. BrowserActivityInjector is the one for
 * BrowserFragment2.
 */
public final class BrowserActivityMembersInjector implements MembersInjector {
    /**
     * Raw providers: one that returns the wrong type still compiles and only fails with
     * ClassCastException inside injectMembers.
     */
    private final Provider viewModelFactoryProvider;
    private final Provider eventTrackerProvider;
    private final Provider deviceSettingsProvider;
    private final Provider testRunnerProvider;
    private final Provider eulaPrefsProvider;
    private final Provider deviceProfileProvider;

    /**
     * Arguments are matched by position only. Swapping two providers compiles and puts each value
     * into the wrong field, failing later at the cast.
     */
    public BrowserActivityMembersInjector(Provider viewModelFactoryProvider, Provider eventTrackerProvider, Provider deviceSettingsProvider, Provider testRunnerProvider, Provider eulaPrefsProvider, Provider deviceProfileProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.deviceSettingsProvider = deviceSettingsProvider;
        this.testRunnerProvider = testRunnerProvider;
        this.eulaPrefsProvider = eulaPrefsProvider;
        this.deviceProfileProvider = deviceProfileProvider;
    }

    public static MembersInjector create(Provider viewModelFactoryProvider, Provider eventTrackerProvider, Provider deviceSettingsProvider, Provider testRunnerProvider, Provider eulaPrefsProvider, Provider deviceProfileProvider) {
        return new BrowserActivityMembersInjector(viewModelFactoryProvider, eventTrackerProvider, deviceSettingsProvider, testRunnerProvider, eulaPrefsProvider, deviceProfileProvider);
    }

    public static void injectViewModelFactory(BrowserActivity instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectEventTracker(BrowserActivity instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectDeviceSettings(BrowserActivity instance, DeviceSettings deviceSettings) {
        instance.deviceSettings = deviceSettings;
    }

    /**
     * Assigns the TestRunner to the activity's field named qaLogger.
     */
    public static void injectQaLogger(BrowserActivity instance, TestRunner qaLogger) {
        instance.qaLogger = qaLogger;
    }

    public static void injectSetupState(BrowserActivity instance, EulaPrefs setupState) {
        instance.setupState = setupState;
    }

    public static void injectDeviceProfile(BrowserActivity instance, DeviceProfile deviceProfile) {
        instance.deviceProfile = deviceProfile;
    }

    public void injectMembers(BrowserActivity instance) {
        // Each call asks every provider again, so whether two activities share an object depends
        // on the provider passed in. If one get throws, the fields assigned before it stay set.
        injectViewModelFactory(instance, (ViewModelFactory) viewModelFactoryProvider.get());
        injectEventTracker(instance, (EventTracker) eventTrackerProvider.get());
        injectDeviceSettings(instance, (DeviceSettings) deviceSettingsProvider.get());
        injectQaLogger(instance, (TestRunner) testRunnerProvider.get());
        injectSetupState(instance, (EulaPrefs) eulaPrefsProvider.get());
        injectDeviceProfile(instance, (DeviceProfile) deviceProfileProvider.get());
    }

    public void injectMembers(Object instance) {
        // Anything other than a BrowserActivity fails here with ClassCastException.
        injectMembers((BrowserActivity) instance);
    }
}
