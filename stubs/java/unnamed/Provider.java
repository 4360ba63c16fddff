// Stand-in for Firebase's com.google.firebase.inject.Provider (firebase-components is not served by
// a registry reachable here), under the name the code writes.
package unnamed;

public interface Provider<T> {
    T get();
}
