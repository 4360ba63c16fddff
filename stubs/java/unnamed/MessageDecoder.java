// Stand-in for Chromium's org.chromium.mojo.bindings.Decoder (engine Java API, not served by a
// registry), under the name and members the code writes (readHeader = readAndValidateDataHeader,
// readRequest = readInterfaceRequest): reads a message's payload struct.
package unnamed;

public class MessageDecoder {
    private final WireBuffer mWire;

    public MessageDecoder(MojoMessage message) {
        mWire = new WireBuffer(message.getData(), message.getHandles());
    }

    public void increaseStackDepth() {
        mWire.increaseDepth();
    }

    public void decreaseStackDepth() {
        mWire.decreaseDepth();
    }

    public StructHeader readHeader(StructHeader[] versions) {
        int[] header = mWire.getHeader(0);
        return new StructHeader(header[0], mWire.readStructHeader(0, StructHeader.known(versions)));
    }

    public int readInt(int offset) {
        return mWire.getInt(offset);
    }

    public PendingRequest readRequest(int offset, boolean nullable) {
        int index = mWire.getInt(offset);
        if (index < 0 || index >= mWire.handles.size()) {
            if (!nullable) throw new DeserializationException("Trying to decode an invalid handle for a non-nullable type.");
            return null;
        }
        return (PendingRequest) mWire.handles.get(index);
    }
}
