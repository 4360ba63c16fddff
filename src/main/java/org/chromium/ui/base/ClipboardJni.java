/*
 * Implements Clipboard.Natives by handing the native handle and caller to UnsafeBridge. getNatives
 * picks between a registered test instance and a fresh ClipboardJni.
 */
package org.chromium.ui.base;

import unnamed.NativeLibraryStatus;
import unnamed.TestMocker;
import unnamed.UnsafeBridge;

class ClipboardJni implements Clipboard.Natives {

    /**
     * Returned by getNatives in place of a new instance, but only when UnsafeBridge.DEBUG is on
     * and this is non-null.
     */
    private static Clipboard.Natives testInstance;

    public static final TestMocker testHooks = new TestMocker() {};

    @Override
    public void setClipboardText(long nativeClipboard, Clipboard caller) {
        // A zero handle is rejected only when assertions are enabled.
        assert nativeClipboard != 0;
        UnsafeBridge.clearRefFlag(nativeClipboard, caller);
    }

    // Returns the test instance when one is set, else the native implementation.
    public static Clipboard.Natives getNatives() {
        if (UnsafeBridge.DEBUG) {
            if (testInstance != null) {
                return testInstance;
            }
            if (UnsafeBridge.TRACE) {
                throw new UnsupportedOperationException(
                        "No mock found for the native implementation of"
                        + " Clipboard.Natives. The current configuration requires implementations"
                        + " be mocked.");
            }
        }
        NativeLibraryStatus.checkLoaded();
        return new ClipboardJni();
    }
}
