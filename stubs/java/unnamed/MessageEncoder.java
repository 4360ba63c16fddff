// Stand-in for Chromium's org.chromium.mojo.bindings.Encoder (engine Java API, not served by a
// registry), under the name and members the code writes (beginStruct = getEncoderAtDataOffset,
// encodeRequest = encode(InterfaceRequest)): writes a struct's fields into message memory; an
// interface request goes into the message's handle list and its index into the field.
package unnamed;

public class MessageEncoder {
    private final WireBuffer mWire;
    private final int mBase;

    MessageEncoder(WireBuffer wire, int base) {
        mWire = wire;
        mBase = base;
    }

    public MessageEncoder beginStruct(StructHeader header) {
        return new MessageEncoder(mWire, mWire.claim(header.size, header.version));
    }

    public void encodeInt(int value, int offset) {
        mWire.putInt(mBase + offset, value);
    }

    public void encodeRequest(PendingRequest request, int offset, boolean nullable) {
        if (request == null) {
            mWire.putInt(mBase + offset, -1);
            return;
        }
        mWire.handles.add(request);
        mWire.putInt(mBase + offset, mWire.handles.size() - 1);
    }

    public void encodeStruct(MojoStruct value, int offset, boolean nullable) {
        if (value == null) {
            mWire.putLong(mBase + offset, 0);
            return;
        }
        mWire.pointToNext(mBase + offset);
        value.encode(this);
    }
}
