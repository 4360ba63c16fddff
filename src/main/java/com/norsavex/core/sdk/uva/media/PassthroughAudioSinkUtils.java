/*
 * Returns the number of audio samples in one compressed frame, which the sink uses to advance its
 * marker and expected pts. AC-3 gives a constant, E-AC-3 reads two fields of byte 4, and AC-4
 * walks its header bits, returning 0 for values it can't map.
 */
package com.norsavex.core.sdk.uva.media;

import java.nio.ByteBuffer;

public class PassthroughAudioSinkUtils {
    private static final int[] EAC3_BLOCK_COUNTS = {1, 2, 3, 6};

    private static final int[] AC4_FRAME_SAMPLE_COUNTS = {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};
    private static final int[] AC4_SAMPLE_COUNT_ADJUSTMENTS = {0, 0, 0, 3, 0, 0, 0, 0, 4, 0, 0, 2, 0, 0};

    public static int getAc3BufferAudioSampleCount(ByteBuffer data) {
        return 1536;
    }

    // Parses the AC-4 frame header to derive the number of audio samples in the frame
    public static int getAc4BufferAudioSampleCount(ByteBuffer data) {
        ByteBufferBitReader bitReader = new ByteBufferBitReader(data);

        // The first 16 bits are skipped; when the next 16 read 0xFFFF, another 24 are skipped
        // before the 2-bit version.
        bitReader.getBits(16);

        if (bitReader.getBits(16) == 0xFFFF) {
            bitReader.skipBits(24);
        }

        final int version = bitReader.getBits(2);

        if (version == 3) {
            Logger.error("PassthroughAudioSinkUtils", "getAc4BufferAudioSampleCount() unsupported AC4 bitstream version");
            return 0;
        }

        final int frameSize = bitReader.getBits(10);

        if (bitReader.getBits(1) != 0) {
            final int nBitsPresentationVersion = bitReader.getBits(3);
            if (nBitsPresentationVersion > 0) {
                bitReader.skipBits(2);
            }
        }

        final int modeId = bitReader.getBits(1);
        final int sampleRateId = bitReader.getBits(4);

        // The 4-bit index can reach 15 but the tables hold 14 entries, so 14 and 15 give 0.
        if (sampleRateId >= AC4_FRAME_SAMPLE_COUNTS.length || sampleRateId >= AC4_SAMPLE_COUNT_ADJUSTMENTS.length) {
            Logger.error("PassthroughAudioSinkUtils", "getAc4BufferAudioSampleCount() unsupported AC4 frame rate index");
            return 0;
        }

        bitReader.skipBits(1);

        bitReader.getBits(1);

        int sampleCount = 0;

        // Only mode 1, or mode 0 with index 13, takes a table count; any other mode-0 index keeps
        // 0 before the adjustment.
        if (modeId == 0 && sampleRateId == 13) {
            sampleCount = AC4_FRAME_SAMPLE_COUNTS[sampleRateId];
        }

        if (modeId == 1) {
            sampleCount = AC4_FRAME_SAMPLE_COUNTS[sampleRateId];
        }

        // Example: mode 1, index 3 and frameSize 9 give 1601 + 3 = 1604.
        if (frameSize % 5 == 4) {
            sampleCount += AC4_SAMPLE_COUNT_ADJUSTMENTS[sampleRateId];
        }

        return sampleCount;
    }

    public static int getEac3BufferAudioSampleCount(ByteBuffer data) {
        // Absolute reads of byte 4, independent of the buffer's position. When its top two bits
        // are 3 the constant is returned; otherwise bits 5-4 index the block table, so 0x20 gives
        // index 2 and 3 * 256 = 768 samples.
        if (((data.get(4) & 0xC0) >> 6) == 3) {
            return 1536;
        }

        int blockIndex = (data.get(4) & 0x30) >> 4;
        return EAC3_BLOCK_COUNTS[blockIndex] * 256;
    }
}
