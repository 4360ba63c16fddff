// Stand-in for jni_zero's org.jni_zero.NativeLibraryLoadedStatus (Chromium JNI generator, not
// served by a registry), under the name the code writes. Like release builds, it checks nothing.
package unnamed;

public class NativeLibraryStatus {
    public static void checkLoaded() {
    }
}
