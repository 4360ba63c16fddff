package app.cursor;

import Z1.a_2;

import com.norsavex.core.browser.drawable.ActivityIndicatorDrawable;

import app.analytics.EventTracker;

import unnamed.DeviceSettings;
import unnamed.r2$b;

/**
 * Fills VirtualCursorWebView's four public fields from the given providers.
 */
public final class CursorMembersInjector implements r2$b {
    private final a_2 actionListenerProvider;

    private final a_2 settingsProvider;

    private final a_2 indicatorProvider;

    private final a_2 urlPolicyProvider;

    public CursorMembersInjector(a_2 actionListenerProvider, a_2 settingsProvider, a_2 indicatorProvider, a_2 urlPolicyProvider) {
        this.actionListenerProvider = actionListenerProvider;
        this.settingsProvider = settingsProvider;
        this.indicatorProvider = indicatorProvider;
        this.urlPolicyProvider = urlPolicyProvider;
    }

    public static r2$b create(a_2 actionListener, a_2 settings, a_2 activityIndicator,
             a_2 urlPolicy) {
        return new CursorMembersInjector(actionListener, settings, activityIndicator, urlPolicy);
    }

    public static void setSettings(VirtualCursorWebView instance, DeviceSettings settings) {
        instance.settings = settings;
    }

    public static void setActionListener(VirtualCursorWebView instance, EventTracker actionListener) {
        instance.actionListener = actionListener;
    }

    public static void setUrlPolicy(VirtualCursorWebView instance, DpadUrlResolver urlPolicy) {
        instance.urlPolicy = urlPolicy;
    }

    public static void setActivityIndicator(VirtualCursorWebView instance, ActivityIndicatorDrawable activityIndicator) {
        instance.activityIndicator = activityIndicator;
    }

    /**
     * Sets all four fields; the view's constructor reads settings right after this returns.
     */
    public void injectMembers(VirtualCursorWebView instance) {
        setActionListener(instance,(EventTracker) actionListenerProvider.get());
        setSettings(instance,(DeviceSettings) settingsProvider.get());
        setActivityIndicator(instance,(ActivityIndicatorDrawable) indicatorProvider.get());
        setUrlPolicy(instance,(DpadUrlResolver) urlPolicyProvider.get());
    }

    /**
     * Casts, so any instance other than VirtualCursorWebView throws ClassCastException.
     */
    public void g(Object instance) {
        injectMembers((VirtualCursorWebView) instance);
    }
}
