/*
 * Keeps a static map from string IDs to counting idling resources and mirrors each entry in the
 * test framework's global registry. Components call markBusy and markIdle with an ID; both are
 * silent no-ops unless that ID was registered first, so code outside tests can call them freely.
 * Each register must be paired with an unregister or a final unregisterAll.
 */
package app.idling;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import androidx.test.espresso.IdlingRegistry;
import androidx.test.espresso.IdlingResource;
import androidx.test.espresso.idling.CountingIdlingResource;

public abstract class IdlingResourceManager {
    private static final String TAG = "quarenex_IdlingResourceManager";

    /**
     * Throws on a duplicate ID instead of replacing the resource already in the registry.
     */
    public static void register(String id) {
        if (idlingResources.containsKey(id)) {
            throw new IllegalArgumentException("Idling resource " + id + " already registered");
        }

        CountingIdlingResource idlingResource = new CountingIdlingResource(id);
        // Logs each time the counter falls back to zero.
        idlingResource.registerIdleTransitionCallback(() -> logIdle(id));
        idlingResources.put(id, idlingResource);
        IdlingRegistry.getInstance().register(idlingResource);

        Log.i(TAG, "Idling resource " + id + " is registered");
    }

    /**
     * Throws for an unknown ID, so each unregister must follow a matching register.
     */
    public static void unregister(String id) {
        if (!idlingResources.containsKey(id)) {
            throw new IllegalArgumentException("Idling resource " + id + " not registered");
        }

        CountingIdlingResource idlingResource = idlingResources.remove(id);

        IdlingRegistry.getInstance().unregister(idlingResource);
        Log.i(TAG, "Idling resource " + id + " is unregistered");
    }

    public static void unregisterAll() {
        for (Map.Entry<String, CountingIdlingResource> entry : idlingResources.entrySet()) {
            IdlingResource idlingResource = entry.getValue();
            IdlingRegistry.getInstance().unregister(idlingResource);
            Log.i(TAG, "Idling resource " + entry.getKey() + " is unregistered");
        }

        // Cleared only after the loop, because removing entries while iterating the map would
        // throw.
        idlingResources.clear();
    }

    public static void markBusy(String id) {
        if (idlingResources.isEmpty()) {
            return;
        }
        CountingIdlingResource idlingResource = idlingResources.get(id);
        if (idlingResource == null) {
            return;
        }
        idlingResource.increment();
    }

    public static void markIdle(String id) {
        if (idlingResources.isEmpty()) {
            return;
        }
        CountingIdlingResource idlingResource = idlingResources.get(id);
        if (idlingResource == null) {
            return;
        }
        idlingResource.decrement();
    }

    /**
     * Returns null for an ID that is not registered.
     */
    public static CountingIdlingResource getResource(String id) {
        return idlingResources.get(id);
    }

    private static void logIdle(String id) {
        Log.i(TAG, "Idling resource " + id + " is idle now");
    }

    private static final Map<String, CountingIdlingResource> idlingResources = new HashMap<>();
}
