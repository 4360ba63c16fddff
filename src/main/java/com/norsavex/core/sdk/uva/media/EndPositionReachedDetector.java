/*
 * Reports that playback has reached an expected end position by polling a PositionProvider on a
 * Handler timer and running a callback once. start() samples the position and either posts the
 * callback straight away or begins a self-rescheduling checkPosition loop. Each check runs the
 * callback when the position is at or past the end, or when the position has stopped moving for
 * too many consecutive checks. lastPositionUs and attemptCount carry that stall state from one
 * check to the next, and stop() removes every pending post, including an end callback that was
 * already posted.
 */
package com.norsavex.core.sdk.uva.media;

import android.os.Handler;

/**
 * Helper class that uses a {@link Handler} to periodically check whether
 * {@link PositionProvider#getPositionUs()} reached an expected position.
 */
class EndPositionReachedDetector {
    private final Runnable endCallback;

    private final PositionProvider positionProvider;
    private final Logger logger;
    private final Handler handler;
    private final long endPositionUs;
    private final DetectionConfig config;


    /**
     * Position seen at the previous check; it holds Long.MIN_VALUE until start() records a real
     * sample.
     */
    private long lastPositionUs;
    /**
     * Counts consecutive checks with an unchanged position; start() seeds it with a negative value
     * so the first startLatencyMs of stalling does not count.
     */
    private int attemptCount;


    /**
     * With these values a position that never moves after start() ends detection on the 40th
     * check, about 1000 ms in, because attemptCount starts at -(400/25) = -16 and must climb to
     * 24; after any movement it resets to 0, so 24 more unchanged checks (about 600 ms) are
     * needed.
     */
    public static final DetectionConfig DEFAULT_DETECTION_CONFIG = new DetectionConfig(400, 25, 24);


    public EndPositionReachedDetector(PositionProvider positionProvider, long endPositionUs,
                                      Runnable endCallback, String parentId) {
        this(positionProvider, endPositionUs, endCallback, DEFAULT_DETECTION_CONFIG, parentId);
    }


    public EndPositionReachedDetector(PositionProvider positionProvider, long endPositionUs,
                                      Runnable endCallback, DetectionConfig detectionConfig,
                                      String parentId) {
        this.logger = Logger.make(getClass().getSimpleName(), parentId);

        this.positionProvider = positionProvider;
        this.endCallback = endCallback;
        // The no-argument Handler binds to the Looper of the constructing thread, so every check
        // and the callback run on that thread.
        this.handler = new Handler();
        this.endPositionUs = endPositionUs;
        this.config = detectionConfig;

        lastPositionUs = Long.MIN_VALUE;
    }


    public void start() {
        // Clears any loop left by an earlier start(), so restarting never runs two check loops at
        // once.
        stop();

        long initialPositionUs = positionProvider.getPositionUs();

        if (isPastEndPosition(initialPositionUs)) {
            // The callback is posted rather than run inline, so it is always delivered
            // asynchronously and can still be removed by stop().
            handler.postDelayed(endCallback, 0);
        } else {
            lastPositionUs = initialPositionUs;
            // Integer division: with 400 and 25 this is -16; intervalMs must be non-zero or this
            // throws ArithmeticException.
            attemptCount = -(config.startLatencyMs / config.intervalMs);

            logger.d("start() expected end position:%sus", endPositionUs);

            handler.postDelayed(this::checkPosition, config.intervalMs);
        }
    }


    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }


    private void checkPosition() {
        long currentPositionUs = positionProvider.getPositionUs();

        // The stall check runs only when the end has not been reached, because || short-circuits;
        // once the callback runs, the loop stops rescheduling itself.
        if (isPastEndPosition(currentPositionUs) || isMaxAttemptsReached(currentPositionUs)) {
            endCallback.run();
        } else {
            handler.postDelayed(this::checkPosition, config.intervalMs);
        }
    }


    private boolean isPastEndPosition(long positionUs) {
        return positionUs >= endPositionUs;
    }


    private boolean isMaxAttemptsReached(long positionUs) {
        if (positionUs == lastPositionUs) {
            ++attemptCount;
        } else {
            // Media clock has advanced since last call, reset
            lastPositionUs = positionUs;
            attemptCount = 0;
        }

        if (attemptCount < config.maxAttempts) { return false; }
        logger.w("max attempts reached at %sus, expected end position %sus", positionUs, endPositionUs);
        return true;
    }


    public long getEndPosition() { return endPositionUs; }


    /** Determines latency/granularity of detection */
    public static class DetectionConfig {
        /**
         * Extra time given after start before checks with an unchanged position
         * count toward {@link #maxAttempts}.
         */
        public int startLatencyMs;
        /** Delay between consecutive checks of position */
        public int intervalMs;
        /** Number of consecutive checks with an unchanged position before giving up */
        public int maxAttempts;


        DetectionConfig(int startLatencyMs, int intervalMs, int maxAttempts) {
            this.startLatencyMs = startLatencyMs;
            this.intervalMs = intervalMs;
            this.maxAttempts = maxAttempts;
        }
    }
}
