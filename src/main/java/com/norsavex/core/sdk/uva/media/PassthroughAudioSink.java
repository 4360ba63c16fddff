/*
 * Plays AC-3, E-AC-3 and AC-4 audio undecoded by writing compressed buffers into an
 * AudioTrackController, using a state machine for buffering. configure moves IDLE to BUFFER_LOW
 * and builds or reuses the track. write fills the track until a partial write shows it is full,
 * which moves BUFFER_LOW to STOPPED and calls onAudioBufferFull; start and stop then switch
 * between STARTED and STOPPED. Each full write moves a notification marker to the end of the
 * written frames, so the head reaching it means the data ran out and the state returns to
 * BUFFER_LOW. Positions are head frames in microseconds plus ptsOffsetUs.
 */
package com.norsavex.core.sdk.uva.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioPresentation;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

class PassthroughAudioSink implements AudioSink {

    /**
     * IDLE before configure or after release, BUFFER_LOW while filling, STOPPED once filled or
     * stopped, STARTED while playing.
     */
    private enum State {
        IDLE, BUFFER_LOW, STOPPED, STARTED;
    }

    /**
     * RESET_BUFFER_SIZE_MISSMATCH rebuilds the track like RESET, but
     * reconfigureAudioTrackIfRequired also logs it as a warning.
     */
    private enum AudioTrackResetStatus {
        NO_RESET, RESET, RESET_BUFFER_SIZE_MISSMATCH;
    }

    private final Context context;
    private final AudioSinkClient client;
    private final AudioTrackController.Factory audioTrackControllerFactory;
    private AudioTrackController audioTrackController;
    private State state;
    /**
     * ptsOffsetUs is -1 until the first write, then the pts that frame zero of the head maps to.
     * lastPresentationTimeUs is the pts the next written buffer is expected to carry.
     */
    private long ptsOffsetUs, lastPresentationTimeUs;
    /**
     * Running frame count of all fully written buffers on the current track, used as its
     * notification marker; it is set back to 0 when the track is replaced.
     */
    private long markerPositionFrames;
    private boolean underrunDetectionEnabled;
    private final boolean bufferSizeCheckEnabled;
    private final Logger logger;

    /**
     * Unknown MIME types map to ENCODING_INVALID, which is passed on to the capability checks like
     * any other value.
     */
    private static int getEncodingFromFormat(MediaFormat format) {
        switch (format.getString(MediaFormat.KEY_MIME)) {
            case MediaFormat.MIMETYPE_AUDIO_AC3:
                return AudioFormat.ENCODING_AC3;
            case MediaFormat.MIMETYPE_AUDIO_EAC3:
                return AudioFormat.ENCODING_E_AC3;
            case MediaFormat.MIMETYPE_AUDIO_AC4:
                return AudioFormat.ENCODING_AC4;
            default:
                return AudioFormat.ENCODING_INVALID;
        }
    }

    /**
     * The old track is stopped (a stop failure is only logged) and its played time is folded into
     * ptsOffsetUs before release, so that time stays in reported positions. Its marker is also
     * cleared. If creation throws, audioTrackController stays null.
     */
    private void resetAudioTrack(int sampleRate, int channelCount, int encoding) throws Exception {
        if (audioTrackController != null) {
            try {
                audioTrackController.stop();
            } catch (AudioTrackException e) {
                logger.w("Failed to stop audio track, continue releasing");
            }
            accumulatePlaybackPosition();
            markerPositionFrames = 0;
            releaseAudioTrack();
        }

        audioTrackController = createAudioTrackController(sampleRate, channelCount, encoding);
    }

    private void releaseAudioTrack() {
        // Fatal if called twice, so callers check for null first.
        PipelineFatalError.throwIf(audioTrackController == null, logger.getId(), "AudioTrackController already released");
        audioTrackController.release();
        audioTrackController = null;
    }

    private void accumulatePlaybackPosition() {
        // Converts the head's frame count at the track's own sample rate and adds it to the
        // offset.
        ptsOffsetUs += AudioUtils.framesToDurationUs(audioTrackController.getPlaybackHeadPosition(),
                audioTrackController.getSampleRate());
    }

