// Stand-in for Chromium's org.chromium.mojo.system.MessagePipeHandle (engine Java API, not served
// by a registry): one end of a message pipe, by its native handle value.
package org.chromium.mojo.system;

public class MessagePipeHandle {
    private final long mMojoHandle;

    MessagePipeHandle(long mojoHandle) {
        mMojoHandle = mojoHandle;
    }

    public long releaseNativeHandle() {
        return mMojoHandle;
    }
}
