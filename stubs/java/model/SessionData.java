// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.internal.model.StaticSessionData
// (firebase-crashlytics is not served by a registry reachable here), under the name the code
// writes; the code only passes it on.
package model;

public abstract class SessionData {
}
