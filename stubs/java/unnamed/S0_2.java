// Stand-in for Chromium's org.chromium.mojo.bindings.Router (engine Java API, not served by a
// registry), under the names the router code writes: X = setIncomingMessageReceiver, e0 =
// setErrorHandler, a = passHandle.
package unnamed;

public interface S0_2 extends D_2 {
    void X(D_2 incomingMessageReceiver);

    void start();

    void e0(H5 errorHandler);

    d_2 a();
}
