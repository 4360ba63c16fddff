/*
 * Feeds decoded raw PCM audio into an AudioTrackController. write() copies sample bytes into a
 * converter's input buffer, converts them to the track's rate and channel count, and pushes the
 * converted bytes to the track. A State value records whether the track is started, stopped or
 * still filling (BUFFER_LOW). Each of these has a reconfiguration-pending twin, used after an
 * input sample-rate change until the old converter has drained and been rebuilt. Underrun is
 * detected either by a notification marker at the last written frame or by evaluateUnderrun(), and
 * both paths stop the track. Positions are measured from timestampBaseUs, which is taken from the
 * first written sample and shifted when a timestamp discontinuity is found.
 */
package com.norsavex.core.sdk.uva.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioPresentation;
import android.media.AudioTrack;
import android.media.MediaFormat;

import java.nio.Buffer;
import java.util.Objects;

class PlatformAudioSink implements AudioSink {

    /**
     * BUFFER_LOW means the sink is filling the track and start() is not yet accepted; a
     * _RECONFIGURATION_PENDING state means new input is refused until the current converter drains
     * and is recreated for the new input format.
     */
    enum State {
        IDLE,
        BUFFER_LOW,
        BUFFER_LOW_RECONFIGURATION_PENDING,
        STOPPED,
        STOPPED_RECONFIGURATION_PENDING,
        STARTED,
        STARTED_RECONFIGURATION_PENDING,
        RELEASED
    }

    private final AudioSinkClient audioSinkClient;
    private final AudioTrackController audioTrack;
    private final MediaFactory mediaFactory;
    private final Logger logger;

    /**
     * Created when the first raw format is configured, and replaced each time a pending
     * reconfiguration has fully drained.
     */
    private AndroidAudioConverter converter;
    /**
     * Input format, zero until configure() succeeds; the track's own rate and channel count can
     * differ, and the converter maps between the two.
     */
    private int sampleRate;
    private int channelCount;
    private boolean underrunDetectionEnabled;

    /**
     * Bytes accepted by the track, in the track's 16-bit format, so it feeds both the underrun
     * marker and the expected-timestamp sum.
     */
    private long writtenBytes;
    /**
     * Presentation time that matches track frame zero; Long.MIN_VALUE means no sample has been
     * written yet.
     */
    private long timestampBaseUs;

    private State state;

    private void releaseConverter() {
        if (converter != null) {
            converter.release();
            converter = null;
        }
    }

    /**
     * Converts from the current input rate and channel count to the track's fixed rate and channel
     * count, so it must run after updateInputFormat().
     */
    private void createConverter() {
        // 2 = 16-bit PCM encoding
        converter = mediaFactory.createAudioConverter(
                2,
                sampleRate,
                audioTrack.getSampleRate(),
                channelCount,
                audioTrack.getNumberOfChannels());
    }

    /**
     * Adds the duration of the played frames, at the track rate, to the base; the result is
     * clamped at 0 because a negative discontinuity can push the base below zero.
     */
    private long framesToPositionUs(long frames) {
        if (this.timestampBaseUs == Long.MIN_VALUE) {
            return 0;
        }

        long result = this.timestampBaseUs + AudioUtils.framesToDurationUs(frames, audioTrack.getSampleRate());
        return result >= 0 ? result : 0;
    }

    private void throwInvalidState(String invokedAction) {
        PipelineFatalError.throwDueToInvalidState(logger.getId(), this.state, invokedAction);
    }

    /**
     * With underrun detection off, nothing would move a filling sink on to STOPPED, so this does
     * it here so that start() is accepted.
     */
    private void handleUnderrunDisabled() {
        if (this.state == State.BUFFER_LOW) {
            this.state = State.STOPPED;
        }
        else if (this.state == State.BUFFER_LOW_RECONFIGURATION_PENDING) {
            this.state = State.STOPPED_RECONFIGURATION_PENDING;
        }
    }

    private static long bytesToDurationUs(long bytes, int sampleRate, int channelCount) {
        return AudioUtils.pcmBytesToDurationUs(bytes, sampleRate, channelCount);
    }

