// Stand-in for Firebase's com.google.firebase.inject.Deferred (firebase-components is not served
// by a registry reachable here), under the name the code writes: addListener = whenAvailable.
package unnamed;

public interface DeferredProvider<T> {
    interface Handler<T> {
        void handle(Provider<T> provider);
    }

    void addListener(Handler<T> handler);
}