    private long framesToPositionUs(long frameCount) {
        // No buffer has been written yet, so there is no pts to anchor to and positions read as 0.
        if (ptsOffsetUs == -1) {
            return 0;
        }
        return AudioUtils.framesToDurationUs(frameCount, audioTrackController.getSampleRate()) + ptsOffsetUs;
    }

    private void reconfigureAudioTrackIfRequired(MediaFormat format) throws Exception {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int encoding = getEncodingFromFormat(format);

        AudioTrackResetStatus status = getAudioTrackResetStatus(sampleRate, channelCount, encoding);

        if (status == AudioTrackResetStatus.RESET_BUFFER_SIZE_MISSMATCH) {
            logger.w("resetAudioTrackIfRequired(%s), AudioTrack buffer size mismatch, invalid config or faulty platform", format);
        }

        // Both RESET statuses rebuild the track. On NO_RESET the same track is kept and only the
        // new channel count is applied to it.
        if (status != AudioTrackResetStatus.NO_RESET) {
            resetAudioTrack(sampleRate, channelCount, encoding);
        } else {
            audioTrackController.setNumberOfChannels(channelCount);
        }
    }

    private static boolean isEncodingAndChannelCountSupported(Context context, int channelCount, int encoding) {
        return AudioSinkCapabilities.isEncodingSupported(context, encoding) &&
                AudioSinkCapabilities.isChannelCountSupported(context, channelCount);
    }

    /**
     * With the check disabled every call yields RESET, so each configure builds a new track.
     * Otherwise a missing track or a changed sample rate or encoding forces RESET. A matching
     * track whose buffer size differs from what the factory computes for these parameters gives
     * the mismatch status.
     */
    private AudioTrackResetStatus getAudioTrackResetStatus(int sampleRate, int channelCount, int encoding) {
        if (!bufferSizeCheckEnabled) {
            return AudioTrackResetStatus.RESET;
        }

        if (audioTrackController == null) {
            return AudioTrackResetStatus.RESET;
        }

        if (audioTrackController.getSampleRate() != sampleRate || audioTrackController.getEncoding() != encoding) {
            return AudioTrackResetStatus.RESET;
        }

        int expectedBufferSize = AudioTrackController.Factory.calculateAudioBufferSize(sampleRate, encoding, channelCount,
                AudioTrackController.getRecommendedChannelConfigInPassthroughMode(channelCount));

        if (audioTrackController.getBufferSize() != expectedBufferSize) {
            return AudioTrackResetStatus.RESET_BUFFER_SIZE_MISSMATCH;
        }

        return AudioTrackResetStatus.NO_RESET;
    }

    /**
     * Compared with >=, so a head that has run past the marker still counts as reached.
     */
    private boolean hasReachedNotificationMarker() {
        return audioTrackController.getPlaybackHeadPosition() >= markerPositionFrames;
    }

    private AudioTrackController createAudioTrackController(int sampleRate, int channelCount, int encoding) throws Exception {
        // This callback fires when the head reaches the marker set by write; it is ignored while
        // underrun detection is off.
        return audioTrackControllerFactory.create(new AudioTrackControllerClient() {
            @Override
            public void onMarkerReached() {
                if (!underrunDetectionEnabled) {
                    return;
                }

                // Reaching the marker is only valid while started
                if (state != State.STARTED) {
                    // checkStateForOperation always throws, so a marker reached outside STARTED is
                    // a fatal pipeline error.
                    checkStateForOperation("AudioTrackControllerClient.onMarkerReached");
                }

                state = State.BUFFER_LOW;

                // The track is stopped before the client is told, so playback is halted when
                // onAudioBufferUnderrun runs. A stop failure goes to onError instead.
                try {
                    audioTrackController.stop();
                    client.onAudioBufferUnderrun();
                } catch (AudioTrackException e) {
                    client.onError(new Exception("Failed to stop audio track during underrun detection", e));
                }
            }
        }, sampleRate, channelCount, encoding, true);
    }

    private void checkAudioTrackInitialized(String operation) {
        if (audioTrackController == null) {
            throw new PipelineFatalError(logger.getId(), String.format("Unable to handle %s, AudioTrackController not initialized", operation));
        }
    }

