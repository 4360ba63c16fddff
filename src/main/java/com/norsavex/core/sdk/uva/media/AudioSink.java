package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.media.MediaFormat;

/**
 * Audio sink.
 *
 * Provides sink position information and accepts audio samples for playback.
 */
interface AudioSink {
    /**
     * Starts playback.
     *
     * @param playbackSettings Initial playback audio settings.
     */
    void start(AudioPlaybackSettings playbackSettings) throws AudioTrackException;

    /**
     * Stops playback.
     */
    void stop() throws AudioTrackException;

    /**
     * Switches underrun detection depending on the sink state.
     *
     * The underrun detection is performed by {@link #evaluateUnderrun}.
     *
     * @param isOn new underrun detection state
     */
    void switchUnderrunDetection(boolean isOn);

    /**
     * Evaluates current underrun state in case active underrun detection has been requested before.
     *
     * @return true if an underrun has been detected.
     */
    boolean evaluateUnderrun() throws AudioTrackException;

    /**
     * Instructs the sink to buffer ahead of the playback position.
     */
    void enforceBuffering();

    /**
     * Pushes audio samples to the sink for playback.
     *
     * @param buffer Audio samples to playback.
     */
    boolean write(SampleDecoderDataBuffer buffer) throws AudioTrackException;

    /**
     * Configures sink.
     *
     * @param mediaFormat A media format containing the sink config.
     * @param playbackSettings Current values of audio settings, passed to sink to configure it.
     */
    boolean configure(MediaFormat mediaFormat, AudioPlaybackSettings playbackSettings);

    /**
     * Whether the MediaFormat requires the sample rate and channel count of the previous
     * MediaFormat be the same.
     */
    default boolean isOutputBufferResetRequired(MediaFormat mediaFormat) {
        // By default every format change requires an output buffer reset. Implementations override
        // this to allow reuse.
        return true;
    }

    /**
     * Plays back decoded audio at a new {@code playbackRate}.
     *
     * @param playbackRate New playback rate to be set.
     */
    void setPlaybackRate(double playbackRate) throws AudioTrackException;

    /**
     * Returns current playback rate.
     */
    double getPlaybackRate();

    /**
     * Sets audio settings for the sink.
     *
     * @param playbackSettings Audio settings to set.
     */
    void setPlaybackSettings(AudioPlaybackSettings playbackSettings) throws AudioTrackException;

    /**
     * Returns sink position.
     */
    long getPositionUs();

    /**
     * Frees underlying sink resources.
     */
    void release();

    /**
     * Sets audio presentation.
     */
    void setPresentation(AudioPresentation presentation) throws AudioTrackException;
}
