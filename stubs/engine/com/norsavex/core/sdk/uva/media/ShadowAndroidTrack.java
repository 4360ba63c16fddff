// Stand-in for the native side of AndroidTrack (a demuxed stream of the UVA media engine): it
// answers from the track EngineMedia holds under the handle (format, queued samples) and, once the
// Java track asks to initialize, calls its onInitialized back on the calling (pipeline) thread.
// Handle 0 or an unknown handle is a track without format or samples; a track whose end of stream
// was polled has no format until samples are appended again.
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.norsavex.core.sdk.uva.media.AndroidTrack", isInAndroidSdk = false)
public class ShadowAndroidTrack {
    @RealObject
    private Object realTrack;

    private static EngineMedia.Track track(long nativeTrack) {
        return EngineMedia.sTracks.get(nativeTrack);
    }

    private static EngineMedia.SampleData head(long nativeTrack) {
        synchronized (EngineMedia.class) {
            EngineMedia.Track track = track(nativeTrack);
            Long handle = track == null ? null : track.samples.peek();
            return handle == null ? null : EngineMedia.sSamples.get(handle);
        }
    }

    @Implementation
    protected void nativeInitialize(long nativeTrack) {
        synchronized (EngineMedia.class) {
            EngineMedia.Track track = track(nativeTrack);
            if (track != null) track.javaTrack = realTrack;
        }
        new Handler(Looper.myLooper()).post(() -> ReflectionHelpers.callInstanceMethod(realTrack, "onInitialized"));
    }

    @Implementation
    protected MediaFormat nativeGetMediaFormat(long nativeTrack) {
        synchronized (EngineMedia.class) {
            EngineMedia.Track track = track(nativeTrack);
            return track == null || track.ended ? null : track.format;
        }
    }

    @Implementation
    protected boolean nativeIsEmpty(long nativeTrack) {
        return head(nativeTrack) == null;
    }

    @Implementation
    protected long nativePickPresentationTimeStamp(long nativeTrack) {
        EngineMedia.SampleData sample = head(nativeTrack);
        return sample == null ? 0 : sample.ptsUs;
    }

    @Implementation
    protected int nativePickKind(long nativeTrack) {
        EngineMedia.SampleData sample = head(nativeTrack);
        return sample == null ? Sample.KIND_INVALID : sample.kind;
    }

    @Implementation
    protected AudioPresentation nativeGetAudioPresentation(long nativeTrack) {
        return null;
    }

    @Implementation
    protected long nativePollSample(long nativeTrack) {
        synchronized (EngineMedia.class) {
            EngineMedia.Track track = track(nativeTrack);
            Long handle = track == null ? null : track.samples.poll();
            if (handle == null) return 0;
            if (EngineMedia.sSamples.get(handle).kind == Sample.KIND_END_OF_STREAM) track.ended = true;
            return handle;
        }
    }
}
