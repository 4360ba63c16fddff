// Stand-in for Chromium's org.chromium.mojo.system.MojoException (engine Java API, not served by a
// registry), under the name the code writes: a pipe error with its mojo result code.
package unnamed;

public class ConnectionException extends RuntimeException {
    private final int mCode;

    public ConnectionException(int code) {
        super("Mojo result " + code);
        mCode = code;
    }

    public int getResult() {
        return mCode;
    }
}
