// Stand-in for Chromium's org.chromium.mojo.bindings.Encoder (engine Java API, not served by a
// registry), under the name and members the code writes (beginStruct = getEncoderAtDataOffset,
// encoderForMap = encoderForMap): writes a struct, its arrays, maps and unions into message memory.
// A union is 16 bytes: size, tag (Value's type), then the value or a pointer to it.
package unnamed;

import java.util.Map;

public class StructEncoder {
    private final WireBuffer mWire;
    private final int mBase;

    StructEncoder(WireBuffer wire, int base) {
        mWire = wire;
        mBase = base;
    }

    public StructEncoder beginStruct(StructHeader header) {
        return new StructEncoder(mWire, mWire.claim(header.size, header.version));
    }

    public void encodeNullPointer(int offset, boolean nullable) {
        mWire.putLong(mBase + offset, 0);
    }

    /** A map is a 24-byte struct: keys array pointer at 8, values array pointer at 16. */
    public StructEncoder encoderForMap(int offset) {
        return new StructEncoder(mWire, mWire.claimAt(mBase + offset, 24, 0));
    }

    public StructEncoder encodePointerArray(int length, int offset, int expectedLength) {
        return new StructEncoder(mWire, mWire.claimAt(mBase + offset, 8 + 8 * length, length));
    }

    public StructEncoder encodeUnionArray(int length, int offset, int expectedLength) {
        return new StructEncoder(mWire, mWire.claimAt(mBase + offset, 8 + 16 * length, length));
    }

    public void encodeString(String value, int offset, boolean nullable) {
        mWire.putString(mBase + offset, value);
    }

    public void encodeUnion(Value value, int offset, boolean nullable) {
        int at = mBase + offset;
        if (value == null || value.getType() < 0) {
            mWire.putInt(at, 0);
            mWire.putInt(at + 4, 0);
            mWire.putLong(at + 8, 0);
            return;
        }
        mWire.putInt(at, 16);
        mWire.putInt(at + 4, value.getType());
        switch (value.getType()) {
            case 2:
                mWire.putLong(at + 8, 0);
                mWire.putInt(at + 8, value.getInt());
                break;
            case 3:
                mWire.putDouble(at + 8, value.getDouble());
                break;
            case 4:
                mWire.putString(at + 8, value.getString());
                break;
            case 6: {
                StringMapStruct map = new StringMapStruct();
                map.entries = value.getObject().entries;
                mWire.pointToNext(at + 8);
                map.write(this);
                break;
            }
            case 7: {
                Value[] items = value.getArray().items;
                StructEncoder list = new StructEncoder(mWire, mWire.claimAt(at + 8, 16, 0));
                StructEncoder array = list.encodeUnionArray(items.length, 8, -1);
                for (int i = 0; i < items.length; i++) array.encodeUnion(items[i], 8 + i * 16, false);
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported value type " + value.getType());
        }
    }
}
