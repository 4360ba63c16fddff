/*
 * Callback interface through which a ConnectionException is handed to a listener.
 */
package unnamed;

public interface ConnectionErrorListener {
    void onConnectionError(ConnectionException error);
}
