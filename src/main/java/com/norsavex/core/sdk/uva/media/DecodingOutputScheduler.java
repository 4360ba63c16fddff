/*
 * Output side of DecodingScheduler: each run drains output buffers once.
 */
package com.norsavex.core.sdk.uva.media;

import com.norsavex.core.sdk.uva.media.SchedulableDecoder.SchedulingStatus;

import org.chromium.base.TraceEvent;

class DecodingOutputScheduler extends DecodingScheduler {
  public DecodingOutputScheduler(SchedulableDecoder decoder, long minDelayMs, double delayFactor, String tag) {
    // Start delay of 5 ms, against 0 for the input scheduler.
    super(decoder, minDelayMs, 5, delayFactor, tag);
  }

  @Override
  protected SchedulingStatus processBuffers() throws MediaCodecException {
    try (TraceEvent e = TraceEvent.scoped("DecodingOutputScheduler.processBuffers", mLogger.getId())) {
      return mDecoder.processOutputBuffers();
    }
  }
}
