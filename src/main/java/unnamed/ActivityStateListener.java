/*
 * Turns each Android activity lifecycle callback into one call to onActivityState with a numeric
 * state code, so a subclass handles every transition in one method. Saving instance state is the
 * only callback that is not forwarded.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class ActivityStateListener implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Codes follow lifecycle order, from created as 1 to destroyed as 6.
        onActivityState(activity, 1);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        onActivityState(activity, 6);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        onActivityState(activity, 4);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onActivityState(activity, 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        onActivityState(activity, 2);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        onActivityState(activity, 5);
    }

    /**
     *
     * @param activity activity
     * @param state 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed
     */
    public abstract void onActivityState(Activity activity, int state);
}
