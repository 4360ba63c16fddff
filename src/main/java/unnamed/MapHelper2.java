package unnamed;

import java.util.HashMap;

@SuppressWarnings({"unchecked"})
public abstract class MapHelper2 {
    public static void applyToMap(HashMap r) {
        // Passes the same map straight to ResourceInitializer2 and returns nothing.
        ResourceInitializer2.initialize(r);
    }
}
