// Stand-in for Chromium's org.chromium.mojo.bindings.DeserializationException (engine Java API,
// not served by a registry): a message that does not decode.
package unnamed;

public class DeserializationException extends RuntimeException {
    public DeserializationException(String message) {
        super(message);
    }
}