    /**
     * The sample count follows the current track's encoding, not the buffer's format; any other
     * encoding is fatal.
     */
    private int getAudioBufferSampleCount(ByteBuffer buffer) {
        switch (audioTrackController.getEncoding()) {
            case AudioFormat.ENCODING_AC3:
                return PassthroughAudioSinkUtils.getAc3BufferAudioSampleCount(buffer);
            case AudioFormat.ENCODING_E_AC3:
                return PassthroughAudioSinkUtils.getEac3BufferAudioSampleCount(buffer);
            case AudioFormat.ENCODING_AC4:
                return PassthroughAudioSinkUtils.getAc4BufferAudioSampleCount(buffer);
            default:
                throw new PipelineFatalError(logger.getId(), "Unsupported audio format: " + audioTrackController.getEncoding());
        }
    }

    private void checkStateForOperation(String operation) {
        PipelineFatalError.throwDueToInvalidState(logger.getId(), state, operation);
    }

    /**
     * Fatal unless the track has already been released, so callers release it first.
     */
    private void enterIdleState() {
        PipelineFatalError.throwIf(audioTrackController != null, logger.getId(),
                "Expecting AudioTrackController to be null when entring IDLE state");
        state = State.IDLE;
    }

    /**
     * Passed to Logger.make as a supplier, so log lines can include the current state.
     */
    private Enum __toString() {
        return state;
    }

    public PassthroughAudioSink(Context context, AudioSinkClient client, AudioTrackController.Factory audioTrackControllerFactory, boolean bufferSizeCheckEnabled, String owner) {
        this.context = context;
        this.client = client;
        this.audioTrackControllerFactory = audioTrackControllerFactory;
        // -1 marks that nothing has been written yet; write replaces it with the first pts.
        ptsOffsetUs = -1;
        state = State.IDLE;
        underrunDetectionEnabled = true;
        this.bufferSizeCheckEnabled = bufferSizeCheckEnabled;
        this.logger = Logger.make(getClass().getSimpleName(), owner, () -> __toString());
    }

    public static boolean isFormatSupported(Context context, MediaFormat format) {
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int encoding = getEncodingFromFormat(format);
        return isEncodingAndChannelCountSupported(context, channelCount, encoding);
    }

    @Override
    public boolean configure(MediaFormat format, AudioPlaybackSettings playbackSettings) {
        // Unsupported formats return false and leave the state and the track untouched.
        if (!isFormatSupported(context, format)) { return false; }

        // Only IDLE advances here; a reconfigure in any other state keeps that state.
        if (state == State.IDLE) {
            state = State.BUFFER_LOW;
        }

        try {
            reconfigureAudioTrackIfRequired(format);
        } catch (Exception e) {
            logger.e(e, "configure(%s) failed to create audio track controller", format);
            enterIdleState();
            return false;
        }

        try {
            // Reconfiguring while playing starts the track, possibly a new one, again with the
            // given settings. In other states start() does this later.
            if (state == State.STARTED) {
                audioTrackController.start(playbackSettings);
            }
        } catch (AudioTrackException e) {
            logger.e(e, "configure(%s) failed to start audio track controller", format);
            releaseAudioTrack();
            enterIdleState();
            return false;
        }

        return true;
    }

    @Override
    public void enforceBuffering() {
        // Allowed only from STOPPED. With detection off the sink reports full at once and stays
        // STOPPED. Otherwise BUFFER_LOW makes the next writes refill the track until a partial
        // write reports it full.
        if (state != State.STOPPED) {
            checkStateForOperation("enforceBuffering");
        }
        if (!underrunDetectionEnabled) {
            client.onAudioBufferFull();
            return;
        }
        state = State.BUFFER_LOW;
    }

    /**
     * Polling form of the marker check. Once the head has reached the marker it returns true and
     * enters BUFFER_LOW, stopping the track first if it was playing.
     */
    @Override
    public boolean evaluateUnderrun() throws AudioTrackException {
        if (!underrunDetectionEnabled || !hasReachedNotificationMarker()) {
            return false;
        }

        if (state == State.STARTED) {
            audioTrackController.stop();
        }

        state = State.BUFFER_LOW;
        return true;
    }

    @Override
    public double getPlaybackRate() {
        checkAudioTrackInitialized("getPlaybackRate");
        return audioTrackController.getPlaybackRate();
    }

    @Override
    public long getPositionUs() {
        checkAudioTrackInitialized("getPositionUs");
        return framesToPositionUs(audioTrackController.getPlaybackHeadPosition());
    }

