/*
 * Registers one hardware AVC decoder and one AAC decoder with Robolectric's codec shadows, then
 * resets the UVA backend, the pipeline thread and the codec cache before each test. A test
 * registers a Window under a client id, builds tracks and samples through EngineMedia, and creates
 * an AndroidPipeline with a pipeline id and that client id. It calls the pipeline only through
 * EngineMedia.onPipelineThread. pumpUntil advances the looper clock and flushes the pipeline
 * thread until a condition holds, and playToEnd starts playback again after each buffered event.
 * Other tests drive audio sinks, ClearKey decryption through ShadowDrmBackend, and canPlayType
 * directly.
 */
package com.norsavex.core.sdk.uva.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norsavex.core.sdk.MediaClient;
import com.norsavex.core.sdk.VolumeCallback;
import com.norsavex.core.sdk.uva.AndroidUvaBackend;
import com.norsavex.core.sdk.uva.ShadowAndroidUvaBackend;
import com.norsavex.core.sdk.uva.drm.DrmBackendTest;
import com.norsavex.core.sdk.uva.drm.LicenceServer;
import com.norsavex.core.sdk.uva.drm.ShadowDrmBackend;
import com.norsavex.core.sdk.uva.util.ThreadUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The media pipeline as the UVA engine drives it: the test plays the engine (init, client
 * registration, canPlayType, AndroidPipeline.create and its calls on the pipeline thread, tracks and
 * samples, restarts after an underrun) and sets up the device's decoders; the device's audio output
 * and its decoding of encrypted input are the stand-ins in stubs/engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPipelineTest {
    /** The web window's side: a surface for each request, delivered on the main thread as a view would. */
    static class Window implements MediaClient {
        /**
         * Surface and playback events as text, in order; tests check for entries rather than the
         * whole list.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public SurfaceHolder createVideoSurface() {
            // MediaSurfaceHolder is loaded by name and built by reflection. Its surface is set in
            // a later main-thread task, so the holder is returned before it has one.
            SurfaceHolder holder = (SurfaceHolder) ReflectionHelpers.callConstructor(
                    ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.norsavex.core.sdk.MediaSurfaceHolder"));
            new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(holder, "setSurface",
                    ClassParameter.from(Surface.class, new Surface(new SurfaceTexture(0)))));
            return holder;
        }

        @Override
        public void removeVideoSurface(SurfaceHolder surface) {
            calls.add("removeSurface");
        }

        @Override
        public void setVideoSurfacePosition(SurfaceHolder surface, int x, int y, int width, int height) {
            calls.add("position " + x + "," + y + " " + width + "x" + height);
        }

        @Override
        public void onPlaybackActivated(long sessionId) {
            calls.add("activated");
        }

        @Override
        public void onPlaybackDeactivated(long sessionId) {
            calls.add("deactivated");
        }

        @Override
        public void registerVolumeCallback(VolumeCallback callback) {}

        @Override
        public void unregisterVolumeCallback(VolumeCallback callback) {}
    }

    /**
     * Names that link the codec-list entries below to the decoder behaviour registered for them.
     */
    private static final String AVC_DECODER = "c2.device.avc.decoder";
    private static final String AAC_DECODER = "c2.device.aac.decoder";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUpDeviceAndProcess() {
        // Hardware AVC up to 1920x1080 at High profile level 4.1 with surface output; its codec
        // config has a 64 KiB input buffer, output size 0 and a codec function that writes
        // nothing.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        CodecProfileLevel high41 = new CodecProfileLevel();
        high41.profile = CodecProfileLevel.AVCProfileHigh;
        high41.level = CodecProfileLevel.AVCLevel41;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AVC_DECODER)
                .setIsHardwareAccelerated(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                        .newBuilder().setMediaFormat(avc).setProfileLevels(new CodecProfileLevel[] {high41})
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        ShadowMediaCodec.addDecoder(AVC_DECODER, new ShadowMediaCodec.CodecConfig(64 * 1024, 0, (in, out) -> {}));
        MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AAC_DECODER)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac)
                        .setProfileLevels(new CodecProfileLevel[0]).build())
                .build());
        // Each AAC frame decodes to 1024 frames of 16-bit stereo PCM.
        ShadowMediaCodec.addDecoder(AAC_DECODER, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            // Nonempty input yields 2048 shorts, which is 4096 bytes. The index i/2 repeats each
            // value for both channels of a frame, and empty input yields nothing.
            if (in.hasRemaining()) for (int i = 0; i < 2048; i++) out.putShort((short) (1000 * Math.sin(i / 2 * 0.06)));
        }));

        // Each test is a new browser process: the backend, the pipeline thread and the codec cache
        // it fills are per process, as the engine starts them once.
        ReflectionHelpers.setStaticField(AndroidUvaBackend.class, "initialized", false);
        ReflectionHelpers.setStaticField(ThreadUtils.class, "initialized", false);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(CodecInfo.class, "codecInfoCache").clear();
        AndroidUvaBackend.init(new AndroidUvaBackend.Config(context, false, false, null, new String[0], false));
    }

    /** Moves the clock in 10 ms steps, letting the main and pipeline threads finish what is due at each. */
    private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // At most 3000 rounds, about 30 s of looper time. Each round moves the clock 10 ms and
        // sleeps 1 ms. It then runs an empty task on the pipeline thread, whose waited result
        // means earlier pipeline work is done, and idles again for what that work posted.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
            EngineMedia.onPipelineThread(() -> {});
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the pipeline and plays it to its end as the engine does: after an underrun it starts again once buffered. */
    private static List<String> playToEnd(AndroidPipeline pipeline, long id) throws InterruptedException {
        // starts counts the restarts already made. Each buffered event beyond that count triggers
        // one start, so the first starts playback and each later one follows an underrun.
        int[] starts = {0};
        pumpUntil(() -> {
            List<String> events = EngineMedia.events(id);
            if (Collections.frequency(events, "buffered") > starts[0]) {
                starts[0]++;
                EngineMedia.onPipelineThread(pipeline::start);
            }
            return events.contains("endOfStream");
        });
        return EngineMedia.events(id);
    }

    /** 30 fps AVC video of the given frames, encrypted with the key if one is given, then its end of stream. */
    private static long avcTrack(int frames, byte[] keyId) {
        // Samples start every 33333 µs, or 30 fps, and carry their index as the last byte.
        // Example: 15 frames start from 0 to 466662 µs and end at 499995.
        long video = EngineMedia.addVideoTrack(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360, bytes(0, 0, 0, 1, 0x67, 0x64, 0, 0x1f));
        // The key id marks the track's samples as encrypted with that key.
        if (keyId != null) EngineMedia.setKeyId(video, keyId);
        for (int i = 0; i < frames; i++) EngineMedia.appendSample(video, i * 33333L, 33333, new byte[] {0, 0, 1, 0x65, (byte) i});
        EngineMedia.appendEndOfStream(video);
        return video;
    }

    /** 44.1 kHz stereo AAC of the given frames, then its end of stream. */
    private static long aacTrack(int frames) {
        // 23220 µs per sample is one 1024-frame AAC frame at 44.1 kHz; 22 samples last about 0.51
        // s.
        long audio = EngineMedia.addAudioTrack(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2, bytes(0x12, 0x10));
        for (int i = 0; i < frames; i++) EngineMedia.appendSample(audio, i * 23220L, 23220, new byte[] {0x21, (byte) i});
        EngineMedia.appendEndOfStream(audio);
        return audio;
    }

    /**
     * The flip leaves position 0 and the limit at the count, ready for reading.
     */
    private static ByteBuffer bytes(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length);
        for (int v : values) buffer.put((byte) v);
        buffer.flip();
        return buffer;
    }

    @Test
    public void pipelinePlaysAvcAndAacToTheEnd() throws Exception {
        Window window = new Window();
        // Client 3 links this window to pipeline 11 below.
        AndroidUvaBackend.registerMediaClient(3, window);
        long video = avcTrack(15, null);
        long audio = aacTrack(22);

        Map<String, Integer> output = new HashMap<>();
        // Sums bytes written to any audio track per sample rate and channel count, so resampled
        // output shows under its own key.
        ShadowAudioTrack.addAudioDataListener((track, data, format) ->
                output.merge(format.getSampleRate() + "Hz " + format.getChannelCount() + "ch", data.length, Integer::sum));

        // Events for this pipeline are read back under id 11; client 3 is the window above.
        AndroidPipeline pipeline = EngineMedia.createPipeline(11, 3, 0);
        EngineMedia.onPipelineThread(() -> {
            pipeline.setVideoRect(0, 0, 1920, 1080);
            pipeline.initialize(video, audio, 0);
        });
        pumpUntil(() -> EngineMedia.events(11).contains("buffered"));
        // Before any start there are exactly three events: the video size with its pixel aspect,
        // initialized, then buffered.
        assertEquals(List.of("videoSize 640x360 1:1", "initialized", "buffered"), EngineMedia.events(11));
        assertTrue(window.calls.toString(), window.calls.contains("position 0,0 1920x1080"));

        List<String> events = playToEnd(pipeline, 11);
        // The first start comes right after those three events.
        assertEquals(events.toString(), "started", events.get(3));
        assertEquals(events.toString(), "endOfStream", events.get(events.size() - 1));
        // Field 1 of a position event is a time in µs, which must rise strictly, and field 2 is a
        // frame count.
        long last = -1;
        String[] position = null;
        for (String event : events) {
            if (!event.startsWith("position")) continue;
            position = event.split(" ");
            assertTrue(events.toString(), Long.parseLong(position[1]) > last);
            last = Long.parseLong(position[1]);
        }
        // Played to the last frame, all 15 shown; the 0.51 s of 44.1 kHz AAC went out resampled to 48 kHz.
        assertTrue(events.toString(), last >= 500000);
        assertEquals("15", position[2]);
        // 22 × 1024 = 22528 frames at 44.1 kHz, and 22528 × 48000 / 44100 = 24520 frames at 48
        // kHz. Bytes divided by 4 (two 16-bit channels) give frames, with a tolerance of 960
        // frames, 20 ms.
        assertEquals(22 * 1024 * 48000 / 44100, output.get("48000Hz 2ch") / 4, 960);
        assertTrue(window.calls.contains("activated"));

        // Destroying the pipeline makes the window remove its surface; the client is unregistered
        // only after that.
        EngineMedia.onPipelineThread(pipeline::destroy);
        pumpUntil(() -> window.calls.contains("removeSurface"));
        assertTrue(window.calls.toString(), window.calls.contains("removeSurface"));
        AndroidUvaBackend.unregisterMediaClient(3);
    }

    @Test
    public void audioEndingBeforeTheVideoPlaysToTheEnd() throws Exception {
        // 9 AAC samples last about 209 ms against 12 video frames of about 400 ms, so the video
        // continues after the audio ends.
        AndroidUvaBackend.registerMediaClient(5, new Window());
        long video = avcTrack(12, null);
        long audio = aacTrack(9);
        AndroidPipeline pipeline = EngineMedia.createPipeline(13, 5, 0);
        EngineMedia.onPipelineThread(() -> pipeline.initialize(video, audio, 0));
        pumpUntil(() -> EngineMedia.events(13).contains("buffered"));
        List<String> events = playToEnd(pipeline, 13);
        assertEquals(events.toString(), "endOfStream", events.get(events.size() - 1));
        // The event before the end must report all 12 frames shown.
        assertTrue(events.toString(), events.get(events.size() - 2).matches("position \\d+ 12 0"));
        EngineMedia.onPipelineThread(pipeline::destroy);
    }

    @Test
    public void playingAgainAfterTheEndPlaysTheAudioAgain() throws Exception {
        AndroidUvaBackend.registerMediaClient(7, new Window());
        long video = avcTrack(15, null);
        long audio = aacTrack(22);
        // Bytes from both plays add up here, and firstPlay later splits them.
        int[] played = {0};
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
        AndroidPipeline pipeline = EngineMedia.createPipeline(15, 7, 0);
        EngineMedia.onPipelineThread(() -> pipeline.initialize(video, audio, 0));
        pumpUntil(() -> EngineMedia.events(15).contains("buffered"));
        playToEnd(pipeline, 15);
        int firstPlay = played[0];

        // The user plays it again from the start: the engine appends the media again and
        // initializes the player, flushed at the end, at 0.
        for (int i = 0; i < 15; i++) EngineMedia.appendSample(video, i * 33333L, 33333, new byte[] {0, 0, 1, 0x65, (byte) i});
        EngineMedia.appendEndOfStream(video);
        for (int i = 0; i < 22; i++) EngineMedia.appendSample(audio, i * 23220L, 23220, new byte[] {0x21, (byte) i});
        EngineMedia.appendEndOfStream(audio);
        // Counts only events after this point, so the first play's buffered and endOfStream events
        // are not counted again.
        int replayFrom = EngineMedia.events(15).size();
        EngineMedia.onPipelineThread(() -> pipeline.initialize(video, audio, 0));
        int[] starts = {0};
        pumpUntil(() -> {
            List<String> replay = EngineMedia.events(15).subList(replayFrom, EngineMedia.events(15).size());
            if (Collections.frequency(replay, "buffered") > starts[0]) {
                starts[0]++;
                EngineMedia.onPipelineThread(pipeline::start);
            }
            // Also stops on error, so a failed replay ends the wait and fails the assertion below.
            return replay.contains("endOfStream") || replay.contains("error");
        });
        List<String> events = EngineMedia.events(15);
        assertEquals(events.toString(), "endOfStream", events.get(events.size() - 1));
        // The second play's bytes must equal the first's within 960 × 4 bytes, which is 960 stereo
        // 16-bit frames.
        assertEquals(firstPlay, played[0] - firstPlay, 960 * 4);
        EngineMedia.onPipelineThread(pipeline::destroy);
    }

    @Test
    public void clearKeyProtectedVideoPlaysWithTheKeyFromTheLicenceServer() throws Exception {
        byte[] keyId = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        // onPipelineThread returns the lambda's result, so the backend for peer 21 is created on
        // the pipeline thread and handed back here.
        Object drm = EngineMedia.onPipelineThread(() -> ShadowDrmBackend.create("org.w3.clearkey", 21L, ""));
        EngineMedia.onPipelineThread(() -> {
            // Handle 1 requests the same 16-byte key the video will carry.
            ShadowDrmBackend.jni(drm, "openSession", 1L, "TEMPORARY");
            ShadowDrmBackend.jni(drm, "generateRequest", 1L, "keyids", ("{\"kids\":[\"" + Base64.encodeToString(keyId,
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + "\"]}").getBytes(StandardCharsets.UTF_8));
        });
        pumpUntil(() -> !ShadowDrmBackend.upCalls(21, "SessionMessage").isEmpty());
        // The page takes the key request to the licence server and hands its answer to the media keys.
        try (LicenceServer server = new LicenceServer(0)) {
            byte[] request = (byte[]) ShadowDrmBackend.upCalls(21, "SessionMessage").get(0)[2];
            byte[] licence = DrmBackendTest.post(server.url("/clearkey"), request);
            EngineMedia.onPipelineThread(() -> ShadowDrmBackend.jni(drm, "updateSession", 1L, licence));
        }
        // The key is usable before the pipeline exists; the next test reverses that order.
        pumpUntil(() -> !ShadowDrmBackend.upCalls(21, "SessionUpdated").isEmpty());

        AndroidUvaBackend.registerMediaClient(6, new Window());
        long video = avcTrack(6, keyId);
        AndroidPipeline pipeline = EngineMedia.createPipeline(14, 6, 0);
        EngineMedia.onPipelineThread(() -> {
            // Peer 21 is given before initialize, and 0 goes where other tests pass an audio
            // track.
            pipeline.setProtectionContext(21L);
            pipeline.initialize(video, 0, 0);
        });
        pumpUntil(() -> EngineMedia.events(14).contains("buffered"));
        List<String> events = playToEnd(pipeline, 14);
        assertEquals(events.toString(), "endOfStream", events.get(events.size() - 1));
        // All six encrypted frames are reported shown before the end.
        assertTrue(events.toString(), events.get(events.size() - 2).matches("position \\d+ 6 0"));
        EngineMedia.onPipelineThread(pipeline::destroy);
    }

    @Test
    public void protectedVideoPlaysWhenItsProtectionContextComesAfterInitialize() throws Exception {
        byte[] keyId = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        Object drm = EngineMedia.onPipelineThread(() -> ShadowDrmBackend.create("org.w3.clearkey", 22L, ""));
        EngineMedia.onPipelineThread(() -> {
            ShadowDrmBackend.jni(drm, "openSession", 1L, "TEMPORARY");
            ShadowDrmBackend.jni(drm, "generateRequest", 1L, "keyids", ("{\"kids\":[\"" + Base64.encodeToString(keyId,
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + "\"]}").getBytes(StandardCharsets.UTF_8));
        });
        pumpUntil(() -> !ShadowDrmBackend.upCalls(22, "SessionMessage").isEmpty());
        try (LicenceServer server = new LicenceServer(0)) {
            byte[] request = (byte[]) ShadowDrmBackend.upCalls(22, "SessionMessage").get(0)[2];
            byte[] licence = DrmBackendTest.post(server.url("/clearkey"), request);
            EngineMedia.onPipelineThread(() -> ShadowDrmBackend.jni(drm, "updateSession", 1L, licence));
        }
        pumpUntil(() -> !ShadowDrmBackend.upCalls(22, "SessionUpdated").isEmpty());

        AndroidUvaBackend.registerMediaClient(8, new Window());
        long video = avcTrack(6, keyId);
        AndroidPipeline pipeline = EngineMedia.createPipeline(16, 8, 0);
        EngineMedia.onPipelineThread(() -> pipeline.initialize(video, 0, 0));
        // The page sets its media keys only after the player started reading the encrypted track.
        int[] polls = {0};
        // Makes exactly 50 rounds, about 500 ms of looper time, before the context is set.
        pumpUntil(() -> ++polls[0] > 50);
        EngineMedia.onPipelineThread(() -> pipeline.setProtectionContext(22L));
        // Also stops on error, so a pipeline that failed without keys ends the wait; the
        // endOfStream assertion then fails.
        pumpUntil(() -> EngineMedia.events(16).contains("buffered") || EngineMedia.events(16).contains("error"));
        List<String> events = playToEnd(pipeline, 16);
        assertEquals(events.toString(), "endOfStream", events.get(events.size() - 1));
        EngineMedia.onPipelineThread(pipeline::destroy);
    }

    @Test
    public void trackWithoutDecoderEndsInThePipelineError() throws Exception {
        AndroidUvaBackend.registerMediaClient(4, new Window());
        // No HEVC decoder is registered and no codec config is given; one sample per track and no
        // end of stream are enough, because initialize fails first.
        long video = EngineMedia.addVideoTrack(MediaFormat.MIMETYPE_VIDEO_HEVC, 640, 360, null);
        long audio = EngineMedia.addAudioTrack(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2, bytes(0x12, 0x10));
        EngineMedia.appendSample(video, 0, 33333, new byte[] {0, 0, 1, 0x26});
        EngineMedia.appendSample(audio, 0, 23220, new byte[] {0x21, 0});

        AndroidPipeline pipeline = EngineMedia.createPipeline(12, 4, 0);
        EngineMedia.onPipelineThread(() -> pipeline.initialize(video, audio, 0));
        pumpUntil(() -> EngineMedia.events(12).contains("error"));
        // error is the only event, with no initialized or buffered before it.
        assertEquals(List.of("error"), EngineMedia.events(12));
        // The pipeline thread lives on: the engine destroys the failed player there.
        EngineMedia.onPipelineThread(pipeline::destroy);
    }

    @Test
    public void passthroughSinkKeepsItsTrackWhenOnlyTheChannelCountChanges() throws Exception {
        // The TV's HDMI input takes AC-3 on up to 8 channels.
        context.sendStickyBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_AC3})
                .putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
        // The AudioTrack shadow accepts AC-3, so a passthrough track can be created.
        ShadowAudioTrack.addAllowedNonPcmEncoding(AudioFormat.ENCODING_AC3);
        List<Integer> tracks = new ArrayList<>();
        // Records the channel mask of every AudioTrack the sink creates.
        MediaFactory factory = new MediaFactory("p") {
            @Override
            public AudioTrackBridge createAudioTrack(int sampleRate, int encoding, int channelMask, int bufferSize) {
                tracks.add(channelMask);
                return super.createAudioTrack(sampleRate, encoding, channelMask, bufferSize);
            }
        };
        PassthroughAudioSink sink = new PassthroughAudioSink(context, new AudioSinkClient() {
            @Override
            public void onAudioBufferUnderrun() {}

            @Override
            public void onAudioBufferFull() {}

            @Override
            public void onError(Exception e) {}
        }, new AudioTrackController.Factory("p", false, factory), true, "p");

        // AC-3 at 48 kHz on 6 channels creates one track with the 5.1 mask.
        assertTrue(sink.configure(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AC3, 48000, 6),
                new AudioPlaybackSettings()));
        MediaFormat stereo = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AC3, 48000, 2);
        // A drop to 2 channels needs no buffer reset, and reconfiguring keeps the single 5.1 track
        // while the controller reports 2 channels.
        assertFalse(sink.isOutputBufferResetRequired(stereo));
        assertTrue(sink.configure(stereo, new AudioPlaybackSettings()));
        assertEquals(List.of(AudioFormat.CHANNEL_OUT_5POINT1), tracks);
        assertEquals(2, ReflectionHelpers.<AudioTrackController>getField(sink, "audioTrackController").getNumberOfChannels());
    }

    @Test
    public void platformSinkTakesItsFormatAfterAnUnderrunCheckWhileIdle() throws Exception {
        MediaFactory factory = new MediaFactory("p");
        PlatformAudioSink sink = new PlatformAudioSink(new AudioSinkClient() {
            @Override
            public void onAudioBufferUnderrun() {}

            @Override
            public void onAudioBufferFull() {}

            @Override
            public void onError(Exception e) {}
        }, 2, new AudioTrackController.Factory("p", false, factory), factory, "p");

        // The underrun check returns true before any format is set, and a later 48 kHz stereo PCM
        // configure still succeeds.
        assertTrue(sink.evaluateUnderrun());
        assertTrue(sink.configure(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 48000, 2),
                new AudioPlaybackSettings()));
    }

    @Test
    public void canPlayTypeAnswersFromTheDecoders() throws Exception {
        // avc1.64001F is High profile (0x64) at level 3.1 (0x1F is 31), within the AVC decoder's
        // 4.1 at 1280x720; no HEVC decoder exists.
        assertTrue(canPlayType("avc1.64001F", 1280, 720));
        assertFalse(canPlayType("hev1.1.6.L93.B0", 1280, 720));
    }

    /**
     * Invokes the private static method with the backend config from ShadowAndroidUvaBackend and
     * fixed values for every argument but codec and size.
     */
    private static boolean canPlayType(String codec, int width, int height) {
        return ReflectionHelpers.callStaticMethod(AndroidUvaBackend.class, "canPlayType",
                ClassParameter.from(AndroidUvaBackend.Config.class, ShadowAndroidUvaBackend.config()),
                ClassParameter.from(String.class, "video/mp4"), ClassParameter.from(String[].class, new String[] {codec}),
                ClassParameter.from(int.class, width), ClassParameter.from(int.class, height),
                ClassParameter.from(int.class, -1), ClassParameter.from(int.class, -1),
                ClassParameter.from(double.class, 30.0), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, ""), ClassParameter.from(String.class, ""),
                ClassParameter.from(String.class, ""));
    }
}
