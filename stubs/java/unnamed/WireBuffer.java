// Part of the stand-in for Chromium's mojo Java bindings (org.chromium.mojo.bindings, engine Java
// API, not served by a registry): the message memory that the encoders and decoders share
// (Encoder.EncoderState). Little-endian, 8-byte aligned; a pointer is the distance from where it
// is stored to its target, 0 for null; arrays and strings start with (byte size, element count).
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class WireBuffer {
    private static final int MAX_DEPTH = 100;

    private ByteBuffer mBuf;
    private int mEnd;
    private int mDepth;
    final List<Object> handles;

    WireBuffer() {
        mBuf = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        handles = new ArrayList<>();
    }

    WireBuffer(ByteBuffer data, List<Object> handles) {
        mBuf = data.slice().order(ByteOrder.LITTLE_ENDIAN);
        mEnd = mBuf.limit();
        this.handles = handles;
    }

    ByteBuffer data() {
        ByteBuffer out = mBuf.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        out.position(0).limit(mEnd);
        return out.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Claims size bytes at the end, writes the header (size, elementsOrVersion) there. */
    int claim(int size, int elementsOrVersion) {
        int at = mEnd;
        mEnd += (size + 7) & ~7;
        if (mEnd > mBuf.capacity()) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(mEnd, 2 * mBuf.capacity()))
                    .order(ByteOrder.LITTLE_ENDIAN);
            bigger.put(mBuf.array(), 0, at);
            mBuf = bigger;
        }
        mBuf.putInt(at, size);
        mBuf.putInt(at + 4, elementsOrVersion);
        return at;
    }

    /** Claims a new block and points the pointer at pointerAt to it. */
    int claimAt(int pointerAt, int size, int elementsOrVersion) {
        int at = claim(size, elementsOrVersion);
        putLong(pointerAt, at - pointerAt);
        return at;
    }

    /** Points the pointer at pointerAt to the next block to be claimed. */
    void pointToNext(int pointerAt) {
        putLong(pointerAt, mEnd - pointerAt);
    }

    void putInt(int at, int value) {
        mBuf.putInt(at, value);
    }

    int getInt(int at) {
        check(at, 4);
        return mBuf.getInt(at);
    }

    void putLong(int at, long value) {
        mBuf.putLong(at, value);
    }

    void putDouble(int at, double value) {
        mBuf.putDouble(at, value);
    }

    double getDouble(int at) {
        check(at, 8);
        return mBuf.getDouble(at);
    }

    /** The target of the pointer at the offset, or -1 for null. */
    int getPointer(int at, boolean nullable) {
        check(at, 8);
        long rel = mBuf.getLong(at);
        if (rel == 0) {
            if (!nullable) throw new DeserializationException("Trying to decode null pointer for a non-nullable type.");
            return -1;
        }
        return (int) (at + rel);
    }

    /** Reads the header at the offset: {size, elementsOrVersion}. */
    int[] getHeader(int at) {
        return new int[] {getInt(at), getInt(at + 4)};
    }

    void putString(int pointerAt, String value) {
        if (value == null) {
            putLong(pointerAt, 0);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int at = claimAt(pointerAt, 8 + bytes.length, bytes.length);
        for (int i = 0; i < bytes.length; i++) mBuf.put(at + 8 + i, bytes[i]);
    }

    String getString(int pointerAt, boolean nullable) {
        int at = getPointer(pointerAt, nullable);
        if (at < 0) return null;
        int length = getInt(at + 4);
        check(at + 8, length);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) bytes[i] = mBuf.get(at + 8 + i);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    int[] readArrayHeader(int at, int expectedLength) {
        int[] header = getHeader(at);
        if (expectedLength != -1 && header[1] != expectedLength) {
            throw new DeserializationException("Incorrect array length. Expected: " + expectedLength
                    + ", but got: " + header[1] + ".");
        }
        return header;
    }

    /** Finds the listed (size, version) pair that the struct at the offset carries. */
    int readStructHeader(int at, int[][] known) {
        int[] header = getHeader(at);
        for (int[] k : known) {
            if (k[1] == header[1] && k[0] == header[0]) return header[1];
        }
        if (known.length > 0 && header[1] > known[known.length - 1][1]
                && header[0] >= known[known.length - 1][0]) {
            return header[1];
        }
        throw new DeserializationException("Header doesn't correspond to any known version.");
    }

    void increaseDepth() {
        if (++mDepth >= MAX_DEPTH) throw new DeserializationException("Recursion depth limit exceeded.");
    }

    void decreaseDepth() {
        mDepth--;
    }

    private void check(int at, int size) {
        if (at < 0 || at + size > mEnd) throw new DeserializationException("Trying to access memory out of range.");
    }
}
