// Stand-in for Chromium's org.chromium.mojo.bindings.Encoder (engine Java API, not served by a
// registry), under the names the code writes (encoderForHeader = getEncoderAtDataOffset): writes a
// struct's fields at their offsets into the shared message memory.
package unnamed;

public class Encoder {
    private final WireBuffer mWire;
    private final int mBase;

    Encoder(WireBuffer wire, int base) {
        mWire = wire;
        mBase = base;
    }

    public Encoder encoderForHeader(DataHeader header) {
        return new Encoder(mWire, mWire.claim(header.size, header.elementsOrVersion));
    }

    public void encodeInt(int value, int offset) {
        mWire.putInt(mBase + offset, value);
    }

    public void encodeString(String value, int offset, boolean nullable) {
        mWire.putString(mBase + offset, value);
    }

    public void encodeNullPointer(int offset, boolean nullable) {
        mWire.putLong(mBase + offset, 0);
    }

    public Encoder encodePointerArray(int length, int offset, int expectedLength) {
        return new Encoder(mWire, mWire.claimAt(mBase + offset, 8 + 8 * length, length));
    }

    public void encodeStruct(MojoStruct value, int offset, boolean nullable) {
        if (value == null) {
            encodeNullPointer(offset, nullable);
            return;
        }
        mWire.pointToNext(mBase + offset);
        value.encode(this);
    }
}
