/*
 * Passes the given raw map directly to ResourceInitializer2.initialize.
 */
package unnamed;

import java.util.HashMap;

@SuppressWarnings({"unchecked"})
public abstract class MapHelper2 {
    public static void applyToMap(HashMap resources) {
        ResourceInitializer2.initialize(resources);
    }
}
