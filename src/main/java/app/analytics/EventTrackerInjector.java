package app.analytics;

import com.norsavex.core.browser.util.DeviceProfile;
import unnamed.r2$b;

public final class EventTrackerInjector implements r2$b {

    private final Z1.a_2 settingsProvider;

    public EventTrackerInjector(Z1.a_2 settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public static r2$b create(Z1.a_2 settingsProvider) {
        return new EventTrackerInjector(settingsProvider);
    }

    /**
     * The argument must be an EventTracker; any other type fails on the cast.
     */
    public void injectMembers(Object instance) {
        injectAppInfo((EventTracker) instance);
    }

    public void injectAppInfo(EventTracker instance) {
        setAppInfo(instance, (DeviceProfile) settingsProvider.get());
    }

    /**
     * EventTracker.logAppFlavor reads this field, so it must be injected first.
     */
    public static void setAppInfo(EventTracker instance, DeviceProfile appInfo) {
        instance.appInfo = appInfo;
    }
}
