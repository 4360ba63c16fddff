// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.internal.metadata.UserMetadata
// (firebase-crashlytics is not served by a registry reachable here), under the name the code
// writes; the code only holds it.
package metadata;

public class UserMetadata {
}
