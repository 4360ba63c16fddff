package com.norsavex.core.shared;

import android.os.Parcel;

import java.util.Arrays;

/** Provides a message implementation that uses normal parcels of inline
 * byte arrays and splits a large data up into chunks that are sent separately.
 */
class ChunkedTransactionDataInline implements ChunkedTransactionData {
    private final byte[] bytes;
    private final int bytesRemaining;
    private final int totalSize;

    /**
     * Takes at most MAX_PARCEL_CHUNK_SIZE bytes from offset. With 256000 bytes, offset 0 copies
     * 102400 and leaves 153600; offset 204800 copies 51200 and leaves 0.
     */
    public ChunkedTransactionDataInline(byte[] data, int offset) {
        int dataRemaining = data.length - offset;
        int bytesToCopy = Math.min(dataRemaining, MAX_PARCEL_CHUNK_SIZE);
        this.totalSize = data.length;
        this.bytesRemaining = dataRemaining - bytesToCopy;
        // A copy is needed unless this chunk is the whole array.
        if (offset != 0 || bytesRemaining != 0) {
            this.bytes = Arrays.copyOfRange(data, offset, offset + bytesToCopy);
        } else {
            // The whole array fits in a single chunk, so no copy is needed.
            this.bytes = data;
        }
    }

    public ChunkedTransactionDataInline(Parcel source) {
        totalSize = source.readInt();
        bytesRemaining = source.readInt();
        int length = source.readInt();
        // Rejects a negative length, or one longer than the unread parcel data, before allocating.
        if (length < 0 || length > source.dataAvail()) {
            throw new IllegalArgumentException("Invalid chunk length: " + length);
        }
        bytes = new byte[length];
        source.readByteArray(bytes);
    }

    @Override
    public boolean isValid() {
        return bytes != null;
    }

    @Override
    public byte[] retrieveBytes() {
        return bytes;
    }

    @Override
    public int getBytesRemaining() {
        return bytesRemaining;
    }

    @Override
    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public void close() {
        // Nothing to release.
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(FLAG_CHUNKS);
        dest.writeInt(totalSize);
        dest.writeInt(bytesRemaining);
        // The explicit length lets the reader size its array before readByteArray.
        dest.writeInt(bytes.length);
        dest.writeByteArray(bytes);
    }
}