    /**
     * Each sample takes 2 bytes, so 19200 bytes on a 2-channel track give 19200 / 4 = 4800 frames.
     */
    private long writtenFrames() {
        return writtenBytes / (this.audioTrack.getNumberOfChannels() * 2);
    }

    /**
     * Objects.equals makes a format without a MIME type count as not raw.
     */
    private boolean isRawAudio(MediaFormat mediaFormat) {
        return Objects.equals(mediaFormat.getString(MediaFormat.KEY_MIME), MediaFormat.MIMETYPE_AUDIO_RAW);
    }

    /**
     * Used by configure() to refuse channel-count changes once the sink has left IDLE.
     */
    private boolean channelCountChanged(MediaFormat mediaFormat) {
        return channelCount != mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    /**
     * Set new sample rate and channel count.
     *
     * @param mediaFormat    media format of sample
     *
     * @return {@code true} if configuration was changed, otherwise {@code false}
     */
    private boolean updateInputFormat(MediaFormat mediaFormat) {
        // Returns false when rate and channel count both match, so repeating configure() with the
        // same format leaves the state unchanged.
        int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        if (this.sampleRate != sampleRate || this.channelCount != channelCount) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;

            logger.d("internalConfigure() input format: {sampleRate:%sHz, channelCount:%s}",
                    audioTrack.getSampleRate(), audioTrack.getNumberOfChannels());
            return true;
        }

        return false;
    }

    /**
     * @return true if playback head is past the written frames.
     */
    private boolean isPlaybackHeadPastWritten() {
        // Uses >=, so a track that has written nothing (0 >= 0) also counts as past the written
        // data.
        return audioTrack.getPlaybackHeadPosition() >= this.writtenFrames();
    }

    /**
     * Handed to the logger as the source of the current state for its log lines.
     */
    private Enum stateForLog() {
        return this.state;
    }

    /** Return {@code true} if the buffer is read completely, otherwise return {@code false} */
    private boolean writeToInputBuffer(SampleDecoderDataBuffer sampleData) {
        // Input is refused while a reconfiguration is pending, so bytes in the old format are
        // never mixed with bytes in the new one inside the converter.
        if (state != State.BUFFER_LOW_RECONFIGURATION_PENDING &&
               state != State.STOPPED_RECONFIGURATION_PENDING &&
               state != State.STARTED_RECONFIGURATION_PENDING) {

            // The first accepted sample anchors every later position.
            if (timestampBaseUs == Long.MIN_VALUE) {
                timestampBaseUs = sampleData.getInfo().presentationTimeUs;
            }

            // Sums the duration of the audio held at each stage: already in the track, waiting in
            // the converter input (input format), held inside the converter, and converted but not
            // yet written. The last three are measured in track format.
            long expectedInputTimestamp = timestampBaseUs +
                            bytesToDurationUs(writtenBytes,
                                    audioTrack.getSampleRate(),
                                    audioTrack.getNumberOfChannels()) +
                            bytesToDurationUs(converter.getInputBuffer().position(),
                                    sampleRate,
                                    channelCount) +
                            bytesToDurationUs(converter.getBufferedDataSize(),
                                    audioTrack.getSampleRate(),
                                    audioTrack.getNumberOfChannels()) +
                            bytesToDurationUs(converter.getOutputBuffer().remaining(),
                                    audioTrack.getSampleRate(),
                                    audioTrack.getNumberOfChannels());

            long discontinuity = sampleData.getInfo().presentationTimeUs - expectedInputTimestamp;
            // The tolerance is 1000 us. For example, with an expected time of 2,000,000 us and a
            // pts of 2,050,000 us, the discontinuity is 50,000 and the base moves up by 50,000, so
            // positions follow the new timestamps.
            if (Math.abs(discontinuity) > 1000) {
                logger.w("writeToInputBufferIfPossible(pts:%s) discontinuity detected, expected:%sus",
                        sampleData.getInfo().presentationTimeUs,
                        expectedInputTimestamp);

                timestampBaseUs += discontinuity;
                if (discontinuity < 0) {
                    logger.w("writeToInputBufferIfPossible(pts:%s) negative discontinuity, it may cause lower timestamps",
                            sampleData.getInfo().presentationTimeUs);
                }
            }

            // Copies only what fits in the free part of the converter input buffer; the rest stays
            // in sampleData for a later call.
            int toWriteBytes = Math.min(converter.getInputBuffer().capacity() - converter.getInputBuffer().position(), sampleData.getInfo().size);

            // consumed if there was enough space
            boolean inputBufferIsConsumed = toWriteBytes == sampleData.getInfo().size;

            if (toWriteBytes > 0) {
                // The limit is narrowed so put() copies exactly toWriteBytes, then restored so the
                // remaining bytes stay readable.
                int previousDataLimit = sampleData.getData().limit();
                ((Buffer) sampleData.getData()).limit(sampleData.getData().position() + toWriteBytes);
                converter.getInputBuffer().put(sampleData.getData());
                ((Buffer) sampleData.getData()).limit(previousDataLimit);

                // Offset, size, pts and duration all advance by the consumed part, so the next
                // call carries on with the remainder at its correct timestamp.
                sampleData.getInfo().offset += toWriteBytes;
                sampleData.getInfo().size -= toWriteBytes;

                long consumedDuration = bytesToDurationUs(toWriteBytes, sampleRate, channelCount);

                sampleData.getInfo().presentationTimeUs += consumedDuration;
                sampleData.getInfo().durationUs -= consumedDuration;
            }

            // false tells write() that the caller must pass the same sample again.
            return inputBufferIsConsumed;
        }

        // do not need to buffer when the audio track configuration is outdated
        return false;
    }

