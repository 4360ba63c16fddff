/*
 * Keeps one process-wide boolean in a private static field, settable through setEnabled.
 */
package unnamed;

public abstract class FlagHolder {

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    private static boolean enabled;

}
