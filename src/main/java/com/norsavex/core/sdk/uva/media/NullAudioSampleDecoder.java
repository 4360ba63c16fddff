/*
 * Feeds the client zero-filled raw audio buffers (8000 Hz, mono, 20 ms each) for a track whose
 * media format is null. While the decoder is started, a Handler message re-runs processBuffers
 * about every 10 ms. processBuffers reads the track's next sample kind and then does one of two
 * things. It either pushes buffers through processDecodedData until the client returns -2 or a
 * state change ends the loop, or it reacts to a format change or an end of stream. When the track
 * gains a format, the decoder fills the gap up to the next sample's presentation time with
 * silence, passes the new format to onInputFormatChanged and settles in END_OF_STREAM. Lifecycle
 * calls follow State: initialize moves NOT_INITIALIZED to STOPPED, start and stop swap each
 * STOPPED_* state with its STARTED_* twin, and flush returns to NOT_INITIALIZED.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;

class NullAudioSampleDecoder implements SampleDecoder {
    /**
     * Format attached to every buffer; its 8000 Hz and single channel must match the constants
     * used by durationUsToPcmBytes and pcmBytesToDurationUs.
     */
    public static final MediaFormat OUTPUT_FORMAT =
            MediaFormat.createAudioFormat("audio/raw", 8000, 1);

    /**
     * Length of one full silence buffer; getNextTimestampUs steps time by exactly this amount, so
     * buffer length and timestamp advance stay in step.
     */
    private static final int BUFFER_SIZE_US = 20_000; // 20 milliseconds

    /**
     * Drives processBuffers through delayed messages on the Looper of the thread that creates the
     * decoder (the no-argument Handler constructor); at most one such message may be pending at a
     * time.
     */
    private static final class DecoderHandler extends Handler {
        private static final int MESSAGE_PROCESS_BUFFERS = 1;
        private static final int PROCESS_BUFFERS_DELAY_MS = 10;

        private final NullAudioSampleDecoder decoder;

        public DecoderHandler(NullAudioSampleDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public void handleMessage(Message message) {
            // Any other message id is a fatal pipeline error, since this file only ever sends
            // MESSAGE_PROCESS_BUFFERS.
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

        /**
         * Throws instead of queuing a second message, so callers either check
         * hasScheduledProcessBuffers first or call it where no message can be pending.
         */
        public void scheduleProcessBuffers() {
            final String logId = decoder.logger.getId();
            PipelineFatalError.throwIf(hasScheduledProcessBuffers(), logId,
                    "Unable to schedule process buffers, task already scheduled");
            sendEmptyMessageDelayed(MESSAGE_PROCESS_BUFFERS, PROCESS_BUFFERS_DELAY_MS);
        }
    }

    /**
     * Each STARTED_* value has a STOPPED_* twin that start and stop swap between, so a stop in the
     * middle of a format change resumes in the same phase.
     */
    private enum State {
        NOT_INITIALIZED,
        STOPPED,
        STOPPED_PROLONGED_SILENCE,
        STOPPED_DATA_NEEDED_AFTER_NEW_FORMAT,
        STARTED,

        /**
         * A new format is pending; silence is fed to the client until the presentation
         * time of the new format is reached.
         */
        STARTED_PROLONGED_SILENCE,

        /**
         * The track has a new format; waiting for the next data sample to learn where it starts.
         */
        STARTED_DATA_NEEDED_AFTER_NEW_FORMAT,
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
     * Presentation time of the buffer currently offered to the client; set by initialize or
     * updateInitData and moved forward by each refill.
     */
    private long timestampUs;

    /**
     * Microseconds of silence still owed before the new format's presentation time; only read in
     * the PROLONGED_SILENCE path.
     */
    private long pendingUs;

    public NullAudioSampleDecoder(SampleDecoderClient client, AndroidTrack track, String logId) {
        // Only format-less tracks are accepted, since the output format is fixed in OUTPUT_FORMAT.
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
     * Offers dataBuffer to the client and returns true when the caller should offer again at once.
     * A status of -1 refills the buffer for the next step, -2 schedules a retry after the handler
     * delay, and any other value is fatal.
     */
    private boolean processDecodedData() {
        final long status = client.onDecodedDataAvailable(dataBuffer);
        if (status == -1L) {
            switch (state) {
                case STARTED:
                    // STARTED: rewinds the same zero buffer and stamps it 20 ms later. Cancelling
                    // the pending message leaves the processBuffers loop as the only driver until
                    // a -2 schedules a new poll.
                    dataBuffer.getInfo().offset = 0;
                    dataBuffer.getData().clear();

                    timestampUs = getNextTimestampUs();
                    dataBuffer.getInfo().presentationTimeUs = timestampUs;
                    dataBuffer.getInfo().size = dataBuffer.getData().capacity();
                    dataBuffer.getInfo().durationUs = BUFFER_SIZE_US;

                    if (handler.hasScheduledProcessBuffers()) {
                        handler.removeCallbacksAndMessages(null);
                    }

                    return true;

                case STARTED_PROLONGED_SILENCE:
                    dataBuffer.getInfo().offset = 0;
                    dataBuffer.getData().clear();

                    // Advances by the length actually delivered, which is shorter than 20 ms for
                    // the last piece of the gap. Example: a 45000 us gap goes out as 20000, 20000
                    // and 5000 us buffers, then prepareSilence(0) switches to the new format.
                    long durationUs = Math.min(BUFFER_SIZE_US, pendingUs);
                    timestampUs += durationUs;
                    dataBuffer.getInfo().presentationTimeUs = timestampUs;

                    boolean haveMoreTime = prepareSilence(pendingUs - durationUs);
                    if (haveMoreTime && handler.hasScheduledProcessBuffers()) {
                        handler.removeCallbacksAndMessages(null);
                    }

                    return haveMoreTime;

                case STARTED_DATA_NEEDED_AFTER_NEW_FORMAT:
                    // Nothing is refilled while waiting for the next sample's position; the
                    // decoder just polls again later.
                    if (!handler.hasScheduledProcessBuffers()) {
                        handler.scheduleProcessBuffers();
                    }
                    break;
            }

            return false;
        }

        if (status != -2L) {
            throw new PipelineFatalError(logger.getId(),
                    "Unsupported return value of SampleDecoderClient.onDecodedDataAvailable(): " + status);
        }

        // -2: the client took nothing, so any started state retries after the handler delay.
        switch (state) {
            case STARTED:
            case STARTED_PROLONGED_SILENCE:
            case STARTED_DATA_NEEDED_AFTER_NEW_FORMAT:
                if (!handler.hasScheduledProcessBuffers()) {
                    handler.scheduleProcessBuffers();
                }
        }

        return false;
    }

    /**
     * Runs on each handler message. It decides what the next sample kind means, and uses -1 as
     * sampleKind when there is nothing to react to and the current buffer should simply be
     * offered.
     */
    private void processBuffers() {
        int sampleKind = -1;
        Sample sample;

        switch (state) {
            case STARTED:
                // STARTED takes the sample and recycles it; only its kind matters, since this
                // decoder outputs no sample data.
                sample = track.getSample();
                if (sample == null) {
                    sampleKind = -1;
                } else {
                    sampleKind = sample.getKind();
                    track.recycleSample(sample);
                }
                break;

            case STARTED_PROLONGED_SILENCE:
                sampleKind = -1;
                break;

            case STARTED_DATA_NEEDED_AFTER_NEW_FORMAT:
                // Here the kind comes from pickKind rather than getSample, and no sample is
                // recycled; an empty track leaves sampleKind at -1.
                if (!track.isEmpty()) {
                    sampleKind = track.pickKind();
                }
                break;

            default:
                failInvalidState("processBuffers");
        }

        if (sampleKind == -1) {
            while(processDecodedData());
            return;
        }

        switch (sampleKind) {
            // Kind 1 in STARTED: if the track now reports a format, wait for the next sample to
            // learn where that format begins, otherwise keep polling. Kind 1 in any other state is
            // reported as an error.
            case 1:
                if (state != State.STARTED) {
                    client.onError(new RuntimeException(
                            "Illegal state=" + state + " when " + sampleKind + " sample kind arrived"));
                    state = State.ERROR;
                } else {
                    MediaFormat format = track.getMediaFormat();
                    if (format != null) {
                        state = State.STARTED_DATA_NEEDED_AFTER_NEW_FORMAT;
                    }
                    handler.scheduleProcessBuffers();
                }
                break;

            case 0:
                if (state != State.STARTED_DATA_NEEDED_AFTER_NEW_FORMAT) {
                    client.onError(new RuntimeException(
                            "Unexpected audio sample kind: " + sampleKind + ", during " + state + " state"));
                    state = State.ERROR;
                    break;
                }

                // Kind 0 after a format change: the gap from the current time to this sample's
                // time is filled with silence before switching.
                long pts = track.pickPresentationTimeStamp();
                logger.i("handleNewFormat() new decoder input format %s at pts:%sus", track.getMediaFormat(), pts);
                state = State.STARTED_PROLONGED_SILENCE;

                // Converts the buffer's offset back into microseconds and adds it, so the gap is
                // measured from past that part of the current buffer.
                timestampUs += pcmBytesToDurationUs(dataBuffer.getInfo().offset);
                dataBuffer.getInfo().offset = 0;
                dataBuffer.getData().clear();

                dataBuffer.getInfo().presentationTimeUs = timestampUs;
                // Example: timestampUs 1000000 and pts 1045000 give a 45000 us gap. A pts at or
                // before timestampUs gives zero or less, and prepareSilence switches format at
                // once.
                long duration = pts - timestampUs;

                boolean haveMoreTime = prepareSilence(duration);
                if (haveMoreTime && !handler.hasScheduledProcessBuffers()) {
                    handler.scheduleProcessBuffers();
                }
                break;

            case 2:
                // Reports the end at the time just after the current 20 ms buffer.
                state = State.END_OF_STREAM;
                client.onEndOfStream(getNextTimestampUs());
                break;

            default:
                state = State.ERROR;
                client.onError(new RuntimeException("Unsupported sample kind: " + sampleKind));
                break;
        }
    }

    /**
     * Stores the remaining gap, sizes the next buffer for it and returns true while silence is
     * still owed. With no gap left, it passes the new format to the client and enters
     * END_OF_STREAM, or polls again if the track reports no format.
     */
    private boolean prepareSilence(long durationUs) {
        pendingUs = durationUs;

        if (pendingUs <= 0) {
            MediaFormat format = track.getMediaFormat();
            if (format != null) {
                state = State.END_OF_STREAM;
                client.onInputFormatChanged(track.pickPresentationTimeStamp(), format, null, true);
                handler.removeCallbacksAndMessages(null);
            } else {
                if (!handler.hasScheduledProcessBuffers()) {
                    handler.scheduleProcessBuffers();
                }
            }

            return false;
        }

        // Caps the piece at one full buffer; the limit shrinks only the visible part of the fixed
        // 20 ms backing array.
        durationUs = Math.min(BUFFER_SIZE_US, pendingUs);
        int size = durationUsToPcmBytes(durationUs);
        dataBuffer.getData().limit(size);
        dataBuffer.getInfo().size = size;
        dataBuffer.getInfo().durationUs = durationUs;
        return true;
    }

    /**
     * The int cast holds because every call in this class passes at most BUFFER_SIZE_US.
     */
    private static int durationUsToPcmBytes(long durationUs) {
        return (int) AudioUtils.durationUsToPcmBytes(durationUs, 8000, 1);
    }

    private static long pcmBytesToDurationUs(long size) {
        return AudioUtils.pcmBytesToDurationUs(size, 8000, 1);
    }

    private long getNextTimestampUs() {
        return timestampUs + BUFFER_SIZE_US;
    }

    private void failInvalidState(String operation) {
        PipelineFatalError.throwDueToInvalidState(logger.getId(), state, operation);
    }

    @Override
    public void flush() {
        // Only a stopped or ended decoder can flush; the buffer and timing are dropped, so
        // initialize must run again.
        switch (state) {
            case STOPPED:
            case STOPPED_PROLONGED_SILENCE:
            case STOPPED_DATA_NEEDED_AFTER_NEW_FORMAT:
            case END_OF_STREAM:
                break;
            default:
                failInvalidState("flush");
        }

        dataBuffer = null;
        timestampUs = 0;
        pendingUs = 0;
        state = State.NOT_INITIALIZED;
    }

    @Override
    public void initialize(long timestampUs, PositionProvider positionProvider,
                           AndroidProtectionContext protectionContext) {
        logger.d("initialize(%sus)", timestampUs);

        if (state != State.NOT_INITIALIZED) {
            failInvalidState("initialize");
        }

        // Starting time of the first buffer; each refill advances from here.
        this.timestampUs = timestampUs;

        int size = durationUsToPcmBytes(BUFFER_SIZE_US);

        dataBuffer = bufferFactory.obtain(
                this.timestampUs,
                BUFFER_SIZE_US,
                0,
                size,
                0,
                OUTPUT_FORMAT,
                null,
                0);
        // ByteBuffer.allocate zero-fills the array and this class never writes into it, so every
        // buffer carries the same zero bytes.
        dataBuffer.setData(ByteBuffer.allocate(size));

        state = State.STOPPED;
    }

    @Override
    public void release() {
        // Any started state must be stopped first; RELEASED is final, because no method here
        // leaves it.
        switch (state) {
            case NOT_INITIALIZED:
            case STOPPED:
            case STOPPED_PROLONGED_SILENCE:
            case STOPPED_DATA_NEEDED_AFTER_NEW_FORMAT:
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
        // Each stopped phase resumes its started twin with a fresh 10 ms poll; END_OF_STREAM
        // ignores start.
        switch (state) {
            case STOPPED:
                state = State.STARTED;
                handler.scheduleProcessBuffers();
                break;

            case STOPPED_PROLONGED_SILENCE:
                state = State.STARTED_PROLONGED_SILENCE;
                handler.scheduleProcessBuffers();
                break;

            case STOPPED_DATA_NEEDED_AFTER_NEW_FORMAT:
                state = State.STARTED_DATA_NEEDED_AFTER_NEW_FORMAT;
                handler.scheduleProcessBuffers();
                break;

            case END_OF_STREAM:
                break;

            default:
                failInvalidState("start");
        }
    }

    @Override
    public void stop() {
        // Removing all messages stops polling but keeps the phase, so a later start picks it up
        // again.
        switch (state) {
            case STARTED:
                state = State.STOPPED;
                handler.removeCallbacksAndMessages(null);
                break;

            case STARTED_PROLONGED_SILENCE:
                state = State.STOPPED_PROLONGED_SILENCE;
                handler.removeCallbacksAndMessages(null);
                break;

            case STARTED_DATA_NEEDED_AFTER_NEW_FORMAT:
                state = State.STOPPED_DATA_NEEDED_AFTER_NEW_FORMAT;
                handler.removeCallbacksAndMessages(null);
                break;

            case END_OF_STREAM:
                break;

            default:
                failInvalidState("stop");
        }
    }

    @Override
    public void updateInitData(long positionUs) {
        // Moves the current buffer's time to positionUs, and later refills advance from this
        // value; it needs the buffer created by initialize.
        if (state == State.NOT_INITIALIZED) {
            failInvalidState("updateInitData");
        }

        this.timestampUs = positionUs;
        dataBuffer.getInfo().presentationTimeUs = timestampUs;
    }
}
