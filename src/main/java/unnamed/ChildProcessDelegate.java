/*
 * Declares the callbacks through which a child process service hands native library loading,
 * service creation and binding, connection setup, RELRO bundle handling and the running of its
 * main entry to a delegate.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

/**
 * Callbacks of a child process service, implemented by its delegate.
 */
public interface ChildProcessDelegate {
    void loadNativeLibrary(Context context);

    void preloadNativeLibrary(String libraryName);

    void onServiceCreated();

    void onServiceBound(Intent intent);

    void onConnectionSetup(Bundle bundle, List clientInterfaces);

    void consumeRelroBundle(Bundle args);

    void onBeforeMain();

    void runMain();

    SparseArray getFileDescriptorsIdsToKeys();
}