    /**
     * Returns true only when the track took fewer bytes than offered, including zero, which marks
     * the track buffer as full. It returns false when there is nothing to write, when write
     * returns a negative value, or when every byte was taken.
     */
    private boolean writeOutputBuffer() throws AudioTrackException {
        if (!this.converter.getOutputBuffer().hasRemaining()) {
            return false;
        }

        int toWriteBytes = this.converter.getOutputBuffer().remaining();
        int writtenBytes = this.audioTrack.write(this.converter.getOutputBuffer(), toWriteBytes);
        if (writtenBytes < 0) {
            // write error!
            return false;
        } else if (writtenBytes == 0) {
            return true;
        }

        this.writtenBytes += writtenBytes;

        // The marker moves to the last written frame, so onMarkerReached fires when playback
        // catches up with the data, which is the underrun signal.
        audioTrack.setNotificationMarkerPosition(this.writtenFrames());

        // written partially (true) or completely (false)
        return writtenBytes < toWriteBytes;
    }

    /**
     * Conversion waits until the output buffer is empty, because convert() refills that buffer.
     * While a reconfiguration is pending it drains in steps: it converts leftover input, then
     * flushes the converter's internal data, and once both are empty it rebuilds the converter and
     * clears the pending flag. Otherwise it converts only when the input buffer is full.
     */
    private void convertIfPossible() {
        // do nothing until all converted bytes are written to the output
        if (this.converter.getOutputBuffer().hasRemaining()) {
            return;
        }

        if (this.state == State.BUFFER_LOW_RECONFIGURATION_PENDING ||
                this.state == State.STOPPED_RECONFIGURATION_PENDING ||
                this.state == State.STARTED_RECONFIGURATION_PENDING) {
            if (this.converter.getInputBuffer().position() > 0) {
                this.converter.convert();

            } else if (this.converter.getBufferedDataSize() > 0) {
                this.converter.flush();

            } else {
                this.releaseConverter();
                this.createConverter();

                if (this.state == State.STARTED_RECONFIGURATION_PENDING) {
                    this.state = State.STARTED;
                } else if (this.state == State.BUFFER_LOW_RECONFIGURATION_PENDING) {
                    this.state = State.BUFFER_LOW;
                } else if (this.state == State.STOPPED_RECONFIGURATION_PENDING) {
                    this.state = State.STOPPED;
                } else {
                    // The outer condition admits only the three pending states, so this branch is
                    // reached only if those checks and this chain stop matching.
                    this.throwInvalidState("convertIfPossible");
                }
            }
        } else if (this.converter.getInputBuffer().position() == this.converter.getInputBuffer().capacity()) {
            this.converter.convert();
        }
    }

