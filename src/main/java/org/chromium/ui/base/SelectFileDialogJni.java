/*
 * Implements SelectFileDialog.Natives with a single method that forwards the dialog handle and
 * caller to UnsafeBridge. getNatives chooses between a test instance and a new
 * SelectFileDialogJni.
 */
package org.chromium.ui.base;

import unnamed.NativeLibraryStatus;
import unnamed.TestMocker;
import unnamed.UnsafeBridge;

class SelectFileDialogJni implements SelectFileDialog.Natives {

    private static SelectFileDialog.Natives testInstance;

    public static final TestMocker testHooks = new TestMocker() {};

    @Override
    public void dispatchFileDialog(long nativeSelectFileDialogImpl, SelectFileDialog caller) {
        // The native handle must be nonzero, but the check runs only with assertions enabled.
        assert nativeSelectFileDialogImpl != 0;
        UnsafeBridge.clearHandleRef(nativeSelectFileDialogImpl, caller);
    }

    // Returns the test instance when one is set, else the native implementation.
    public static SelectFileDialog.Natives getNatives() {
        // Without DEBUG the test instance is ignored entirely; with DEBUG and TRACE both on, a
        // missing one throws UnsupportedOperationException.
        if (UnsafeBridge.DEBUG) {
            if (testInstance != null) {
                return testInstance;
            }
            if (UnsafeBridge.TRACE) {
                throw new UnsupportedOperationException(
                        "No mock found for the native implementation of"
                        + " SelectFileDialog.Natives. The current configuration requires"
                        + " implementations be mocked.");
            }
        }
        NativeLibraryStatus.checkLoaded();
        return new SelectFileDialogJni();
    }
}
