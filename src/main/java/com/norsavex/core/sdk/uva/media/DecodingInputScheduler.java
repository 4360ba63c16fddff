/*
 * Input side of DecodingScheduler. Each scheduled run feeds input buffers to the decoder in a
 * loop, and the first run comes right after start with no start delay. The loop ends when the
 * decoder reports BREAK or ABSTAIN, or once the input timeout has passed and the decoder is queued
 * up to its minimum position.
 */
package com.norsavex.core.sdk.uva.media;

import static com.norsavex.core.sdk.uva.media.SchedulableDecoder.SchedulingStatus.ABSTAIN;
import static com.norsavex.core.sdk.uva.media.SchedulableDecoder.SchedulingStatus.BREAK;

import com.norsavex.core.sdk.uva.media.SchedulableDecoder.SchedulingStatus;

import org.chromium.base.TraceEvent;

class DecodingInputScheduler extends DecodingScheduler {
  private final long inputTimeoutMs;

  private boolean isTimedOut(long startTimestampMs) {
    return System.currentTimeMillis() - startTimestampMs > inputTimeoutMs;
  }

  private boolean isBreakOrAbstain(SchedulableDecoder.SchedulingStatus status) {
    return status == BREAK || status == ABSTAIN;
  }

  public DecodingInputScheduler(
      SchedulableDecoder decoder,
      long minDelayMs,
      long inputTimeoutMs,
      double delayFactor,
      String tag) {
    super(decoder, minDelayMs, 0, delayFactor, tag);
    this.inputTimeoutMs = inputTimeoutMs;
  }

  private SchedulingStatus processOneInputBuffer() throws MediaCodecException  {
    try (TraceEvent e = TraceEvent.scoped("DecodingInputScheduler.processBuffer", mLogger.getId())) {
      return mDecoder.processInputBuffer();
    }
  }

  private SchedulingStatus processInputBuffersUntilReady() throws MediaCodecException {
    long startTimestampMs = System.currentTimeMillis();
    SchedulingStatus status;
    // A timeout alone does not end the loop; buffers keep being fed until isQueuedUntilMinPosition
    // is true. Example with a 20 ms timeout: after 30 ms of other results, the loop goes on until
    // the decoder reports it is queued or returns BREAK or ABSTAIN.
    do {
      status = processOneInputBuffer();
    } while (!isBreakOrAbstain(status) && (!isTimedOut(startTimestampMs) || !mDecoder.isQueuedUntilMinPosition()));
    return status;
  }

  @Override
  protected SchedulingStatus processBuffers() throws MediaCodecException {
    try (TraceEvent e = TraceEvent.scoped("DecodingInputScheduler.processBuffers", mLogger.getId())) {
      return processInputBuffersUntilReady();
    }
  }
}
