// Stand-in for jni_zero's generated BaseFeatureMapJni (Chromium JNI generator, not served by a
// registry), under the name the code writes: hands out the engine's feature map pointer.
package unnamed;

public class ValueProviderHolder {
    public static FeatureFlags.ValueProvider getProvider() {
        NativeLibraryStatus.checkLoaded();
        return ValueProviderHolder::getNativeMap;
    }

    private static native long getNativeMap();
}
