// Stand-in for Chromium's org.chromium.mojo.bindings.Decoder (engine Java API, not served by a
// registry), under the name and members the code writes (readAndValidateHeader =
// readAndValidateDataHeader, readMapHeader = readDataHeaderForMap): reads structs, arrays, maps
// and unions back from message memory.
package unnamed;

public class StructDecoder {
    private final WireBuffer mWire;
    private final int mBase;

    StructDecoder(WireBuffer wire, int base) {
        mWire = wire;
        mBase = base;
    }

    public void increaseStackDepth() {
        mWire.increaseDepth();
    }

    public void decreaseStackDepth() {
        mWire.decreaseDepth();
    }

    public StructHeader readAndValidateHeader(StructHeader[] versions) {
        int[] header = mWire.getHeader(mBase);
        return new StructHeader(header[0], mWire.readStructHeader(mBase, StructHeader.known(versions)));
    }

    public void readMapHeader() {
        int[] header = mWire.getHeader(mBase);
        if (header[0] != 24 || header[1] != 0) throw new DeserializationException("Incorrect header for map.");
    }

    public StructHeader readArrayHeader(int expectedLength) {
        int[] header = mWire.readArrayHeader(mBase, expectedLength);
        return new StructHeader(header[0], header[1]);
    }

    public StructDecoder readPointer(int offset, boolean nullable) {
        int at = mWire.getPointer(mBase + offset, nullable);
        return at < 0 ? null : new StructDecoder(mWire, at);
    }

    public String readString(int offset, boolean nullable) {
        return mWire.getString(mBase + offset, nullable);
    }

    int readInt(int offset) {
        return mWire.getInt(mBase + offset);
    }

    double readDouble(int offset) {
        return mWire.getDouble(mBase + offset);
    }
}
