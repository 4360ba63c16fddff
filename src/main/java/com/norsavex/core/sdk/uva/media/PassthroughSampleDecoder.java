/*
 * Feeds compressed passthrough audio from an AndroidTrack to the client without decoding. Each
 * data sample is copied into a SampleDecoderDataBuffer and offered through onDecodedDataAvailable,
 * on a Handler bound to the constructing thread's Looper. initialize, start and stop walk a state
 * machine; while started, MSG_PROCESS_BUFFERS reads one sample, delivers it and reschedules
 * itself. An end-of-stream sample reports onEndOfStream and starts MSG_STALL_CHECK, which ends the
 * stream once the sink reaches the last delivered end time or stops moving for more than 300ms. A
 * change to a non-passthrough format also ends it.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;

class PassthroughSampleDecoder implements SampleDecoder {

    private enum State {
        /**
         * The INPUT_END_OF_STREAM states mean the track's end was read while the sink may still be
         * playing; END_OF_STREAM lasts until flush or release.
         */
        NOT_INITIALIZED, STOPPED, STARTED, STARTED_INPUT_END_OF_STREAM, STOPPED_INPUT_END_OF_STREAM, END_OF_STREAM, ERROR, RELEASED
    }

    /**
     * The sink position must stay unchanged for longer than this before the stream counts as
     * finished. Checks and retries run every STALL_CHECK_INTERVAL_MS.
     */
    private static final long MAXIMUM_STALL_TIME_MS = 300;
    private static final long STALL_CHECK_INTERVAL_MS = 10;

    private final SampleDecoderDataBuffer.Factory bufferFactory;
    private final AudioSampleDecoderClient client;
    private final AndroidTrack track;
    private final DecoderHandler decoderHandler;
    /**
     * Sample copy waiting for the client; while it is non-null, the next pass offers it again
     * instead of reading a new sample.
     */
    private SampleDecoderDataBuffer outputBuffer;

    private State state;
    /**
     * -1 marks these fields as unset; endOfStreamPtsUs holds Long.MAX_VALUE until an end of stream
     * has been reported.
     */
    private long lastEndPositionUs, lastOutputPtsUs, endOfStreamPtsUs, lastSinkPositionUs, stallStartTimeMs;

    private final Logger logger;

    /**
     * Reached only from the stall check and allowed only after input end of stream. It clears all
     * pending messages, so no further pass or check runs.
     */
    private void handleOutputEndOfStream() {
        switch (state) {
            case STARTED_INPUT_END_OF_STREAM:
                state = State.END_OF_STREAM;
                decoderHandler.removeCallbacksAndMessages(null);
                break;
            default:
                checkStateForOperation("onOutputEndOfStream");
        }
    }

    /**
     * The first call, and any position change, records the position and the time. An unchanged
     * position counts as stalled once over 300ms have passed since then, so a position stuck since
     * T is stalled at a check at T+310ms. It also returns true once the sink reaches the last
     * delivered end, for example sink 500000us with lastOutputPtsUs 500000us.
     */
    private boolean isSinkPositionStalled() {
        long sinkPositionUs = client.getSinkPositionUs();
        long nowMs = System.currentTimeMillis();

        if (lastSinkPositionUs != -1 && sinkPositionUs == lastSinkPositionUs) {
            if (nowMs > stallStartTimeMs + MAXIMUM_STALL_TIME_MS) {
                return true;
            }
        } else {
            stallStartTimeMs = nowMs;
            lastSinkPositionUs = sinkPositionUs;
        }

        return lastOutputPtsUs != -1 && sinkPositionUs >= lastOutputPtsUs;
    }

    /**
     * The buffer gets offset 0 and the sample's data size. After the copy, the data view is reset
     * to cover exactly bytes 0 to size.
     */
    private void prepareOutputBuffer(Sample sample) {
        outputBuffer = bufferFactory.obtain(sample.getPresentationTime(), sample.getDuration(),
                0, sample.getDataSize(), 0, track.getMediaFormat(),
                track.getAudioPresentation(), 0);
        ensureBufferCapacity(outputBuffer.getInfo().size);
        sample.getData(outputBuffer.getData());
        outputBuffer.getData().clear();
        outputBuffer.getData().position(0);
        outputBuffer.getData().limit(outputBuffer.getInfo().size);
    }

    /**
     * The client returns -2 when it can't take the buffer now and -1 when it consumed it; any
     * other value is fatal.
     */
    private boolean deliverOutputBuffer() {
        long sinkTimeUs = client.onDecodedDataAvailable(outputBuffer);
        if (sinkTimeUs == -2L) {
            // Buffer not taken, retry later
            if (state == State.STARTED || state == State.STARTED_INPUT_END_OF_STREAM) {
                // The buffer stays in outputBuffer and is offered again on a later pass.
                decoderHandler.ensureProcessBuffersScheduled();
            }
        } else if (sinkTimeUs == -1L) {
            // Buffer consumed
            bufferFactory.recycle(outputBuffer);
            outputBuffer = null;
            if (state == State.STARTED || state == State.STARTED_INPUT_END_OF_STREAM) {
                // removeCallbacksAndMessages(null) drops every pending message and callback of
                // this handler; processNextBuffer then schedules the next pass.
                if (decoderHandler.hasScheduledProcessBuffers()) {
                    decoderHandler.removeCallbacksAndMessages(null);
                }
                // true tells processNextBuffer to record the delivered end time and schedule the
                // next pass.
                return true;
            }
        } else {
            throw new PipelineFatalError(logger.getId(), "Unsupported return value of SampleDecoderClient.onDecodedDataAvailable(): " + sinkTimeUs);
        }
        return false;
    }

    /**
     * The format-change sample carries no data and is recycled first; the new format is read from
     * the track.
     */
    private void handleNewFormatSample(Sample sample) {
        track.recycleSample(sample);

        MediaFormat format = track.getMediaFormat();
        logger.i("handleNewFormatSample() new decoder input format %s at pts:%s", format, lastEndPositionUs);

        // A passthrough format keeps the decoder running, with the next pass scheduled at once.
        // Any other or null format ends the stream and passes the switch to the client with the
        // last argument true.
        if (format != null && CodecUtils.isAudioPassthrough(format)) {
            client.onInputFormatChanged(lastEndPositionUs, format, null, false);
            decoderHandler.ensureProcessBuffersScheduled(0);
        } else {
            state = State.END_OF_STREAM;
            decoderHandler.removeCallbacksAndMessages(null);
            client.onInputFormatChanged(lastEndPositionUs, format, null, true);
        }
    }

    private boolean isPastExpectedPts(long endTimeUs) {
        // Drops samples ending at or before the last accepted end. Example: last end 64000us; a
        // sample at 32000us lasting 32000us ends at 64000 and is dropped. At start
        // lastEndPositionUs is -1, so the first sample passes.
        return endTimeUs <= lastEndPositionUs;
    }

    private void ensureBufferCapacity(int size) {
        // Capacity starts at the larger of the current capacity and 4096 and doubles until it
        // holds size; size 10000 goes 4096, 8192, 16384. A new buffer is allocated only when there
        // is none or the capacity grows, so buffers never shrink.
        int value = Math.max(outputBuffer.getData() != null ? outputBuffer.getData().capacity() : 0, 4096);
        while (value < size) {
            value = value * 2;
        }
        if (outputBuffer.getData() == null || value != outputBuffer.getData().capacity()) {
            outputBuffer.setData(ByteBuffer.allocate(value));
        }
    }

    private boolean handleDataSample(Sample sample) {
        long endTimeUs = sample.getPresentationTime() + sample.getDuration();

        if (isPastExpectedPts(endTimeUs)) {
            logger.d("handleDataSample({pts:%sus, duration:%sus}) dropping past sample (expected pts:%sus)",
                    sample.getPresentationTime(), sample.getDuration(), lastEndPositionUs);
            track.recycleSample(sample);
            decoderHandler.ensureProcessBuffersScheduled(0);
            return false;
        }

        // The accepted end time becomes the floor for later samples and the value reported at end
        // of stream or at a format change.
        lastEndPositionUs = endTimeUs;
        prepareOutputBuffer(sample);
        track.recycleSample(sample);
        return true;
    }

    private boolean readNextSample() {
        Sample sample = track.getSample();
        if (sample == null) {
            // No sample is available yet, so the track is polled again after the interval.
            decoderHandler.scheduleProcessBuffers();
            return false;
        } else {
            int kind = sample.getKind();
            switch (kind) {
                case 0: // data
                    return handleDataSample(sample);
                case 1: // new format
                    handleNewFormatSample(sample);
                    return false;
                case 2: // end of stream
                    track.recycleSample(sample);
                    // From here the stall check decides when output really ends; a pass stays
                    // scheduled to deliver any held buffer.
                    state = State.STARTED_INPUT_END_OF_STREAM;
                    scheduleStallCheck();
                    decoderHandler.ensureProcessBuffersScheduled();
                    // If an end of stream was already reported, it is canceled before the new end
                    // pts is reported.
                    if (endOfStreamPtsUs != Long.MAX_VALUE) {
                        client.onEndOfStreamCanceled();
                    }
                    // The reported end is the end time of the last accepted data sample, or -1 if
                    // there was none.
                    endOfStreamPtsUs = lastEndPositionUs;
                    client.onEndOfStream(endOfStreamPtsUs);
                    return false;
                default:
                    track.recycleSample(sample);
                    state = State.ERROR;
                    client.onError(new RuntimeException("Unsupported sample kind: " + kind));
                    return false;
            }
        }
    }

    private void processNextBuffer() {
        // A held buffer is offered again before any new sample is read.
        if (outputBuffer == null && !readNextSample()) {
            return;
        }

        if (!deliverOutputBuffer()) {
            return;
        }

        // Sets the target for the stall check: the end of the data just handed over.
        lastOutputPtsUs = lastEndPositionUs;
        decoderHandler.ensureProcessBuffersScheduled();
    }

    /**
     * Only the started states may process; a message arriving in any other state is fatal.
     */
    private void processBuffers() {
        switch (state) {
            case STARTED:
            case STARTED_INPUT_END_OF_STREAM:
                processNextBuffer();
                break;
            default:
                checkStateForOperation("processBuffers");
        }
    }

    private void scheduleStallCheck() {
        // At most one stall check is queued at a time.
        if (!decoderHandler.hasMessages(DecoderHandler.MSG_STALL_CHECK)) {
            decoderHandler.sendEmptyMessageDelayed(DecoderHandler.MSG_STALL_CHECK, STALL_CHECK_INTERVAL_MS);
        }
    }

    private void checkStateForOperation(String operation) {
        PipelineFatalError.throwDueToInvalidState(logger.getId(), state, operation);
    }

    private Enum __toString() {
        return state;
    }

    /**
     * Holds the decoder explicitly as a static nested class; all message handling runs on the
     * Looper thread this handler was created on.
     */
    private static final class DecoderHandler extends Handler {
        private static final int MSG_PROCESS_BUFFERS = 1;
        private static final int MSG_STALL_CHECK = 2;
        private final PassthroughSampleDecoder decoder;

        public DecoderHandler(PassthroughSampleDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROCESS_BUFFERS:
                    decoder.processBuffers();
                    break;
                case MSG_STALL_CHECK:
                    if (decoder.isSinkPositionStalled()) {
                        decoder.handleOutputEndOfStream();
                    } else {
                        // Not finished yet, so a process pass is kept queued and the stall is
                        // checked again after the interval.
                        ensureProcessBuffersScheduled();
                        decoder.scheduleStallCheck();
                    }
                    break;
                default:
                    throw new PipelineFatalError(decoder.logger.getId(), String.format("Received unexpected message %s", msg.what));
            }
        }

        public boolean hasScheduledProcessBuffers() {
            return this.hasMessages(MSG_PROCESS_BUFFERS);
        }

        /**
         * Strict variant that is fatal if a pass is already queued; ensureProcessBuffersScheduled
         * is the tolerant form. Both default to a 10ms delay.
         */
        public void scheduleProcessBuffers(long delayMs) {
            PipelineFatalError.throwIf(hasScheduledProcessBuffers(), decoder.logger.getId(), "Unable to schedule process buffers, already scheduled");
            sendEmptyMessageDelayed(MSG_PROCESS_BUFFERS, delayMs);
        }

        public void ensureProcessBuffersScheduled(long delayMs) {
            if (!hasScheduledProcessBuffers()) {
                scheduleProcessBuffers(delayMs);
            }
        }

        public void ensureProcessBuffersScheduled() {
            ensureProcessBuffersScheduled(STALL_CHECK_INTERVAL_MS);
        }

        public void scheduleProcessBuffers() {
            scheduleProcessBuffers(STALL_CHECK_INTERVAL_MS);
        }
    }

    public PassthroughSampleDecoder(AudioSampleDecoderClient client, AndroidTrack track, SampleDecoderDataBuffer.Factory bufferFactory, String owner) {
        // Only passthrough-compatible formats are accepted; anything else is fatal at
        // construction.
        if (!CodecUtils.isAudioPassthrough(track.getMediaFormat())) {
            throw new PipelineFatalError(owner, String.format("Unsupported track format: %s, expecting passthrough compatible format", track.getMediaFormat()));
        }

        this.client = client;
        this.track = track;
        this.decoderHandler = new DecoderHandler(this);
        this.bufferFactory = bufferFactory;
        this.outputBuffer = null;
        this.state = State.NOT_INITIALIZED;
        this.lastEndPositionUs = -1;
        this.lastOutputPtsUs = -1;
        this.lastSinkPositionUs = -1;
        this.stallStartTimeMs = -1;
        this.logger = Logger.make(getClass().getSimpleName(), owner, () -> __toString());
    }

    /**
     * Allowed only when stopped or ended. It drops the held buffer and all positions and returns
     * to NOT_INITIALIZED, so initialize must run again before start.
     */
    @Override
    public void flush() {
        switch (state) {
            case STOPPED:
            case STOPPED_INPUT_END_OF_STREAM:
            case END_OF_STREAM:
                break;
            default:
                checkStateForOperation("flush");
        }

        outputBuffer = null;
        state = State.NOT_INITIALIZED;
        lastEndPositionUs = -1;
        lastOutputPtsUs = -1;
        lastSinkPositionUs = -1;
        stallStartTimeMs = -1;
    }

    /**
     * Long.MAX_VALUE means no end of stream has been reported yet; readNextSample uses it to
     * decide whether to cancel an earlier report.
     */
    @Override
    public void initialize(long startPositionUs, PositionProvider positionProvider, AndroidProtectionContext protectionContext) {
        if (state != State.NOT_INITIALIZED) {
            checkStateForOperation("initialize");
        }
        state = State.STOPPED;
        endOfStreamPtsUs = Long.MAX_VALUE;
    }

    /**
     * RELEASED is terminal: no method leads out of it, and every operation called in it throws.
     */
    @Override
    public void release() {
        switch (state) {
            case NOT_INITIALIZED:
            case STOPPED:
            case STOPPED_INPUT_END_OF_STREAM:
            case END_OF_STREAM:
            case ERROR:
                state = State.RELEASED;
                lastEndPositionUs = -1;
                lastOutputPtsUs = -1;
                lastSinkPositionUs = -1;
                stallStartTimeMs = -1;
                break;
            default:
                checkStateForOperation("release");

        }
    }

    /**
     * From STOPPED a process pass is queued; resuming after input end also restarts the stall
     * check. In END_OF_STREAM the call is ignored.
     */
    @Override
    public void start() {
        switch (state) {
            case STOPPED:
                state = State.STARTED;
                decoderHandler.scheduleProcessBuffers();
                break;
            case STOPPED_INPUT_END_OF_STREAM:
                state = State.STARTED_INPUT_END_OF_STREAM;
                scheduleStallCheck();
                decoderHandler.scheduleProcessBuffers();
                break;
            case END_OF_STREAM:
                break;
            default:
                checkStateForOperation("start");
        }
    }

    /**
     * removeCallbacksAndMessages drops both pending passes and stall checks; start schedules them
     * again.
     */
    @Override
    public void stop() {
        switch (state) {
            case STARTED:
                state = State.STOPPED;
                decoderHandler.removeCallbacksAndMessages(null);
                break;
            case STARTED_INPUT_END_OF_STREAM:
                state = State.STOPPED_INPUT_END_OF_STREAM;
                decoderHandler.removeCallbacksAndMessages(null);
                break;
            case END_OF_STREAM:
                break;
            default:
                checkStateForOperation("stop");
        }
    }
}
