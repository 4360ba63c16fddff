// Stand-in for Firebase's com.google.firebase.annotations.concurrent.Background qualifier
// (firebase-annotations is not served by a registry reachable here), under the name the code writes.
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BackgroundExecutor {
}
