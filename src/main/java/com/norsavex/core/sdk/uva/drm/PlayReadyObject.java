/*
 * Parses a little-endian object made of a 4-byte total length, a 2-byte record count, and records
 * of type, length and body. The single type-1 record is kept as a PlayReadyHeader decoded from
 * UTF-16LE. Bare header bytes are first wrapped into such an object with one record, so both
 * constructors end in the same parser.
 */
package com.norsavex.core.sdk.uva.drm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

class PlayReadyObject {

    private ByteBuffer buffer;
    private PlayReadyHeader header;

    public PlayReadyObject(byte[] utf16String) throws Exception
    {
        this(wrapWithHeader(utf16String));
    }

    /**
     * Reads from the buffer's current position, so callers pass it rewound. Records of other types
     * are skipped by their length, and a second type-1 record, or none at all, throws.
     */
    public PlayReadyObject(ByteBuffer pro) throws Exception
    {
        buffer = pro;

        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.getInt(); // total object length, not needed
        short numRecords = buffer.getShort();

        for (int i = 0; i < numRecords; ++i) {
            short type = buffer.getShort();
            // Masking reads the length as unsigned, from 0 to 65535.
            int recordLength = buffer.getShort() & 0xFFFF;
            if (type == 1) {
                if (header != null) {
                    throw new Exception("Unexpected second PlayReady header within PRO");
                }
                byte[] headerBody = new byte[recordLength];
                buffer.get(headerBody);
                String headerStr = new String(headerBody, StandardCharsets.UTF_16LE);
                header = new PlayReadyHeader(headerStr);
            } else {
                buffer.position(buffer.position() + recordLength);
            }
        }

        if (header == null) {
            throw new Exception("PlayReady object contains 0 headers");
        }
    }

    public PlayReadyHeader getHeader() {
        return header;
    }

    /**
     * Returns the whole backing array, including the object's length field and record headers.
     */
    public byte[] getRawData() {
        return buffer.array();
    }

    private static ByteBuffer wrapWithHeader(byte[] utf16String) {

        // Example: 200 header bytes give a 210-byte buffer holding 210, record count 1, type 1,
        // length 200 and then the bytes. The rewind lets the parsing constructor start at offset
        // 0.
        int bufferSize = 10 + utf16String.length; // 4 (prolen) + 2(recordCount) + 2(recordType) + 2(recordLength)

        final ByteBuffer result = ByteBuffer.allocate(bufferSize);
        result.order(ByteOrder.LITTLE_ENDIAN);

        // Write PlayReady object header

        short recordCount = 1;
        short recordType = 1;   // Write type
        short recordLength = (short) utf16String.length;

        result.putInt(bufferSize);
        result.putShort(recordCount);

        result.putShort(recordType);
        result.putShort(recordLength);
        result.put(utf16String);

        result.rewind();

        return result;
    }
}
