// Stand-in for the device's audio output (AudioTrack's native side, over Robolectric's own shadow):
// the mixer runs at 48 kHz, a new track plays at normal speed, and its buffer holds what the track
// was created with. A write takes what fits; while playing, the playback head moves with the clock
// up to what was written, freeing room. A head that reaches the end of the data waits there.
package com.norsavex.core.sdk.uva.media;

import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.SystemClock;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class DeviceAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long headFrames;
    private long playingSinceMs = -1;

    /** The head: the frames played when the clock last moved it, plus those played since, up to what was written. */
    private long head() {
        long written = super.getPlaybackHeadPosition();
        if (playingSinceMs >= 0) {
            long now = SystemClock.uptimeMillis();
            long played = headFrames + (now - playingSinceMs) * track.getSampleRate() / 1000;
            if (played >= written) {
                headFrames = written;
                playingSinceMs = now;
            }
            return Math.min(played, written);
        }
        return headFrames;
    }

    private int fit(int sizeInBytes) {
        int frameSize = track.getFormat().getFrameSizeInBytes();
        long free = track.getBufferSizeInFrames() - (super.getPlaybackHeadPosition() - head());
        return (int) Math.min(sizeInBytes, Math.max(0, free) * frameSize);
    }

    @Implementation
    @Override
    protected int native_write_byte(byte[] data, int offset, int sizeInBytes, int format, boolean blocking) {
        return super.native_write_byte(data, offset, fit(sizeInBytes), format, blocking);
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(ByteBuffer data, int position, int sizeInBytes, int format, boolean blocking) {
        return super.native_write_native_bytes(data, position, fit(sizeInBytes), format, blocking);
    }

    @Implementation
    @Override
    protected void play() {
        super.play();
        playingSinceMs = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        headFrames = head();
        playingSinceMs = -1;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        headFrames = 0;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        return (int) head();
    }

    @Implementation
    protected static int native_get_output_sample_rate(int streamType) {
        return 48000;
    }

    @Implementation
    @Override
    protected PlaybackParams getPlaybackParams() {
        PlaybackParams params = super.getPlaybackParams();
        return params != null ? params : new PlaybackParams().setSpeed(1f).setPitch(1f);
    }
}
