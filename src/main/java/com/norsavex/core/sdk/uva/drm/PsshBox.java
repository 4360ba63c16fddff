/*
 * Reads and writes big-endian PSSH boxes. Each box holds a size, the fourcc, a version byte, three
 * flag bytes and a 16-byte system id. A version 1 box then adds a key id count and 16-byte key
 * ids, and every box ends with a data length and the data. parseBoxes splits a run of boxes into a
 * map keyed by system id, and serialize rebuilds one box from the stored fields.
 */
package com.norsavex.core.sdk.uva.drm;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PsshBox {

    public enum PsshVersion {PSSH_V0, PSSH_V1}

    private PsshVersion version;
    private UUID systemId;
    private ByteBuffer data;
    /**
     * Raw List holding ByteBuffer key ids. It is empty for version 0 boxes read by parseBoxes.
     */
    private List keyIds;

    public PsshBox(PsshVersion version, UUID systemId, ByteBuffer data, List<ByteBuffer> keyIds)
    {
        this.version = version;
        this.systemId = systemId;
        this.data = data;
        this.keyIds = keyIds;
    }

    public static Map<UUID, PsshBox> parseBoxes(ByteBuffer bytes) throws Exception
    {
        bytes.order(ByteOrder.BIG_ENDIAN);

        Map<UUID, PsshBox> result = new HashMap<>();

        // Each pass reads one box. The declared box size is skipped rather than used, so boxes are
        // read back to back from their own fields alone.
        while (bytes.remaining() > 0) {

            try {
                List keyIds = new ArrayList<ByteBuffer>();

                // Box size. Not used.
                bytes.getInt();

                // Assuming not in extended (64-bit) size mode
                int fourccPssh = bytes.getInt();
                if (fourccPssh != 0x70737368) { // 'pssh'
                    throw new Exception("PSSH FOURCC expected");
                }

                PsshVersion version;
                // Only versions 0 and 1 are accepted; any other byte throws.
                byte versionCode = bytes.get();
                switch (versionCode) {
                    case 0: {
                        version = PsshVersion.PSSH_V0;
                        break;
                    }
                    case 1: {
                        version = PsshVersion.PSSH_V1;
                        break;
                    }
                    default: {
                        throw new Exception("Unsupported PSSH version");
                    }
                }

                // Flags are reserved in PSSH
                bytes.get();
                bytes.get();
                bytes.get();

                long uuidMsb = bytes.getLong();
                long uuidLsb = bytes.getLong();
                UUID systemId = new UUID(uuidMsb, uuidLsb);

                if (version == PsshVersion.PSSH_V1) {
                    int kidCount = bytes.getInt();
                    // Each key id is copied into its own 16-byte array. A negative count reads
                    // none, and a count larger than the remaining data underflows.
                    for (int i = 0; i < kidCount; i++) {
                        byte[] kidBytes = new byte[16];
                        bytes.get(kidBytes);
                        keyIds.add(ByteBuffer.wrap(kidBytes));
                    }
                }

                // PSSH data size
                int dataSize = bytes.getInt();
                // Checked before allocating, so a negative or oversized length fails as underflow
                // instead of creating a huge array.
                if (dataSize < 0 || dataSize > bytes.remaining()) {
                    throw new BufferUnderflowException();
                }

                byte[] dataBytes = new byte[dataSize];
                bytes.get(dataBytes);

                ByteBuffer data = ByteBuffer.wrap(dataBytes);

                // A later box with the same system id replaces the earlier one.
                result.put(systemId, new PsshBox(version, systemId, data, keyIds));
            } catch (BufferUnderflowException e) {
                // Truncated input is logged and then rethrown to the caller.
                Log.w("quarenex_PsshBoxes", "Not enough data in PSSH box", e);
                throw e;
            }
        }
        return result;
    }

    public byte[] serialize()
    {
        return serialize(false);
    }

    public byte[] serialize(boolean omitData)
    {
        // Example: a version 1 box with 2 key ids and 100 data bytes is 32 + 100 + 4 + 2*16 = 168
        // bytes.
        int boxSize = 32; // box size, FOURCC, version and flags, system id, data length
        if (!omitData) {
            boxSize += data.capacity();
        }
        if (version == PsshVersion.PSSH_V1) {
            boxSize += 4 + keyIds.size() * 16;
        }

        ByteBuffer buffer = ByteBuffer.allocate(boxSize);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // box size
        buffer.putInt(boxSize);
        // FOURCC
        buffer.putInt(0x70737368);
        // version
        if (version == PsshVersion.PSSH_V0) {
            buffer.put((byte) 0);
        } else if (version == PsshVersion.PSSH_V1) {
            buffer.put((byte) 1);
        }
        // flags
        for (int i = 0; i < 3; ++i) {
            buffer.put((byte) 0);
        }

        // System ID
        buffer.putLong(systemId.getMostSignificantBits());
        buffer.putLong(systemId.getLeastSignificantBits());

        if (version == PsshVersion.PSSH_V1) {
            buffer.putInt(keyIds.size());
            for (Object keyId: keyIds) {
                ByteBuffer keyIdBuffer = (ByteBuffer) keyId;
                // Rewinding before and after lets later calls write the same key id buffers again.
                keyIdBuffer.rewind();
                buffer.put(keyIdBuffer);
                keyIdBuffer.rewind();
            }
        }

        // data size
        data.rewind();
        // omitData writes a zero length and no data bytes, which matches the smaller boxSize.
        if (omitData) {
            buffer.putInt(0);
        } else {
            buffer.putInt(data.limit());
            buffer.put(data);
        }
        return buffer.array();
    }

    ByteBuffer getData()
    {
        return data;
    }

    List<ByteBuffer> getKeyIds()
    {
        return keyIds;
    }

    public PsshVersion getVersion()
    {
        return version;
    }
}
