package com.norsavex.core.shared;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiver state: one instance assembles one bundle at a time, so chunks of different bundles must
 * not be mixed through the same instance.
 */
public class ChunkedTransactionHelper {

    private ChunkAssembler assembler;

    /** A callback interface for applications to send chunks over IPC. */
    public interface Sender {
        void send(ChunkedTransactionData data) throws RemoteException;
    }

    /** Transmit a bundle across IPC using the provided callback.
     *
     * The bundle is serialized to bytes and then split in up to 100k chunks
     * and sent using a callback interface provided by the application (i.e. {@link Sender}).
     *
     * The implementation also uses shared memory to transfer data on newer Android versions.
     *
     * @param bundle The Bundle to serialize and send to another application.
     * @param sender A callback used to send each individual chunk over IPC.
     * @throws RemoteException If sending a chunk fails.
     */
    public static void sendBundle(Bundle bundle, Sender sender) throws RemoteException {
        Parcel p = Parcel.obtain();
        bundle.writeToParcel(p, 0);
        byte[] bundleBytes = p.marshall();
        p.recycle();

        int bytesRemaining = bundleBytes.length;

        // Each round sends from where the previous chunk stopped, until a chunk reports nothing
        // remaining. Empty bytes send nothing. Sent inline, 256000 bytes go as 102400, 102400 and
        // 51200.
        while (bytesRemaining > 0) {
            int byteOffset = bundleBytes.length - bytesRemaining;
            try (ChunkedTransactionData chunk =
                    ChunkedTransactionData.create(bundleBytes, byteOffset)) {
                sender.send(chunk);
                bytesRemaining = chunk.getBytesRemaining();
            }
        }
    }

    /** A method to be called from any application that may receive a Bundle chunk.
     *
     * All chunks of a Bundle must be received by the application and provided to this method
     * before it will return a {@link Bundle} object to the caller.
     *
     * @param data A message received from another process; must not be null.
     * @return The deserialized bundle or null if the full bundle data has not yet been received.
     */
    public Bundle receiveBundleChunk(ChunkedTransactionData data) {
        try {
            // True while more chunks follow this one.
            boolean isFirstChunk = data.getBytesRemaining() != 0;

            if (assembler == null) {
                // A chunk with nothing remaining and no assembly in progress is a complete bundle
                // on its own.
                if (!isFirstChunk) {
                    return ChunkAssembler.parseSingleChunk(data.retrieveBytes());
                } else {
                    // Sized from the total payload length, so later chunks cannot write past it.
                    assembler = new ChunkAssembler(data.getTotalSize());
                }
            }

            try {
                ChunkAssembler.appendFrom(assembler, data.retrieveBytes());

                // After the flip, true means this chunk carried the last bytes and the bundle can
                // be built.
                isFirstChunk = !isFirstChunk;
                if (isFirstChunk) {
                    Bundle result = ChunkAssembler.buildFrom(assembler);
                    assembler = null;
                    return result;
                }
            } catch (IllegalArgumentException e) {
                // A bad chunk or an incomplete total drops the partial bundle, so the next chunk
                // starts a new assembly.
                assembler = null;
                throw e;
            }
        } finally {
            // Releases the underlying resources on every return path, after the data has been
            // copied out.
            data.close();
        }

        return null;
    }

    private static class ChunkAssembler {
        private final byte[] data;
        private int position;

        static Bundle buildFrom(ChunkAssembler assembler) {
            return assembler.build();
        }

        static void appendFrom(ChunkAssembler assembler, byte[] data) {
            assembler.append(data);
        }

        private ChunkAssembler(int totalLength) {
            if (totalLength < 0) {
                throw new IllegalArgumentException("Invalid bundle size: " + totalLength);
            }
            this.data = new byte[totalLength];
            position = 0;
        }

        private Bundle build() {
            if (position != data.length) {
                throw new IllegalArgumentException("Incomplete bundle data: " + position
                        + " of " + data.length + " bytes");
            }
            return parseBundle(data);
        }

        private void append(byte[] data) {
            // Rejects a missing chunk or one that would run past the declared total.
            if (data == null || data.length > this.data.length - position) {
                throw new IllegalArgumentException("Chunk exceeds declared bundle size");
            }
            System.arraycopy(data, 0, this.data, position, data.length);
            position += data.length;
        }

        private static Bundle parseBundle(byte[] bytes) {
            Parcel p = Parcel.obtain();
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            Bundle b = Bundle.CREATOR.createFromParcel(p);
            p.recycle();
            return b;
        }

        static Bundle parseSingleChunk(byte[] data) {
            return parseBundle(data);
        }
    }
}
