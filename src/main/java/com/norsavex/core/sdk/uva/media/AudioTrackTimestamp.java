/*
 * Extrapolates playback position from AudioTrack timestamps. A timestamp is refreshed at most
 * every 500 ms and projected forward by the elapsed time scaled by playback rate. enable marks the
 * play start and schedules the first refresh 500 ms later; disable invalidates and stops
 * refreshing until the next enable. Callers get INVALID_POSITION whenever no usable timestamp is
 * held.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioTimestamp;

class AudioTrackTimestamp {
  public static final long INVALID_POSITION = -1;

  private final Logger logger;

  private final AudioTrackBridge bridge;

  private final AudioTimestamp timestamp;

  private boolean valid;

  /**
   * Earliest System.nanoTime at which getTimestamp is queried again.
   */
  private long nextUpdateNanos;

  private OverflowableFramePosition framePosition;

  /**
   * Long.MAX_VALUE until enable, so every timestamp is rejected before playback starts.
   */
  private long playStartNanos;

  private static boolean isPositionValid(long positionFrames) {
    return positionFrames >= 0;
  }

  private void maybeUpdateTimestamp(long nowNanos, int sampleRate) {
    if (nowNanos >= nextUpdateNanos) {
      updateTimestamp(nowNanos, sampleRate);
      nextUpdateNanos = nowNanos + 500_000_000L;
    }
  }

  private void updateTimestamp(long nowNanos, int sampleRate) {
    boolean found = bridge.getTimestamp(timestamp);
    if (!found) {
      logTimestampState(found, nowNanos);
      valid = false;
      return;
    }
    if (isTimestampValid(nowNanos)) {
      syncFramePosition();
      logTimestampState(found, nowNanos);
      valid = true;
    } else {
      logger.d("timestamp of {%sf, %sns} at %sns is not valid (play time: %sns), invalidating",
          timestamp.framePosition, timestamp.nanoTime, nowNanos, playStartNanos);
      valid = false;
    }
  }

  private boolean isTimestampValid(long nowNanos) {
    // Rejects timestamps taken before the latest enable, as well as negative frame positions.
    return timestamp.nanoTime >= playStartNanos && isPositionValid(timestamp.framePosition);
  }

  private long framesElapsed(long nowNanos, int sampleRate, double playbackRate) {
    long elapsedUs = (nowNanos - timestamp.nanoTime) / 1000;
    long elapsedFrames = AudioUtils.durationUsToFrames(elapsedUs, sampleRate);
    // Example: 10 ms elapsed at 48 kHz is 480 frames, and rate 1.5 turns that into 720.
    return (long)(elapsedFrames * playbackRate);
  }

  private void logTimestampState(boolean found, long nowNanos) {
    // Logs only when availability differs from the stored valid flag.
    if (found == valid)
      return;
    if (found) {
      logger.d("timestamp of {%sf, %sns} at %sns",
          timestamp.framePosition, timestamp.nanoTime, nowNanos);
    } else {
      logger.d("timestamp unavailable at %sns", nowNanos);
    }
  }

  private void syncFramePosition() {
    // Replaces the raw frame position with the extended value, so later additions build on it.
    framePosition.update(timestamp.framePosition);
    timestamp.framePosition = framePosition.get();
  }

  AudioTrackTimestamp(AudioTrackBridge bridge, String tag) {
    this.bridge = bridge;
    timestamp = new AudioTimestamp();
    valid = false;
    nextUpdateNanos = 0;
    framePosition = new OverflowableFramePosition();
    playStartNanos = Long.MAX_VALUE;
    logger = Logger.make(getClass().getSimpleName(), tag);
  }

  public void disable() {
    valid = false;
    nextUpdateNanos = Long.MAX_VALUE;
  }

  public void enable() {
    playStartNanos = System.nanoTime();
    nextUpdateNanos = playStartNanos + 500_000_000L;
  }

  public long getHeadPosition(int sampleRate, double playbackRate) {
    long nowNanos = System.nanoTime();
    maybeUpdateTimestamp(nowNanos, sampleRate);
    if (!valid)
      return INVALID_POSITION;
    long framesElapsed = framesElapsed(nowNanos, sampleRate, playbackRate);
    return Math.max(timestamp.framePosition + framesElapsed, 0);
  }
}
