// Stand-in for Chromium's org.chromium.mojo.bindings.ConnectionErrorHandler (engine Java API, not
// served by a registry), under the name the router code writes: told when the pipe fails.
package unnamed;

public interface H5 {
    void onConnectionError(ConnectionException e);
}
