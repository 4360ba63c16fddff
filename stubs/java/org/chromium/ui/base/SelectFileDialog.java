// Stand-in for Chromium's org.chromium.ui.base.SelectFileDialog (engine Java API, not served by a
// registry); only the engine calls that SelectFileDialogJni forwards.
package org.chromium.ui.base;

public class SelectFileDialog {
    public interface Natives {
        void dispatchFileDialog(long nativeSelectFileDialogImpl, SelectFileDialog caller);
    }
}
