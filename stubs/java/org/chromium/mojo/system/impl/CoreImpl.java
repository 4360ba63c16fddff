// Stand-in for Chromium's org.chromium.mojo.system.impl.CoreImpl (engine Java API, not served by a
// registry): wraps the native handles the engine passes in.
package org.chromium.mojo.system.impl;

import org.chromium.mojo.system.UntypedHandle;

public class CoreImpl {
    private static final CoreImpl sInstance = new CoreImpl();

    public static CoreImpl getInstance() {
        return sInstance;
    }

    public UntypedHandle acquireNativeHandle(long handle) {
        return new UntypedHandle(handle);
    }
}
