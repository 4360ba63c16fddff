package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

/** A message object for use with {@link ChunkedTransactionHelper}.
 *
 * Represents a set of data to be transferred over a single Binder transaction.
 * Implementations hide the fact that on newer Android versions they may use shared memory by
 * adding a level of indirection.
 *
 * Any resources related to an instance must be later released by calling {@link #close}.
 * In order to make sure that resources are released as soon as possible a use pattern like this
 * should be used:
 *
 * <prewrap>{@code
 * try (ChunkedTransactionData msg = ChunkedTransactionData.create(data, 0)) {
 *     if (!msg.isValid()) {
 *         throw new Exception("Could not create valid transfer message");
 *     }
 *     // Do stuff with msg before transferring over IPC.
 * }
 * }</prewrap>
 */
public interface ChunkedTransactionData extends AutoCloseable, Parcelable {
    /**
     * This byte leads every parcelled instance, and create(Parcel) reads it to choose the
     * implementation.
     */
    public static final byte FLAG_CHUNKS = 0;
    public static final byte FLAG_SHARED_MEMORY = 1;
    /**
     * 100 * 1024 = 102400 bytes, the most that one inline chunk carries.
     */
    public static final int MAX_PARCEL_CHUNK_SIZE = 100 * 1024;

    /** Creates a new instance of {@link ChunkedTransactionData} from the specified bytes
     * and with a starting offset such that any serialization of bytes before the offset doesn't need
     * to be repeated.
     *
     * When the data is inlined in the parcel, the amount of data contained in the object is at most
     * {@link #MAX_PARCEL_CHUNK_SIZE} bytes.
     *
     * In the case that the byte array provided is larger than {@link #MAX_PARCEL_CHUNK_SIZE} and
     * shared memory is available it will transparently handle this for the user.
     *
     * The returned object should be re-created repeatedly and transactions actually performed until
     * the underlying transaction bytes are exhausted.
     *
     * @param data
     *   The bytes to be encapsulated in the message.
     * @param offset
     *   The offset into the data to use when creating the serialized representation such
     *   that data before the offset will not be read.
     * @return
     *   A packaged set of data that the user may check to see if it's valid before continuing.
     */
    static ChunkedTransactionData create(byte[] data, int offset) {
        // Large payloads go through shared memory where available; otherwise they are split
        // into chunks of at most MAX_PARCEL_CHUNK_SIZE bytes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1 &&
                data.length > MAX_PARCEL_CHUNK_SIZE) {
            ChunkedTransactionData sharedMemData =
                    new ChunkedTransactionDataSharedMem(data, offset);
            // If the shared memory cannot be set up, the data is sent as inline chunks instead of
            // failing.
            if (sharedMemData.isValid()) {
                return sharedMemData;
            }
        }

        return new ChunkedTransactionDataInline(data, offset);
    }

    /**
     * Every parcelled instance is rebuilt through create(Parcel), so writers must lead with one of
     * the two flag bytes.
     */
    static Parcelable.Creator<ChunkedTransactionData> CREATOR =
            new Parcelable.Creator<ChunkedTransactionData>() {
        @Override
        public ChunkedTransactionData createFromParcel(Parcel source) {
            return ChunkedTransactionData.create(source);
        }

        @Override
        public ChunkedTransactionData[] newArray(int size) {
            return new ChunkedTransactionData[size];
        }
    };

    static ChunkedTransactionData create(Parcel source) {
        byte type = source.readByte();

        if (type == FLAG_SHARED_MEMORY) {
            // SharedMemory exists only from O_MR1 on, so a receiver below that level cannot read
            // this form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                return new ChunkedTransactionDataSharedMem(source);
            } else {
                throw new RuntimeException("Unexpected API level.");
            }
        } else {
            // Use FLAG_CHUNKS as default.
            return new ChunkedTransactionDataInline(source);
        }
    }

    /** Indicates if the data is valid for sure.
     *
     * Sometimes data preparation steps can fail. This is a final check that can be done before
     * attempting the actual transfer.
     */
    boolean isValid();

    byte[] retrieveBytes();

    /**
     * The number of bytes still to send after this instance. 0 marks the last chunk, which tells
     * the receiver the bundle is complete.
     */
    int getBytesRemaining();

    /**
     * The length of the whole payload, not of this chunk; the receiver sizes its buffer from it.
     */
    int getTotalSize();

    void close();
}
