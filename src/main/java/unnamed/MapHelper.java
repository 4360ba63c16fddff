/*
 * apply only hands the given map to ResourceInitializer.initialize, and any change to the map
 * happens there.
 */
package unnamed;

import java.util.HashMap;

abstract public class MapHelper {
    public static void apply(HashMap output) {
        ResourceInitializer.initialize(output);
    }
}
