/*
 * Receives the outcome of the EULA prompt, either accepted or declined.
 */
package eula;

public interface EulaCallback {
    void onAccepted();

    void onDeclined();
}
