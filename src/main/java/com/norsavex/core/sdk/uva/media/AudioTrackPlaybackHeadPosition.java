/*
 * Polls the track's 32-bit playback head position, extends it through OverflowableFramePosition,
 * and subtracts a latency in frames that is fixed at construction.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioFormat;

/** AudioTrack 'playback head position' polling. */
class AudioTrackPlaybackHeadPosition {
  private AudioTrackBridge bridge;
  private OverflowableFramePosition position;
  private long latencyInFrames;

  AudioTrackPlaybackHeadPosition(AudioTrackBridge bridge, long latencyInFrames) {
    this.bridge = bridge;
    this.latencyInFrames = latencyInFrames;
    position = new OverflowableFramePosition();
  }

  /**
   * Latency is 0 for AC-3, E-AC-3 and AC-4; any other unlisted encoding throws.
   */
  public static long calculateLatencyInFrames(
      AudioTrackBridge bridge, int sampleRate, int channelCount, int bufferSize, int encoding)
      throws Exception {
    switch (encoding) {
      case AudioFormat.ENCODING_PCM_16BIT:
        return getLatencyFrames(bridge, sampleRate, channelCount, bufferSize);

      case AudioFormat.ENCODING_AC4:
      case AudioFormat.ENCODING_AC3:
      case AudioFormat.ENCODING_E_AC3:
          return 0;

      default:
        throw new Exception("Unsupported audio encoding: " + encoding);
    }
  }

  private static long getLatencyFrames(
      AudioTrackBridge bridge, int sampleRate, int numChannels, int bufferSize) {
    long lat = bridge.getLatency();
    // getLatency is taken as milliseconds, and the buffer's own duration is subtracted from it.
    // Example: 300 ms latency with a 48000-byte buffer at 48 kHz stereo (250 ms) leaves 50 ms, or
    // 2400 frames.
    long res = lat * 1000L - AudioUtils.pcmBytesToDurationUs(bufferSize, sampleRate, numChannels);
    // A latency shorter than the buffer's duration gives 0, not a negative offset.
    res = Math.max(res, 0L);
    return AudioUtils.durationUsToFrames(res, sampleRate);
  }

  public long getHeadPosition() {
    // Stays at 0 while the raw position is still below the latency.
    return Math.max(getRawPlaybackHeadPosition() - latencyInFrames, 0);
  }

  public long getRawPlaybackHeadPosition() {
    // The mask turns the signed int into its unsigned 32-bit value before it is extended.
    position.update(bridge.getPlaybackHeadPosition() & 0xFFFFFFFFL);
    return position.get();
  }
}