    /**
     * Clamps to the device maximum; for example, 6 requested with a maximum of 2 gives 2.
     */
    public static int getOutputChannelCount(Context context, int requestedNumberOfChannels) {
        return Math.min(requestedNumberOfChannels, AudioSinkCapabilities.getMaxNumberOfChannels(context));
    }

    /**
     * The track opens at the device's native music-stream output rate with 16-bit samples (2), so
     * every input rate goes through the converter. The sink starts IDLE with underrun detection
     * on.
     */
    public PlatformAudioSink(AudioSinkClient audioSinkClient,
                             int outputChannelCount,
                             AudioTrackController.Factory audioTrackFactory,
                             MediaFactory mediaFactory,
                             String id) throws Exception {
        this.audioSinkClient = audioSinkClient;
        this.sampleRate = 0;
        this.channelCount = 0;
        this.logger = Logger.make(this.getClass().getSimpleName(), id, this::stateForLog);

        this.audioTrack = audioTrackFactory.create(
                new AudioTrackControllerClient() {
                    // Reaching the marker means the track has played everything written, which is
                    // allowed only in the two STARTED states. The track is stopped before the
                    // client hears of the underrun, and a failed stop is reported through onError
                    // instead.
                    @Override
                    public void onMarkerReached() {
                        // do not process marker event when underrun detection is disabled
                        if (!underrunDetectionEnabled) return;

                        if (state == State.STARTED) {
                            state = State.BUFFER_LOW;
                        } else if (state == State.STARTED_RECONFIGURATION_PENDING) {
                            state = State.BUFFER_LOW_RECONFIGURATION_PENDING;
                        } else {
                            throwInvalidState("onMarkerReached");
                        }

                        // Stop the audio track to emulate an underrun.
                        try {
                            audioTrack.stop();
                            audioSinkClient.onAudioBufferUnderrun();
                        } catch (AudioTrackException e) {
                            audioSinkClient.onError(new Exception("Failed to stop audio track during underrun detection", e));
                        }
                    }
                },
                AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC),
                outputChannelCount,
                2,
                false);

        this.writtenBytes = 0;
        this.timestampBaseUs = Long.MIN_VALUE;

