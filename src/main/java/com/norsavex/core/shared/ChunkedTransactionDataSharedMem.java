package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.util.Log;

import java.nio.ByteBuffer;

/** Provides a {@link ChunkedTransactionData} object using Android shared memory.
 *
 * The data from the offset on is transferred at once through {@link #memory}.
 */
class ChunkedTransactionDataSharedMem implements ChunkedTransactionData {
    private static final String TAG = "quarenex_ChunkedTransactionDataSharedMem";

    private final SharedMemory memory;

    /**
     * Copies the array from offset on into a new region. On ErrnoException memory stays null, so
     * isValid returns false and create falls back to inline chunks.
     */
    public ChunkedTransactionDataSharedMem(byte[] data, int offset) {
        SharedMemory mem = null;
        ByteBuffer fullBuffer = null;

        try {
            mem = SharedMemory.create("ChunkedTransactionData", data.length - offset);
            fullBuffer = mem.mapReadWrite();
        } catch (ErrnoException ex) {
            Log.w(TAG, "Error creating / mapping shared memory", ex);
            if (mem != null) {
                mem.close();
            }
            memory = null;
            return;
        }

        fullBuffer.put(data, offset, data.length - offset);

        // Unmapped before returning; the region itself lives until close.
        SharedMemory.unmap(fullBuffer);

        memory = mem;
    }

    public ChunkedTransactionDataSharedMem(Parcel source) {
        memory = SharedMemory.CREATOR.createFromParcel(source);
    }

    @Override
    public boolean isValid() {
        return memory != null;
    }

    @Override
    public byte[] retrieveBytes() {
        // Each call maps the region and copies it into a fresh array; a mapping failure becomes
        // RuntimeException.
        ByteBuffer fullBuffer = null;

        try {
            fullBuffer = memory.mapReadOnly();
        } catch (ErrnoException ex) {
            throw new RuntimeException(ex);
        }

        byte[] data = new byte[memory.getSize()];
        fullBuffer.get(data);
        SharedMemory.unmap(fullBuffer);

        return data;
    }

    @Override
    public int getBytesRemaining() {
        // All "chunks" are transferred together in this implementation.
        return 0;
    }

    @Override
    public int getTotalSize() {
        return memory.getSize();
    }

    @Override
    public void close() {
        // Null for an instance whose setup failed.
        if (memory != null) {
            memory.close();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(FLAG_SHARED_MEMORY);
        memory.writeToParcel(dest, flags);
    }
}
