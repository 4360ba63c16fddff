/*
 * Forwards tracker output to Firebase Analytics: events to logEvent, properties to
 * setUserProperty, and the enabled flag to collection enabling. Removal arrives through onMessage
 * as a property name and is done by setting that property to null, which clears it.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsSender implements BrowserListener {

    private Context context;
    private FirebaseAnalytics firebase;

    public FirebaseAnalyticsSender(Context context) {
        this.context = context;
        this.firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        firebase.setAnalyticsCollectionEnabled(enabled);
    }

    @Override
    public void onEvent(String name, Bundle bundle) {
        // The instance is fetched again before every event, replacing the one from the
        // constructor.
        firebase = FirebaseAnalytics.getInstance(context);
        firebase.logEvent(name, bundle);
    }

    @Override
    public void onProperty(String name, String value) {
        firebase.setUserProperty(name, value);
    }

    @Override
    public void onMessage(String message) {
        firebase.setUserProperty(message, null);
    }

}
