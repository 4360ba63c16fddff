// Stand-in for Firebase's com.google.firebase.platforminfo.UserAgentPublisher (firebase-common is
// not served by a registry reachable here), under the name the code writes: a() = getUserAgent.
package unnamed;

public interface VersionInfo {
    String a();
}
