/*
 * Serves a video track with no media format: while started, it hands the client the same empty
 * raw-video buffer about every 100 ms. Each handler message runs processBuffers. When the track
 * has no sample it delivers a frame; otherwise it acts on the sample kind. A kind 1 sample with a
 * format on the track passes that format to onInputFormatChanged and moves to END_OF_STREAM, and
 * kind 2 reports end of stream. Frame times are the larger of the buffer's last time and the
 * PositionProvider given to initialize, so they never go backward and keep up with playback
 * position.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Rational;

class NullVideoSampleDecoder implements SampleDecoder {

    /**
     * Single-message polling at 100 ms; scheduleProcessBuffers throws if a message is already
     * pending.
     */
    private static final class DecoderHandler extends Handler {
        private static final int MESSAGE_PROCESS_BUFFERS = 1;
        private static final int PROCESS_BUFFERS_DELAY_MS = 100;

        private final NullVideoSampleDecoder decoder;

        public DecoderHandler(NullVideoSampleDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == MESSAGE_PROCESS_BUFFERS) {
                decoder.processBuffers();
            } else {
                throw new PipelineFatalError(decoder.logger.getId(), String.format(
                        "Received unexpected message %s, only MESSAGE_PROCESS_BUFFERS is allowed", message.what));
            }
        }

        public boolean hasScheduledProcessBuffers() {
            return hasMessages(MESSAGE_PROCESS_BUFFERS);
        }

        public void scheduleProcessBuffers() {
            final String logId = decoder.logger.getId();
            PipelineFatalError.throwIf(hasScheduledProcessBuffers(), logId,
                    "Unable to schedule process buffers, task already scheduled");
            sendEmptyMessageDelayed(MESSAGE_PROCESS_BUFFERS, PROCESS_BUFFERS_DELAY_MS);
        }
    }

    /**
     * A format change moves straight to END_OF_STREAM, so there are no silence or data-needed
     * phases.
     */
    private enum State {
        NOT_INITIALIZED,
        STOPPED,
        STARTED,
        END_OF_STREAM,
        ERROR,
        RELEASED
    }

    private final Logger logger;

    private final SampleDecoderClient client;
    private final AndroidTrack track;
    private final DecoderHandler handler;
    private final SampleDecoderDataBuffer.Factory bufferFactory;

    private State state;

    private SampleDecoderDataBuffer dataBuffer;

    /**
     * Source of the playback position used to time frames; set by initialize and read on every
     * delivery.
     */
    private PositionProvider positionProvider;

    public NullVideoSampleDecoder(SampleDecoderClient client, AndroidTrack track, String logId) {
        if (track.getMediaFormat() != null) {
            throw new PipelineFatalError(logId, String.format(
                    "Unsupported track format: %s, expecting null", track.getMediaFormat()));
        }
        this.client = client;
        this.track = track;
        this.handler = new DecoderHandler(this);
        this.bufferFactory = new SampleDecoderDataBuffer.Factory();
        this.state = State.NOT_INITIALIZED;
        this.logger = Logger.make(getClass().getSimpleName(), logId, this::getState);
    }

    private Enum<?> getState() {
        return state;
    }

    /**
     * Stamps and offers the buffer, ignoring the client's return value. It returns true only if
     * the client callback left the decoder STARTED, after clearing any pending message so the
     * caller's scheduleProcessBuffers cannot throw.
     */
    private boolean deliverFrame() {
        dataBuffer.getInfo().presentationTimeUs = getPresentationTimeUs();
        client.onDecodedDataAvailable(dataBuffer);

        if (state == State.STARTED) {
            if (handler.hasScheduledProcessBuffers()) {
                handler.removeCallbacksAndMessages(null);
            }
            return true;
        } else {
            return false;
        }
    }

    private void processBuffers() {
        if (state != State.STARTED) {
            failInvalidState("processBuffers");
        }

        // With no sample, sends a frame and polls again in 100 ms, unless the client callback
        // moved the decoder out of STARTED.
        Sample sample = track.getSample();
        if (sample == null) {
            if (!deliverFrame()) {
                return;
            }
            handler.scheduleProcessBuffers();
            return;
        }

        int sampleKind = sample.getKind();
        track.recycleSample(sample);

        switch (sampleKind) {
            case 1:
                // A format on the track: the client gets it at the current frame time, and no
                // further poll is scheduled once the state is END_OF_STREAM. Without a format,
                // polling continues.
                MediaFormat format = track.getMediaFormat();
                if (format != null) {
                    state = State.END_OF_STREAM;
                    long position = getPresentationTimeUs();
                    logger.i("processBuffers() new decoder input format %s at pts:%sus", format, position);
                    client.onInputFormatChanged(position, format, null, true);
                } else {
                    handler.scheduleProcessBuffers();
                }
                break;

            case 2:
                state = State.END_OF_STREAM;
                client.onEndOfStream(getPresentationTimeUs());
                break;

            default:
                state = State.ERROR;
                client.onError(new RuntimeException("Unsupported sample kind: " + sampleKind));
        }
    }

    private long getPresentationTimeUs() {
        // Example: buffer time 400000 us and position 1200000 us give 1200000; deliverFrame writes
        // the result back, so timestamps never decrease.
        return Math.max(dataBuffer.getInfo().presentationTimeUs, positionProvider.getPositionUs());
    }

    private void failInvalidState(String operation) {
        PipelineFatalError.throwDueToInvalidState(logger.getId(), state, operation);
    }

    @Override
    public void flush() {
        // Only a stopped or ended decoder may flush; initialize must run again before start.
        if (state != State.STOPPED && state != State.END_OF_STREAM) {
            failInvalidState("flush");
        }

        dataBuffer = null;
        state = State.NOT_INITIALIZED;
    }

    @Override
    public long getDecodedTopPositionUs() {
        return Long.MAX_VALUE;
    }

    @Override
    public void initialize(long timestampUs, PositionProvider positionProvider, AndroidProtectionContext protectionContext) {
        logger.d("initialize(%sus)", timestampUs);

        if (state != State.NOT_INITIALIZED) {
            failInvalidState("initialize");
        }

        // A 0x0 raw format with a 0/1 sample aspect ratio; every number passed to obtain after the
        // timestamp is zero, and setData is never called.
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", 0, 0);
        CodecUtils.setSampleAspectRatioInMediaFormat(format, new Rational(0, 1));

        dataBuffer = bufferFactory.obtain(
                timestampUs,
                0,
                0,
                0,
                0,
                format,
                null,
                0);

        state = State.STOPPED;
        this.positionProvider = positionProvider;
    }

    @Override
    public boolean isBuffered() {
        // Reported as ready at all times, since processBuffers delivers frames without waiting for
        // samples.
        return true;
    }

    @Override
    public void release() {
        // Started decoders must be stopped first; nothing leaves RELEASED.
        switch (state) {
            case NOT_INITIALIZED:
            case STOPPED:
            case END_OF_STREAM:
            case ERROR:
                state = State.RELEASED;
                break;

            default:
                failInvalidState("release");
        }
    }

    @Override
    public void start() {
        // Start while STARTED is a no-op, so no second message is queued and
        // scheduleProcessBuffers cannot throw.
        switch (state) {
            case STOPPED:
                state = State.STARTED;
                handler.scheduleProcessBuffers();
                break;

            case STARTED:
            case END_OF_STREAM:
                break;

            default:
                failInvalidState("start");
        }
    }

    @Override
    public void stop() {
        // Clears the pending poll; END_OF_STREAM accepts stop without changing.
        switch (state) {
            case STARTED:
                state = State.STOPPED;
                handler.removeCallbacksAndMessages(null);
                break;

            case END_OF_STREAM:
                break;

            default:
                failInvalidState("stop");
        }
    }
}
