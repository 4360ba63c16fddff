/*
 * Implements WindowAndroid.Natives by forwarding each call to UnsafeBridge. createNativeWindow
 * returns a long from allocateTagged. The other five methods take a nativeWindowAndroid long,
 * assert it is nonzero, and pass it on with the caller and their own values. getNatives returns a
 * registered test instance under DEBUG, or else a new WindowAndroidJni.
 */
package org.chromium.ui.base;

import unnamed.NativeLibraryStatus;
import unnamed.TestMocker;
import unnamed.UnsafeBridge;

class WindowAndroidJni implements WindowAndroid.Natives {

    private static WindowAndroid.Natives testInstance;

    public static final TestMocker testHooks = new TestMocker() {};

    @Override
    public long createNativeWindow(WindowAndroid caller, int id, float dipScale, boolean shouldOptIntoHdr) {
        // The only method without an assert, since it takes no handle; id, dipScale and
        // shouldOptIntoHdr are passed as given.
        return UnsafeBridge.allocateTagged(caller, id, dipScale, shouldOptIntoHdr);
    }

    @Override
    public void destroyNativeWindow(long nativeWindowAndroid, WindowAndroid caller) {
        assert nativeWindowAndroid != 0;
        UnsafeBridge.clearRefRun(nativeWindowAndroid, caller);
    }

    @Override
    public void releaseNativeWindow(long nativeWindowAndroid, WindowAndroid caller) {
        assert nativeWindowAndroid != 0;
        UnsafeBridge.flushField(nativeWindowAndroid, caller);
    }

    @Override
    public void updateNativeTransform(long nativeWindowAndroid, WindowAndroid caller, float[] matrix) {
        assert nativeWindowAndroid != 0;
        // The matrix array is passed as received, and its length is not checked here.
        UnsafeBridge.putFloatArray(nativeWindowAndroid, caller, matrix);
    }

    @Override
    public void setNativeDensity(long nativeWindowAndroid, WindowAndroid caller, float newDensity) {
        assert nativeWindowAndroid != 0;
        UnsafeBridge.putFloat(nativeWindowAndroid, caller, newDensity);
    }

    @Override
    public void setNativeVisibility(long nativeWindowAndroid, WindowAndroid caller, boolean isVisible) {
        assert nativeWindowAndroid != 0;
        // Visibility goes through as a plain boolean on each call, and this class keeps no state
        // of its own.
        UnsafeBridge.putBooleanSlot(nativeWindowAndroid, caller, isVisible);
    }

    // Returns the test instance when one is set, else the native implementation.
    public static WindowAndroid.Natives getNatives() {
        if (UnsafeBridge.DEBUG) {
            if (testInstance != null) {
                return testInstance;
            }
            if (UnsafeBridge.TRACE) {
                throw new UnsupportedOperationException(
                        "No mock found for the native implementation of"
                        + " WindowAndroid.Natives. The current configuration requires"
                        + " implementations be mocked.");
            }
        }
        NativeLibraryStatus.checkLoaded();
        return new WindowAndroidJni();
    }
}
