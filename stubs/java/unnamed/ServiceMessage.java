// Stand-in for Chromium's org.chromium.mojo.bindings.ServiceMessage (engine Java API, not served by
// a registry): a message read as its header and its payload struct.
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

public class ServiceMessage extends MojoMessage {
    private final MessageHeader mHeader;

    ServiceMessage(ByteBuffer data, List<Object> handles) {
        super(data, handles);
        mHeader = MessageHeader.read(new WireBuffer(data, handles));
    }

    public MessageHeader getHeader() {
        return mHeader;
    }

    public MojoMessage getPayload() {
        ByteBuffer payload = getData();
        payload.position(payload.position() + MessageHeader.SIZE);
        return new MojoMessage(payload.slice(), getHandles());
    }
}
