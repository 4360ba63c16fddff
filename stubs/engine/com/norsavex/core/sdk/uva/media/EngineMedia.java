// Stand-in for the UVA media engine's side of a player (libquarenex): the demuxed tracks and their
// samples that AndroidTrack and AndroidSample read, the player events AndroidPipelineClient sends
// up, and the engine's calls into AndroidPipeline on the pipeline thread. A test acts as the page's
// media source through it: it adds tracks (with the key id of encrypted content), appends samples
// and end of stream, and creates and drives a pipeline. Formats are built through
// AndroidMediaFormatUtils, as the engine builds them.
package com.norsavex.core.sdk.uva.media;

import android.media.MediaFormat;

import com.norsavex.core.sdk.uva.ShadowAndroidUvaBackend;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class EngineMedia {
    static final class Track {
        final MediaFormat format;
        final ArrayDeque<Long> samples = new ArrayDeque<>();
        Object javaTrack;
        boolean ended;
        byte[] keyId;

        Track(MediaFormat format) {
            this.format = format;
        }
    }

    static final class SampleData {
        final int kind;
        final long ptsUs;
        final long durationUs;
        final ByteBuffer data;
        byte[] keyId;

        SampleData(int kind, long ptsUs, long durationUs, byte[] bytes) {
            this.kind = kind;
            this.ptsUs = ptsUs;
            this.durationUs = durationUs;
            data = ByteBuffer.allocateDirect(bytes.length);
            data.put(bytes).flip();
        }
    }

    private static final AtomicLong sNextHandle = new AtomicLong(0x1000);
    static final Map<Long, Track> sTracks = new HashMap<>();
    static final Map<Long, SampleData> sSamples = new HashMap<>();
    private static final Map<Long, List<String>> sEvents = new HashMap<>();

    private EngineMedia() {}

    /** A new process: no tracks, samples or events yet (ShadowAndroidPipelineClient's @Resetter). */
    static synchronized void reset() {
        sTracks.clear();
        sSamples.clear();
        sEvents.clear();
    }

    public static long addVideoTrack(String mime, int width, int height, ByteBuffer csd0) {
        return addTrack(callFormatUtils("createVideoMediaFormat",
                ClassParameter.from(String.class, mime), ClassParameter.from(int.class, width),
                ClassParameter.from(int.class, height), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 1), ClassParameter.from(ByteBuffer.class, csd0),
                ClassParameter.from(ByteBuffer.class, null), ClassParameter.from(ByteBuffer.class, null)));
    }

    public static long addAudioTrack(String mime, int sampleRate, int channelCount, ByteBuffer csd0) {
        return addTrack(callFormatUtils("createAudioMediaFormat",
                ClassParameter.from(String.class, mime), ClassParameter.from(int.class, sampleRate),
                ClassParameter.from(int.class, channelCount), ClassParameter.from(ByteBuffer.class, csd0),
                ClassParameter.from(ByteBuffer.class, null), ClassParameter.from(ByteBuffer.class, null)));
    }

    private static MediaFormat callFormatUtils(String method, ClassParameter<?>... args) {
        return ReflectionHelpers.callStaticMethod(AndroidMediaFormatUtils.class, method, args);
    }

    private static synchronized long addTrack(MediaFormat format) {
        long handle = sNextHandle.getAndIncrement();
        sTracks.put(handle, new Track(format));
        return handle;
    }

    /** The track's content is encrypted with this key: the samples appended from now on carry it. */
    public static synchronized void setKeyId(long track, byte[] keyId) {
        sTracks.get(track).keyId = keyId;
    }

    public static void appendSample(long track, long ptsUs, long durationUs, byte[] data) {
        append(track, new SampleData(Sample.KIND_DATA, ptsUs, durationUs, data));
    }

    public static void appendEndOfStream(long track) {
        append(track, new SampleData(Sample.KIND_END_OF_STREAM, 0, 0, new byte[0]));
    }

    private static synchronized void append(long track, SampleData sample) {
        long handle = sNextHandle.getAndIncrement();
        Track target = sTracks.get(track);
        if (sample.kind == Sample.KIND_DATA) sample.keyId = target.keyId;
        sSamples.put(handle, sample);
        target.samples.add(handle);
        target.ended = false;
    }

    /** AndroidPipeline.create on the pipeline thread, for the media client registered under clientId. */
    public static AndroidPipeline createPipeline(long pipelineId, int clientId, int bufferSize) {
        return onPipelineThread(() -> ReflectionHelpers.callStaticMethod(AndroidPipeline.class, "create",
                ClassParameter.from(long.class, pipelineId),
                ClassParameter.from(com.norsavex.core.sdk.uva.AndroidUvaBackend.Config.class,
                        ShadowAndroidUvaBackend.config()),
                ClassParameter.from(com.norsavex.core.sdk.MediaClient.class,
                        ShadowAndroidUvaBackend.mediaClient(clientId)),
                ClassParameter.from(String.class, "pipeline-" + pipelineId),
                ClassParameter.from(String[].class, new String[0]),
                ClassParameter.from(String[].class, new String[0]),
                ClassParameter.from(int.class, bufferSize)));
    }

    /** The engine calls the pipeline's methods on the pipeline thread. */
    public static <T> T onPipelineThread(Callable<T> call) {
        return ShadowAndroidUvaBackend.runOnPipelineThread(call);
    }

    public static void onPipelineThread(Runnable call) {
        onPipelineThread(() -> {
            call.run();
            return null;
        });
    }

    static synchronized void record(long clientHandle, String event) {
        sEvents.computeIfAbsent(clientHandle, k -> new ArrayList<>()).add(event);
    }

    /** The events AndroidPipelineClient has sent up for a pipeline, in order. */
    public static synchronized List<String> events(long clientHandle) {
        return new ArrayList<>(sEvents.getOrDefault(clientHandle, new ArrayList<>()));
    }
}
