/*
 * Fills the four public dependency fields of a VirtualCursorWebView from Dagger providers. The
 * constructor, or the static create method, stores one provider per dependency. injectMembers then
 * calls get() on each provider and assigns the result through the static setters, in this order:
 * event tracker, settings, activity indicator, URL policy. The Object overload casts and
 * delegates, so passing any other type throws ClassCastException. The static setters can also be
 * called on their own to assign a single field.
 */
package app.cursor;

import javax.inject.Provider;

import com.norsavex.core.browser.drawable.ActivityIndicatorDrawable;

import app.analytics.EventTracker;

import unnamed.DeviceSettings;
import dagger.MembersInjector;

public final class CursorMembersInjector implements MembersInjector {
    private final Provider eventTrackerProvider;

    private final Provider settingsProvider;

    private final Provider indicatorProvider;

    private final Provider urlPolicyProvider;

    public CursorMembersInjector(Provider eventTrackerProvider, Provider settingsProvider, Provider indicatorProvider, Provider urlPolicyProvider) {
        this.eventTrackerProvider = eventTrackerProvider;
        this.settingsProvider = settingsProvider;
        this.indicatorProvider = indicatorProvider;
        this.urlPolicyProvider = urlPolicyProvider;
    }

    public static MembersInjector create(Provider eventTracker, Provider settings, Provider activityIndicator,
             Provider urlPolicy) {
        return new CursorMembersInjector(eventTracker, settings, activityIndicator, urlPolicy);
    }

    public static void setSettings(VirtualCursorWebView instance, DeviceSettings settings) {
        instance.settings = settings;
    }

    public static void setEventTracker(VirtualCursorWebView instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void setUrlPolicy(VirtualCursorWebView instance, DpadUrlResolver urlPolicy) {
        instance.urlPolicy = urlPolicy;
    }

    public static void setActivityIndicator(VirtualCursorWebView instance, ActivityIndicatorDrawable activityIndicator) {
        instance.activityIndicator = activityIndicator;
    }

    public void injectMembers(VirtualCursorWebView instance) {
        // Each provider is asked for its value only at injection time, and the casts throw if a
        // provider yields an unexpected type.
        setEventTracker(instance,(EventTracker) eventTrackerProvider.get());
        setSettings(instance,(DeviceSettings) settingsProvider.get());
        setActivityIndicator(instance,(ActivityIndicatorDrawable) indicatorProvider.get());
        setUrlPolicy(instance,(DpadUrlResolver) urlPolicyProvider.get());
    }

    public void injectMembers(Object instance) {
        injectMembers((VirtualCursorWebView) instance);
    }
}
