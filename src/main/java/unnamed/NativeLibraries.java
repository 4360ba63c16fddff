/*
 * Constant holder: ENABLED is false, and LIBRARY_NAMES lists three names in a fixed order.
 */
package unnamed;

abstract public class NativeLibraries {
    public static final boolean ENABLED = false;
    public static final String[] LIBRARY_NAMES = { "uva", "ffmpeg", "vewdcore" };
}
