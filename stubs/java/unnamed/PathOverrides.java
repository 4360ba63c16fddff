// Stand-in for Chromium's org.chromium.base.PathService (engine Java API, not served by a
// registry), under the name the code writes: the engine's path keys and the directories given
// for them.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PathOverrides {
    private static final Map<Integer, String> sOverrides = new HashMap<>();

    public static void override(int what, String path) {
        sOverrides.put(what, path);
    }
}