        this.state = State.IDLE;
        this.mediaFactory = mediaFactory;
        this.underrunDetectionEnabled = true;
    }

    /**
     * Returns false for non-raw MIME types, and for channel-count changes after the first
     * configuration. A sample-rate change after IDLE only marks a reconfiguration as pending, and
     * the current converter keeps running until it drains.
     */
    @Override
    public boolean configure(MediaFormat mediaFormat, AudioPlaybackSettings audioPlaybackSettings) {
        switch (this.state) {

            case IDLE: {
                // The first raw format creates the converter and enters BUFFER_LOW to fill the
                // track, or STOPPED straight away when underrun detection is off.
                if (isRawAudio(mediaFormat)) {
                    if (updateInputFormat(mediaFormat)) {
                        createConverter();

                        if (underrunDetectionEnabled) {
                            state = State.BUFFER_LOW;
                        } else {
                            state = State.STOPPED;
                        }
                    }
                } else {
                    return false;
                }
                break;
            }

            case BUFFER_LOW:
            case BUFFER_LOW_RECONFIGURATION_PENDING: {
                if (channelCountChanged(mediaFormat)) {
                    return false;
                }
                if (isRawAudio(mediaFormat)) {
                    if (updateInputFormat(mediaFormat)) {
                        // The detection check is repeated here, so a format change made while
                        // detection is off ends in a stopped state that start() accepts.
                        if (underrunDetectionEnabled) {
                            state = State.BUFFER_LOW_RECONFIGURATION_PENDING;
                        } else {
                            state = State.STOPPED_RECONFIGURATION_PENDING;
                        }
                    }
                }
                else {
                    return false;
                }
                break;
            }

            // A started sink keeps playing and only becomes pending; write() completes the swap
            // once the old data drains.
            case STARTED:
            case STARTED_RECONFIGURATION_PENDING: {
                if (channelCountChanged(mediaFormat)) {
                    return false;
                }
                if (isRawAudio(mediaFormat)) {
                    if (updateInputFormat(mediaFormat)) {
                        state = State.STARTED_RECONFIGURATION_PENDING;
                    }
                }
                else {
                    return false;
                }
                break;
            }

            case STOPPED:
            case STOPPED_RECONFIGURATION_PENDING: {
                if (channelCountChanged(mediaFormat)) {
                    return false;
                }
                if (isRawAudio(mediaFormat)) {
                    if (updateInputFormat(mediaFormat)) {
                        state = State.STOPPED_RECONFIGURATION_PENDING;
                    }
                }
                else {
                    return false;
                }
                break;
            }

            // Reached from RELEASED.
            default:
                this.throwInvalidState("configure");
                break;
        }

        return true;
    }

    /**
     * With detection off, the client is told the buffer is full at once and the state is left
     * unchanged. Otherwise only a stopped sink may go back to filling, so that it refills before
     * the next start().
     */
    @Override
    public void enforceBuffering() {
        if (!underrunDetectionEnabled) {
            this.audioSinkClient.onAudioBufferFull();
            return;
        }

        switch (this.state) {
            case STOPPED:
                this.state = State.BUFFER_LOW;
                break;
            case STOPPED_RECONFIGURATION_PENDING:
                this.state = State.BUFFER_LOW_RECONFIGURATION_PENDING;
                break;
            default:
                this.throwInvalidState("enforceBuffering");
                break;
        }
    }

    /**
     * Returns true whenever detection is on and the head has reached the written frames, even if
     * the sink was already filling. Started sinks are stopped so the track state matches
     * BUFFER_LOW.
     */
    @Override
    public boolean evaluateUnderrun() throws AudioTrackException {
        if (!underrunDetectionEnabled) return false;
        if (!isPlaybackHeadPastWritten()) return false;

        switch (this.state) {
            case STARTED:
                this.state = State.BUFFER_LOW;
                this.audioTrack.stop();
                break;
            case STARTED_RECONFIGURATION_PENDING:
                this.state = State.BUFFER_LOW_RECONFIGURATION_PENDING;
                this.audioTrack.stop();
                break;
            case STOPPED:
                this.state = State.BUFFER_LOW;
                break;
            case IDLE:
            case BUFFER_LOW:
            case BUFFER_LOW_RECONFIGURATION_PENDING:
                // no need to move state; IDLE enters BUFFER_LOW in configure
                break;
            default:
                this.throwInvalidState("evaluateUnderrun");
                break;
        }
        return true;
    }

    /**
     * Every state except IDLE and RELEASED is accepted.
     */
    @Override
    public double getPlaybackRate() {
        switch (this.state) {
            case STARTED:
            case STARTED_RECONFIGURATION_PENDING:
            case BUFFER_LOW:
            case BUFFER_LOW_RECONFIGURATION_PENDING:
            case STOPPED:
            case STOPPED_RECONFIGURATION_PENDING:
                break;
            default:
                this.throwInvalidState("getPlaybackRate");
                break;
        }

        return this.audioTrack.getPlaybackRate();
    }

    /**
     * Reads 0 until the first sample sets timestampBaseUs.
     */
    @Override
    public long getPositionUs() {
        switch (this.state) {
            case STARTED:
            case STARTED_RECONFIGURATION_PENDING:
            case BUFFER_LOW:
            case BUFFER_LOW_RECONFIGURATION_PENDING:
            case STOPPED:
            case STOPPED_RECONFIGURATION_PENDING:
                break;
            default:
                this.throwInvalidState("getPositionUs");
                break;
        }

        return this.framesToPositionUs(this.audioTrack.getPlaybackHeadPosition());
    }

    /**
     * The started states are not accepted here, so the sink must be stopped first; the converter
     * is released and the state becomes RELEASED at the end.
     */
    @Override
    public void release() {
        switch (this.state) {
            case IDLE:
                audioTrack.release();
                break;
            case BUFFER_LOW:
            case BUFFER_LOW_RECONFIGURATION_PENDING:
            case STOPPED:
            case STOPPED_RECONFIGURATION_PENDING:
                audioTrack.release();
                break;
            default:
                this.throwInvalidState("release");
                break;
        }

        this.releaseConverter();
        this.state = State.RELEASED;
    }

    @Override
    public void setPlaybackRate(double value) throws AudioTrackException {
        switch (this.state) {
            case STARTED:
            case STARTED_RECONFIGURATION_PENDING:
            case BUFFER_LOW:
            case BUFFER_LOW_RECONFIGURATION_PENDING:
            case STOPPED:
            case STOPPED_RECONFIGURATION_PENDING:
                break;
            default:
                this.throwInvalidState("setPlaybackRate");
                break;
        }

        this.audioTrack.setPlaybackRate(value);
    }

    /**
     * Forwarded without any state check.
     */
    @Override
    public void setPlaybackSettings(AudioPlaybackSettings audioPlaybackSettings) throws AudioTrackException {
        this.audioTrack.applySettings(audioPlaybackSettings);
    }

    @Override
    public void setPresentation(AudioPresentation audioPresentation) throws AudioTrackException {
        this.audioTrack.setPresentation(audioPresentation);
    }

    /**
     * Accepted only from STOPPED states; a filling sink reaches STOPPED through write() when the
     * track is full, or when detection is switched off. The state changes before the track is
     * started.
     */
    @Override
    public void start(AudioPlaybackSettings audioPlaybackSettings) throws AudioTrackException {
        switch (this.state) {
            case STOPPED:
                this.state = State.STARTED;
                break;
            case STOPPED_RECONFIGURATION_PENDING:
                this.state = State.STARTED_RECONFIGURATION_PENDING;
                break;
            default:
                this.throwInvalidState("start");
                break;
        }

        this.audioTrack.start(audioPlaybackSettings);
    }

    /**
     * Accepted only from STARTED states, and the pending flag is kept.
     */
    @Override
    public void stop() throws AudioTrackException {
        switch (this.state) {
            case STARTED:
                this.state = State.STOPPED;
                break;
            case STARTED_RECONFIGURATION_PENDING:
                this.state = State.STOPPED_RECONFIGURATION_PENDING;
                break;
            default:
                this.throwInvalidState("stop");
                break;
        }

        this.audioTrack.stop();
    }

    /**
     * Disabling moves filling states to STOPPED before the flag changes. Enabling moves no state;
     * a stopped sink waits for enforceBuffering() or evaluateUnderrun() to return it to
     * BUFFER_LOW.
     */
    @Override
    public void switchUnderrunDetection(boolean enable) {
        if (!enable) {
            this.handleUnderrunDisabled();
        }

        this.underrunDetectionEnabled = enable;
    }

    /**
     * The steps run in a fixed order: copy input, convert if possible, push output. The return
     * value reports only whether the sample was fully taken.
     */
    @Override
    public boolean write(SampleDecoderDataBuffer sampleData) throws AudioTrackException {
        switch (this.state) {
            case STARTED:
            case STARTED_RECONFIGURATION_PENDING:
            case BUFFER_LOW:
            case BUFFER_LOW_RECONFIGURATION_PENDING:
            case STOPPED:
            case STOPPED_RECONFIGURATION_PENDING:
                break;
            default:
                this.throwInvalidState("write");
                break;
        }

        boolean inputBufferIsConsumed = writeToInputBuffer(sampleData);
        convertIfPossible();
        // ignore error when writing output buffer
        if (this.writeOutputBuffer()) {
            // A full track while filling means enough audio is buffered, so the sink moves to
            // STOPPED and tells the client it may start.
            if (this.state == State.BUFFER_LOW) {
                this.state = State.STOPPED;
                this.audioSinkClient.onAudioBufferFull();

            } else if (this.state == State.BUFFER_LOW_RECONFIGURATION_PENDING) {
                this.state = State.STOPPED_RECONFIGURATION_PENDING;
                this.audioSinkClient.onAudioBufferFull();
            }
        }

        // false means the sample was only partly taken, or not at all while a reconfiguration is
        // pending, and must be passed in again.
        return inputBufferIsConsumed;
    }
}
