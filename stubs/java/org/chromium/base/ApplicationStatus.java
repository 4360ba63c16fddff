// Stand-in for Chromium's org.chromium.base.ApplicationStatus (engine Java API, not served by a
// registry): follows the activities of the application it is given and tells listeners when the
// application state changes (1 running, 2 paused, 3 stopped, 4 destroyed activities).
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each activity's latest lifecycle state is kept in a static map once initialize hooks the
 * application, and a destroyed activity is dropped from it. After every event the application
 * state is recomputed and, only when it changed, sent to a copy of the listener list. Any activity
 * that is neither paused nor stopped gives 1, and an empty map gives 4.
 */
public class ApplicationStatus {
    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;
    private static final int PAUSED = 4;
    private static final int STOPPED = 5;
    private static final int DESTROYED = 6;

    private static final Map<Activity, Integer> sActivityStates = new HashMap<>();
    private static final List<ApplicationStateListener> sListeners = new ArrayList<>();
    private static int sApplicationState;

    public interface ApplicationStateListener {
        void onApplicationStateChange(int newState);
    }

    public static void initialize(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onStateChange(activity, CREATED);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                onStateChange(activity, STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onStateChange(activity, RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                onStateChange(activity, PAUSED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onStateChange(activity, STOPPED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                onStateChange(activity, DESTROYED);
            }
        });
    }

    public static void registerApplicationStateListener(ApplicationStateListener listener) {
        sListeners.add(listener);
    }

    private static void onStateChange(Activity activity, int newState) {
        if (newState == DESTROYED) {
            sActivityStates.remove(activity);
        } else {
            sActivityStates.put(activity, newState);
        }
        int oldApplicationState = sApplicationState;
        sApplicationState = determineApplicationState();
        if (sApplicationState != oldApplicationState) {
            for (ApplicationStateListener listener : new ArrayList<>(sListeners)) {
                listener.onApplicationStateChange(sApplicationState);
            }
        }
    }

    private static int determineApplicationState() {
        boolean hasPaused = false;
        boolean hasStopped = false;
        for (int state : sActivityStates.values()) {
            if (state != PAUSED && state != STOPPED) return 1;
            if (state == PAUSED) hasPaused = true;
            if (state == STOPPED) hasStopped = true;
        }
        if (hasPaused) return 2;
        if (hasStopped) return 3;
        return 4;
    }
}
