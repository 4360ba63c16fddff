/*
 * Fills an EventTracker's public appInfo field with a DeviceProfile from its provider.
 * injectMembers casts its argument, so only EventTracker instances are accepted, and each call
 * fetches a new value from the provider; setAppInfo assigns a given profile directly.
 */
package app.analytics;

import javax.inject.Provider;

import com.norsavex.core.browser.util.DeviceProfile;
import dagger.MembersInjector;

public final class EventTrackerInjector implements MembersInjector {

    private final Provider deviceProfileProvider;

    public EventTrackerInjector(Provider deviceProfileProvider) {
        this.deviceProfileProvider = deviceProfileProvider;
    }

    public static MembersInjector create(Provider deviceProfileProvider) {
        return new EventTrackerInjector(deviceProfileProvider);
    }

    public void injectMembers(Object instance) {
        injectAppInfo((EventTracker) instance);
    }

    public void injectAppInfo(EventTracker instance) {
        setAppInfo(instance, (DeviceProfile) deviceProfileProvider.get());
    }

    public static void setAppInfo(EventTracker instance, DeviceProfile appInfo) {
        instance.appInfo = appInfo;
    }
}