    @Override
    public boolean isOutputBufferResetRequired(MediaFormat format) {
        // With no format known, a reset is always reported.
        if (format == null) {
            return true;
        }

        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int encoding = getEncodingFromFormat(format);

        if (!isEncodingAndChannelCountSupported(context, channelCount, encoding)) {
            return true;
        }

        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        // Same decision configure makes, so true means configure would rebuild the track.
        return getAudioTrackResetStatus(sampleRate, channelCount, encoding) != AudioTrackResetStatus.NO_RESET;
    }

    @Override
    public void release() {
        if (audioTrackController != null) {
            releaseAudioTrack();
        }
        enterIdleState();
    }

    @Override
    public void setPlaybackRate(double playbackRate) throws AudioTrackException {
        checkAudioTrackInitialized("setPlaybackRate");
        audioTrackController.setPlaybackRate(playbackRate);
    }

    @Override
    public void setPlaybackSettings(AudioPlaybackSettings playbackSettings) throws AudioTrackException {
        audioTrackController.applySettings(playbackSettings);
    }

    @Override
    public void setPresentation(AudioPresentation presentation) throws AudioTrackException {
        checkAudioTrackInitialized("setPresentation");
        audioTrackController.setPresentation(presentation);
    }

    @Override
    public void start(AudioPlaybackSettings playbackSettings) throws AudioTrackException {
        // Only allowed from STOPPED; the state is set before the track is started.
        if (state != State.STOPPED) {
            checkStateForOperation("start");
        }

        state = State.STARTED;
        audioTrackController.start(playbackSettings);
    }

    @Override
    public void stop() throws AudioTrackException {
        if (state != State.STARTED) {
            checkStateForOperation("stop");
        }
        
        state = State.STOPPED;
        audioTrackController.stop();
    }

    @Override
    public void switchUnderrunDetection(boolean enabled) {
        // Disabling detection while filling moves to STOPPED, so start can be called without
        // waiting for onAudioBufferFull.
        if (state == State.BUFFER_LOW && !enabled) {
            state = State.STOPPED;
        }
        underrunDetectionEnabled = enabled;
    }

    @Override
    public boolean write(SampleDecoderDataBuffer buffer) throws AudioTrackException {
        checkAudioTrackInitialized("write");

        // The first buffer's pts becomes the offset that maps head frame zero.
        if (ptsOffsetUs == -1) {
            lastPresentationTimeUs = ptsOffsetUs = buffer.getInfo().presentationTimeUs;
        } else {
            // Example: expected 100000us, buffer at 150000us; the difference of 50000 exceeds
            // 1000, so ptsOffsetUs grows by 50000 and later positions jump with the stream. A
            // resubmitted remainder keeps the pts already matched, so its difference is 0.
            long difference = buffer.getInfo().presentationTimeUs - lastPresentationTimeUs;
            if (Math.abs(difference) > 1000) {
                logger.w("write(pts:%s) discontinuity detected, expected:%sus",
                        buffer.getInfo().presentationTimeUs, lastPresentationTimeUs);
                ptsOffsetUs += difference;
                lastPresentationTimeUs = buffer.getInfo().presentationTimeUs;
            }
        }

        int written = audioTrackController.write(buffer.getData(), buffer.getInfo().size);

        // Only a complete write advances the marker and the expected pts, by the sample count
        // parsed from the buffer's header.
        if (written == buffer.getInfo().size) {
            int sampleCount = getAudioBufferSampleCount(buffer.getData());
            markerPositionFrames += sampleCount;
            lastPresentationTimeUs += AudioUtils.framesToDurationUs(sampleCount, audioTrackController.getSampleRate());
            audioTrackController.setNotificationMarkerPosition(markerPositionFrames);
            return true;
         }

        // On a partial write the unwritten tail stays in the buffer for the caller to resubmit.
        // For example, size 1000 with 600 written moves offset by 600 and leaves size 400.
        buffer.getInfo().offset += written;
        buffer.getInfo().size -= written;

        // A partial write means the track is full, which ends the BUFFER_LOW fill phase.
        if (state == State.BUFFER_LOW) {
            state = State.STOPPED;
            client.onAudioBufferFull();
        }

        return false;
    }
}
