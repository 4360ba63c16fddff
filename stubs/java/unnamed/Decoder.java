// Stand-in for Chromium's org.chromium.mojo.bindings.Decoder (engine Java API, not served by a
// registry), under the names the code writes: reads a struct's fields back from message memory.
package unnamed;

public class Decoder {
    private final WireBuffer mWire;
    private final int mBase;

    Decoder(WireBuffer wire, int base) {
        mWire = wire;
        mBase = base;
    }

    public void increaseStackDepth() {
        mWire.increaseDepth();
    }

    public void decreaseStackDepth() {
        mWire.decreaseDepth();
    }

    public DataHeader readDataHeader(DataHeader[] versions) {
        int[] header = mWire.getHeader(mBase);
        return new DataHeader(header[0], mWire.readStructHeader(mBase, DataHeader.known(versions)));
    }

    public DataHeader readArrayHeader(int expectedLength) {
        int[] header = mWire.readArrayHeader(mBase, expectedLength);
        return new DataHeader(header[0], header[1]);
    }

    public Decoder readPointer(int offset, boolean nullable) {
        int at = mWire.getPointer(mBase + offset, nullable);
        return at < 0 ? null : new Decoder(mWire, at);
    }

    public int readInt(int offset) {
        return mWire.getInt(mBase + offset);
    }

    public String readString(int offset, boolean nullable) {
        return mWire.getString(mBase + offset, nullable);
    }
}
