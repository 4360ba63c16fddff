// Stand-in for the engine's //media resource loader (engine Java API, not served by a registry):
// it would copy the media resource ids out of the app's R classes; the engine that reads them is
// not here, so nothing is copied.
package unnamed;

import java.util.HashMap;

public class MediaResources {
    public static void onResourcesLoaded(HashMap resourceClasses) {
    }
}
