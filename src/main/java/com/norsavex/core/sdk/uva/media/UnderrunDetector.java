/*
 * Detects when decoded data falls too close to the playback position and reports it through a
 * callback. It enters underrun when the decoder's top decoded position is less than
 * enterThresholdUs ahead of the position. It leaves underrun only when that lead exceeds
 * exitThresholdUs, a larger gap that gives hysteresis between the two conditions. A task polled
 * every 10 ms on the handler checks for entry; polling stops on entry and resumes on exit.
 */
package com.norsavex.core.sdk.uva.media;

import android.os.Handler;

class UnderrunDetector {
    private final long enterThresholdUs;
    private final long exitThresholdUs;
    private final Logger logger;
    private Handler handler;
    private boolean underrun;
    private SampleDecoder decoder;
    private PositionProvider positionProvider;
    private final Runnable underrunCallback;
    private final Runnable underrunCheckTask = new Runnable() {
        @Override
        public void run() {
            checkUnderrun();
        }
    };

    /**
     * The comparison is strict: a lead exactly equal to the threshold does not count.
     */
    private static boolean exceedsThreshold(long topQueuePositionUs, long thresholdUs,
                                            long currentPositionUs) {
        return topQueuePositionUs > currentPositionUs + thresholdUs;
    }

    private boolean checkExit(long exitThresholdUs) {
        if ((positionProvider == null) || !underrun) {
            return false;
        }

        final long currentPositionUs = positionProvider.getPositionUs();
        final long topQueuePositionUs = decoder.getDecodedTopPositionUs();
        // Example: at position 1,000,000us with an exit threshold of 300,000us, underrun ends only
        // once decoding passes 1,300,000us.
        underrun = !exceedsThreshold(topQueuePositionUs, exitThresholdUs, currentPositionUs);

        if (!underrun) {
            scheduleCheck();
            logger.d("exiting underrun, position:%sus, decoded:%sus, threshold:%sus",
                    currentPositionUs, topQueuePositionUs, exitThresholdUs);
        }

        return !underrun;
    }

    /**
     * On entry the callback runs and no new check is scheduled; checks are scheduled again only
     * from checkExit or by this task itself.
     */
    private void checkUnderrun() {
        if (evaluateUnderrunEntered()) {
            underrunCallback.run();
        } else {
            scheduleCheck();
        }
    }

    UnderrunDetector(long enterThresholdUs, long exitThresholdUs, Handler handler,
                     Runnable underrunCallback, SampleDecoder decoder, String pipelineId) {
        // An exit gap at or below the entry gap would remove the margin between entering and
        // leaving.
        if (exitThresholdUs <= enterThresholdUs) {
            throw new PipelineFatalError(pipelineId, "Expecting exitThresholdUs > enterThresholdUs");
        }

        this.handler = handler;
        this.enterThresholdUs = enterThresholdUs;
        this.exitThresholdUs = exitThresholdUs;
        this.underrunCallback = underrunCallback;
        this.decoder = decoder;
        this.logger = Logger.make(this.getClass().getSimpleName(), pipelineId);
        this.underrun = false;
    }

    private void scheduleCheck() {
        final long checkPeriodMs = 10;
        handler.postDelayed(underrunCheckTask, checkPeriodMs);
    }

    public boolean evaluateUnderrunEntered() {
        // Returns false when there is no provider or the detector is already in underrun, so each
        // entry is reported only once.
        if ((positionProvider == null) || underrun) {
            return false;
        }

        final long currentPositionUs = positionProvider.getPositionUs();
        final long topQueuePositionUs = decoder.getDecodedTopPositionUs();
        // With an enter threshold of 100,000us at position 1,000,000us, a decoded top below
        // 1,100,000us enters underrun.
        underrun = topQueuePositionUs < currentPositionUs + enterThresholdUs;

        if (underrun) {
            logger.d("entering underrun, position:%sus, decoded:%sus, threshold:%sus",
                    currentPositionUs, topQueuePositionUs, enterThresholdUs);
        }

        return underrun;
    }

    public boolean evaluateUnderrunExit() {
        return checkExit(exitThresholdUs);
    }

    public boolean evaluateUnderrunExitOnDecoderBuffered() {
        // Uses the smaller entry gap, floored at zero, so a buffered decoder can leave underrun
        // sooner.
        return checkExit(Math.max(0, enterThresholdUs));
    }

    public boolean forceUnderrun() {
        // Refused when the decoder reports that it is buffered; otherwise polling stops and
        // underrun is set without running the callback.
        if (decoder.isBuffered()) {
            return false;
        }

        handler.removeCallbacks(underrunCheckTask);
        underrun = true;
        return true;
    }

    public boolean isUnderrun() {
        return underrun;
    }

    public void release() {
        handler.removeCallbacks(underrunCheckTask);
    }

    public void setDecoder(SampleDecoder decoder) {
        this.decoder = decoder;
    }

    public void setPositionProvider(PositionProvider positionProvider) {
        this.positionProvider = positionProvider;
    }
}
