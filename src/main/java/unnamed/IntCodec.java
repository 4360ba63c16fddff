/*
 * Static entry point that only forwards to IntEncoder.encode and returns its result.
 */
package unnamed;

abstract public class IntCodec {
    public static int encode(int value) {
        return IntEncoder.encode(value);
    }
}
