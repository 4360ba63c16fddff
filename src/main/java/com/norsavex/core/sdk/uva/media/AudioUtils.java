/*
 * Converts between microseconds, frames and 16-bit PCM byte counts, rounding each division to the
 * nearest value.
 */
package com.norsavex.core.sdk.uva.media;

public class AudioUtils {
  public static long durationUsToFrames(long durationUs, int sampleRate) {
    // Example: 1000 us at 44100 Hz is 44.1 frames, which rounds to 44.
    return (durationUs * sampleRate + 500000L) / 1000000L;
  }

  public static long durationUsToPcmBytes(
      long durationUs,
      int sampleRate,
      int numChannels) {
    int bytesPerFrame = 2 /*sample depth*/ * numChannels;
    return durationUsToFrames(durationUs, sampleRate) * bytesPerFrame;
  }

  public static long framesToDurationUs(long numFrames, int sampleRate) {
    return (numFrames * 1000000L + (sampleRate / 2)) / sampleRate;
  }

  public static long pcmBytesToDurationUs(
      long numBytes,
      int sampleRate,
      int numChannels) {
    int bytesPerFrame = 2 /*sample depth*/ * numChannels;
    // Partial frames are truncated before conversion.
    return framesToDurationUs(numBytes / bytesPerFrame, sampleRate);
  }
}
