package com.norsavex.core.sdk.uva.media;

import java.nio.ByteBuffer;

/**
 * Reads bit fields MSB-first using absolute gets, so the buffer's own position never moves.
 */
class ByteBufferBitReader {
  private final ByteBuffer buffer;
  private int bitPosition;

  public ByteBufferBitReader(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  // Create a mask for use in &: 'bitCount' set bits starting 'bitOffset' bits from the
  // most significant bit of a byte.
  public static int createMask(int bitOffset, int bitCount) {
    // bitOffset + bitCount must be at most 8. For example, offset 2 and count 3 give 0b111 << 3 =
    // 0x38.
    return ((1 << bitCount) - 1) << (8 - bitCount - bitOffset);
  }

  public int getBits(int bitCount) {
    int startBytePos = bitPosition / 8;
    int startBitPos = bitPosition % 8;
    int bitsToGet = bitCount;
    int res = 0;
    // Advanced before reading. If get() throws past the limit, the position has already moved.
    bitPosition += bitCount;
    while (bitsToGet > 0) {
      // The signed byte is sign-extended here. The mask, which is at most 0xFF, discards the
      // extension.
      int v = buffer.get(startBytePos);
      int bitsLeftInByte = 8 - startBitPos;
      int bitsToGetFromCurByte = Math.min(bitsToGet, bitsLeftInByte);

      int mask = createMask(startBitPos, bitsToGetFromCurByte);

      // Get bits.
      v = (v & mask) >>> (bitsLeftInByte - bitsToGetFromCurByte);

      // Or in bits.
      res = (res << bitsToGetFromCurByte) | v;

      bitsToGet -= bitsToGetFromCurByte;

      startBytePos++;
      startBitPos = 0;
    }
    return res;
  }

  public void reset() {
    bitPosition = 0;
  }

  public void skipBits(int bitCount) {
    // No bounds check. Overrunning only fails on the next getBits().
    bitPosition += bitCount;
  }
}
