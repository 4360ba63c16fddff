// Stand-in for Chromium's org.chromium.base.library_loader.LibraryLoader (engine Java API, not
// served by a registry). There is no engine library to load: ensureInitialized only records that
// start-up reached this point. d = getInstance, b(int) = setLibraryProcessType, b() = ensureInitialized.
package org.chromium.base.library_loader;

public class LibraryLoader {
    private static final LibraryLoader sInstance = new LibraryLoader();

    private int mLibraryProcessType;
    private boolean mInitialized;

    public static LibraryLoader getInstance() {
        return sInstance;
    }

    public static LibraryLoader d() {
        return getInstance();
    }

    public void b(int processType) {
        if (mLibraryProcessType != 0 && mLibraryProcessType != processType) {
            throw new IllegalStateException("Library process type already set to " + mLibraryProcessType);
        }
        mLibraryProcessType = processType;
    }

    public void b() {
        if (mLibraryProcessType == 0) {
            throw new IllegalStateException("Library process type not set");
        }
        mInitialized = true;
    }
}
