// Stand-in for Chromium's org.chromium.mojo.bindings.Message (engine Java API, not served by a
// registry), under the name the code writes: message bytes and the handles they carry.
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

public class MojoMessage {
    private final ByteBuffer mData;
    private final List<Object> mHandles;

    public MojoMessage(ByteBuffer data, List<Object> handles) {
        mData = data;
        mHandles = handles;
    }

    ByteBuffer getData() {
        return mData.duplicate();
    }

    List<Object> getHandles() {
        return mHandles;
    }

    public ServiceMessage asServiceMessage() {
        return new ServiceMessage(mData, mHandles);
    }
}
