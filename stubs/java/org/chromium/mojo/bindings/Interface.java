// Stand-in for Chromium's org.chromium.mojo.bindings.Interface (engine Java API, not served by a
// registry). Manager.bind ties an implementation to the message pipe the engine speaks on; the
// engine finds it again by the pipe's handle.
package org.chromium.mojo.bindings;

import org.chromium.mojo.system.MessagePipeHandle;

import java.util.HashMap;
import java.util.Map;

public interface Interface {
    class Manager<I extends Interface> {
        private final Map<Long, I> mBound = new HashMap<>();

        public synchronized void bind(I impl, MessagePipeHandle handle) {
            mBound.put(handle.releaseNativeHandle(), impl);
        }

        public synchronized I getBound(long handle) {
            return mBound.get(handle);
        }
    }
}
