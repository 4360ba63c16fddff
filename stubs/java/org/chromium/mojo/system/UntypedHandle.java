// Stand-in for Chromium's org.chromium.mojo.system.UntypedHandle (engine Java API, not served by a
// registry): a native handle before its type is known.
package org.chromium.mojo.system;

public class UntypedHandle {
    private final long mMojoHandle;

    public UntypedHandle(long mojoHandle) {
        mMojoHandle = mojoHandle;
    }

    public MessagePipeHandle toMessagePipeHandle() {
        return new MessagePipeHandle(mMojoHandle);
    }
}
