package com.norsavex.core.sdk.uva.media;

import static com.norsavex.core.sdk.uva.media.SchedulableDecoder.SchedulingStatus.BREAK;
import static com.norsavex.core.sdk.uva.media.SchedulableDecoder.SchedulingStatus.CONSUMED;
import static com.norsavex.core.sdk.uva.media.SchedulableDecoder.SchedulingStatus.DROPPED;

import android.os.Handler;

import com.norsavex.core.sdk.uva.media.SchedulableDecoder.SchedulingStatus;

/**
 *  Repeatedly runs processBuffers() on a Handler of the creating thread while
 *  the decoder is running. The call of start() schedules the first run after
 *  the start delay; each following run is scheduled after a delay that
 *  depends on the status returned by processBuffers(). BREAK ends the
 *  scheduling, and a MediaCodecException stops it and puts the decoder into
 *  the error state.
 */
class DecodingScheduler {
  protected final SchedulableDecoder mDecoder;
  protected final Logger mLogger;
  private final Handler handler;
  private final Runnable processRunnable;
  private final long minDelay;
  private final long startDelay;

  private final double delayFactor;
  private long lastProcessNanos;

  /**
   * CONSUMED and DROPPED repoll at minDelay. Any other status waits about one sample period.
   */
  private final long delayFor(SchedulingStatus status) {
    return (status == CONSUMED) ? minDelay :
           (status == DROPPED) ? minDelay :
           computeDelayMs();
  }

  private final void scheduleNext(long delayMs) {
    if (mDecoder.isRunning()) {
      // Removes any pending run first, so at most one run is queued.
      handler.removeCallbacks(processRunnable);
      handler.postDelayed(processRunnable, delayMs);
    }
  }

  private long computeDelayMs() {
    long samplePeriodMs = (long)(mDecoder.getSampleDurationUs()*delayFactor / 1.0e3);
    long res = Math.max(samplePeriodMs, minDelay);
    // lastProcessNanos is the end of the previous run. It starts at 0, so the first computation
    // yields minDelay.
    long input_timeout_ms = ((System.nanoTime() - lastProcessNanos) / 1_000_000);
    // For example, a 21333 us sample at factor 1.0 gives 21 ms. If 5 ms have passed, the delay is
    // 16 ms, never below minDelay.
    res = Math.max(minDelay, res - input_timeout_ms);
    return res;
  }

  public DecodingScheduler(
      SchedulableDecoder decoder,
      long minDelay,
      long startDelay,
      double delayFactor,
      String tag) {
    mDecoder = decoder;
    this.minDelay = minDelay;
    this.startDelay = startDelay;
    this.delayFactor = delayFactor;
    handler = new Handler();
    lastProcessNanos = 0L;
    processRunnable = () -> processAndReschedule();
    mLogger = Logger.make(getClass().getSimpleName(), tag);
  }

  private void processAndReschedule() {
    if (!mDecoder.isRunning())
      return;

    try {
      SchedulingStatus status = processBuffers();
      // BREAK ends the cycle. Only start() resumes it.
      if (status == BREAK)
        return;
      scheduleNext(delayFor(status));
      // Set after scheduling, so the next computeDelayMs measures from this point.
      lastProcessNanos = System.nanoTime();
    } catch (MediaCodecException e) {
      mLogger.e("failed to process buffers");
      // Stops first so no queued run reaches the decoder once it is in the error state.
      stop();
      mDecoder.transitToErrorState(e);
    }
  }

  protected SchedulingStatus processBuffers() throws MediaCodecException {
    return BREAK;
  }

  public final void start() {
    scheduleNext(startDelay);
  }

  public final void stop() {
    handler.removeCallbacks(processRunnable);
  }
}
