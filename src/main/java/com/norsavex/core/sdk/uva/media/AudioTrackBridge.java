/*
 * Wraps an AudioTrack so that calls which can throw are rethrown as AudioTrackException, carrying
 * the method name and the original cause. Plain getters, flush, release and the volume and rate
 * setters pass straight through. Calls that need a newer API level return a fixed result on older
 * platforms instead of calling the track, and getLatency reaches a hidden method through
 * reflection. flush, play, pause, release and the volume, rate and mix-level setters are logged
 * with the id given to the constructor.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * A bridging proxy for {@link AudioTrack}.
 *
 * Proxy methods throw {@link AudioTrackException}, storing caught exceptions inside, as a
 * replacement for the caught exceptions.
 */
public class AudioTrackBridge {
    /**
     * The logger is built from the class's simple name and the caller's id.
     */
    private final Logger logger;
    private final AudioTrack track;

    public AudioTrackBridge(AudioTrack track, String id) {
        logger = Logger.make(getClass().getSimpleName(), id);
        this.track = track;
    }

    public int write(
        ByteBuffer audioData, int sizeInBytes, int writeMode) throws AudioTrackException {
        try {
            // Error codes that AudioTrack returns, such as ERROR_INVALID_OPERATION, pass through
            // unchanged; only thrown exceptions become AudioTrackException.
            return track.write(audioData, sizeInBytes, writeMode);
        } catch (Exception e) {
            throwFailure("write()", e);
            // This return never runs, because throwFailure always throws, but Java's flow rules
            // need a value here since they can't see that.
            return 0;
        }
    }

    public int write(
        byte[] audioData, int offsetInBytes, int sizeInBytes) throws AudioTrackException {
        try {
            // The byte-array overload keeps the same contract: returned error codes pass through
            // and exceptions are wrapped.
            return track.write(audioData, offsetInBytes, sizeInBytes);
        } catch (Exception e) {
            throwFailure("write()", e);
            return 0;
        }
    }

    public void flush() {
        logger.d("AudioTrack.flush()");
        track.flush();
    }

    public int getAudioFormat() {
        return track.getAudioFormat();
    }

    public int getChannelCount() {
        return track.getChannelCount();
    }

    public long getLatency() {
        Method getLatencyMethod;
        try {
            // getLatency is a hidden AudioTrack method, so it is looked up by reflection on every
            // call. If it is missing, inaccessible or throws, 0 is reported, and a found value is
            // cast to int and widened to long.
            getLatencyMethod = android.media.AudioTrack.class.getMethod("getLatency");
            return (int) getLatencyMethod.invoke(track);
        } catch (NoSuchMethodException e) {
            return 0L;
        } catch (IllegalAccessException | InvocationTargetException e) {
            return 0L;
        }
    }

    public int getPlaybackHeadPosition() {
        return track.getPlaybackHeadPosition();
    }

    public PlaybackParams getPlaybackParams() throws AudioTrackException {
        try {
            // Exceptions become AudioTrackException; the null on the catch path is never actually
            // returned.
            return track.getPlaybackParams();
        } catch (Exception e) {
            throwFailure("getPlaybackParams()", e);
            return null;
        }
    }

    public int getSampleRate() {
        return track.getSampleRate();
    }

    public boolean getTimestamp(AudioTimestamp timestamp) {
        return track.getTimestamp(timestamp);
    }

    public void pause() throws AudioTrackException {
        logger.d("AudioTrack.pause()");
        try {
            track.pause();
        } catch (Exception e) {
            throwFailure("pause()", e);
        }
    }

    public void play() throws AudioTrackException {
        logger.d("AudioTrack.play()");
        try {
            track.play();
        } catch (Exception e) {
            throwFailure("play()", e);
        }
    }

    public void release() {
        logger.d("AudioTrack.release()");
        track.release();
    }

    public boolean setAudioDescriptionMixLeveldB(float level) {
        // Below API 30 this returns false without touching the track, the same result as a level
        // the track rejects.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;

        logger.d("AudioTrack.setAudioDescriptionMixLeveldB(%s)", level);
        return track.setAudioDescriptionMixLeveldB(level);
    }

    public void setPlaybackParams(PlaybackParams params) throws AudioTrackException {
        try {
            track.setPlaybackParams(params);
        } catch (Exception e) {
            // The message carries the speed and pitch that describeParams manages to read.
            throwFailure(
                String.format(
                    "setPlaybackParams({%s})", describeParams(params)), e);
        }
    }

    public int setPlaybackRate(int sampleRateHz) {
        logger.d("AudioTrack.setPlaybackRate(%sHz)", sampleRateHz);
        return track.setPlaybackRate(sampleRateHz);
    }

    public int setPresentation(AudioPresentation audioPresentation) throws AudioTrackException {
        // Below API 28 this reports ERROR_INVALID_OPERATION without calling the track, matching
        // the error code the track itself returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return AudioTrack.ERROR_INVALID_OPERATION;
        }

        try {
            return track.setPresentation(audioPresentation);
        } catch (Exception e) {
            // The message embeds the presentation's text form, next to the original exception.
            throwFailure(
                String.format(
                    "setPresentation(%s)",
                    audioPresentation.toString()), e);
            return 0;
        }
    }

    public int setVolume(float gain) {
        logger.d("AudioTrack.setVolume(%s)", gain);
        return track.setVolume(gain);
    }

    public AudioTrack get() {
        return track;
    }

    private String describeParams(PlaybackParams params) {
        // Each value is read in its own try block because PlaybackParams getters throw for unset
        // values, so one unset value does not lose the other. For example, speed 1.5 and pitch 1.0
        // give "speed:1.5, pitch:1.0", while an unset speed gives just "pitch:1.0".
        StringBuilder builder = new StringBuilder();
        try {
            float speed = params.getSpeed();
            builder.append("speed:");
            builder.append(speed);
        } catch (Exception e) {
        }
        try {
            float pitch = params.getPitch();
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append("pitch:");
            builder.append(pitch);
        } catch (Exception e) {
        }
        return builder.toString();
    }

    private String failureMessage(String method) {
        return String.format("AudioTrack.%s failed", method);
    }

    /**
     * Always throws, with a message such as "AudioTrack.play() failed" and the caught exception as
     * the cause.
     */
    private void throwFailure(String method, Exception e) throws AudioTrackException {
        throw new AudioTrackException(failureMessage(method), e);
    }
}
