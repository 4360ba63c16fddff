/*
 * Java side of a native media backend, linked through JNI. init takes a Config, gives its extra
 * codec names to PlayerCapabilities, passes the whole config to nativeInit once, and then lets
 * media clients be registered and unregistered by id on the native side. Config collects the
 * application context, the MediaCodec and tunneling flags, the codec list, the decoding scheduler
 * tuning and a PlatformConfig built from the device type that DeviceTypeUtils.detectDevice()
 * reports. The static flag and the thread checker are shared state set by init, so init must come
 * before any client call. The private static helpers forward capability and cache queries to
 * PlayerCapabilities and CodecInfo.
 */
package com.norsavex.core.sdk.uva;

import android.content.Context;

import com.norsavex.core.sdk.MediaClient;
import com.norsavex.core.sdk.uva.media.CodecInfo;
import com.norsavex.core.sdk.uva.media.PlayerCapabilities;
import com.norsavex.core.shared.DeviceTypeUtils;

import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;
import org.jni_zero.JNINamespace;

@JNINamespace("uvabackend")
public class AndroidUvaBackend {
    /**
     * Set only after nativeInit returns; it turns later init calls into no-ops and gates the
     * native register and unregister calls.
     */
    private static boolean initialized;
    /**
     * Created in init and checked by register and unregister, so those calls need init to have run
     * first and must come from the same thread as init.
     */
    private static ThreadUtils.ThreadChecker threadChecker;

    private static native void nativeInit(Config config);

    private static native void nativeRegisterMediaClient(int clientId, MediaClient mediaClient);

    private static native void nativeUnregisterMediaClient(int clientId);

    /**
     * Fixed settings handed to nativeInit, though the scheduler object and the PlatformConfig it
     * holds are themselves mutable.
     */
    public static class Config {
        private final Context applicationContext;
        private final DecodingSchedulerConfig decodingSchedulerConfig;
        private final boolean mediaCodecAdaptive;
        private final boolean mediaCodecVsync;
        private final PlatformConfig platformConfig;
        private final String[] supportedCodecs;
        private final boolean multimediaTunneling;

        /**
         * Each Config owns one instance and its getter returns that instance directly, so changes
         * to these public fields after construction show up in the config later passed to init.
         */
        public static class DecodingSchedulerConfig {
            public long shortDelayMs = 1;
            public long maxProcessingTimeMs = 3;
            public double longDelayFactorInput = 0.5;
            public double longDelayFactorOutput = 0.3;

            public String toString() {
                return "{ shortDelay: " + shortDelayMs + "ms, maxProcessingTime: " + maxProcessingTimeMs +
                        "ms, longDelayFactorInput: " + longDelayFactorInput + ", longDelayFactorOutput: " +
                        longDelayFactorOutput + " }";
            }
        }

        /**
         * Package-level static accessor used by canPlayType; it returns the same stored context as
         * getApplicationContext().
         */
        static Context getApplicationContextOf(Config config) {
            return config.applicationContext;
        }

        /**
         * A null flag keeps the default set by the platform factory, while TRUE or FALSE replaces
         * it. For example, passing FALSE on a device whose defaults set the flag to true turns it
         * off.
         */
        private static void setApplyAudioTrackHacks(PlatformConfig platformConfig, Boolean applyAudioTrackHacks) {
            if (applyAudioTrackHacks != null) {
                platformConfig.applyAudioTrackHacks = applyAudioTrackHacks;
            }
        }

        /**
         * Stores the application context, not the context passed in. The device defaults are built
         * before the optional audio-track flag is applied, so an explicit flag always overrides
         * them.
         */
        public Config(Context context, boolean enableMediaCodecAdaptive, boolean enableMediaCodecVsync, Boolean applyAudioTrackHacks, String[] supportedCodecs, boolean multimediaTunneling) {
            this.applicationContext = context.getApplicationContext();
            this.mediaCodecAdaptive = enableMediaCodecAdaptive;
            this.mediaCodecVsync = enableMediaCodecVsync;
            this.supportedCodecs = supportedCodecs;
            this.multimediaTunneling = multimediaTunneling;
            decodingSchedulerConfig = new DecodingSchedulerConfig();
            int detectedDeviceType = DeviceTypeUtils.detectDevice();
            platformConfig = PlatformConfigFactory.create(detectedDeviceType);
            setApplyAudioTrackHacks(platformConfig, applyAudioTrackHacks);
        }

        public Context getApplicationContext() {
            return this.applicationContext;
        }

        public DecodingSchedulerConfig getDecodingSchedulerConfig() {
            return this.decodingSchedulerConfig;
        }

        /**
         * Returns the stored array itself, which init hands to PlayerCapabilities.
         */
        public String[] getSupportedCodecs() {
            return this.supportedCodecs;
        }

        public boolean ignoreChannelCountChangeInPassthroughMode() {
            return platformConfig.ignoreChannelCountChangeInPassthroughMode;
        }

        public boolean isMultimediaTunneling() {
            return multimediaTunneling;
        }

        public boolean shouldApplyAudioTrackHacks() {
            return platformConfig.applyAudioTrackHacks;
        }

        public boolean shouldEnableMediaCodecAdaptive() {
            return this.mediaCodecAdaptive;
        }

        public boolean shouldEnableMediaCodecVsync() {
            return this.mediaCodecVsync;
        }

        /**
         * Shows only the context's package name and leaves out supportedCodecs.
         */
        public String toString() {
            return "{ mApplicationContext: " + this.applicationContext.getPackageName()
                + ", enableMediaCodecAdaptive: " + this.mediaCodecAdaptive
                + ", enableMediaCodecVsync: " + this.mediaCodecVsync
                + ", multimediaTunneling: " + this.multimediaTunneling
                + ", platformConfig: " + platformConfig
                + ", mDecodingSchedulerConfig: " + this.decodingSchedulerConfig
                + " }";
        }
    }

    /**
     * Passes every media, HDR and DRM parameter through unchanged and adds only the application
     * context held by config.
     */
    private static boolean canPlayType(Config config, String mimeType, String[] codecs, int width, int height, int bitrate, int channels, double framerate, int hdrPrimaries, int hdrMatrixCoefficients, int hdrTransferCharacteristics, String drmID, String drmRobustness, String cryptoblockformat) {
        return PlayerCapabilities.canPlayType(
                Config.getApplicationContextOf(config), 
                mimeType, codecs, width, height, 
                bitrate, channels, framerate, hdrPrimaries, 
                hdrMatrixCoefficients, hdrTransferCharacteristics, drmID, drmRobustness, cryptoblockformat);
    }

    private static String configToString(Config config) {
        return config.toString();
    }

    private static double getPlaybackSpeedMax() {
        return PlayerCapabilities.getPlaybackSpeedMax();
    }

    private static double getPlaybackSpeedMin() {
        return PlayerCapabilities.getPlaybackSpeedMin();
    }

    /**
     * A repeated call closes its trace event and returns, ignoring its config. initialized is set
     * last, so if nativeInit throws, a later call runs the full setup again, and clients
     * registered meanwhile are skipped.
     */
    public static void init(Config config) {
        TraceEvent.begin("AndroidUvaBackend.init");
        if (initialized) {
            TraceEvent.end("AndroidUvaBackend.init");
            return;
        }
        threadChecker = new ThreadUtils.ThreadChecker();
        PlayerCapabilities.setAdditionalCodecsSupported(config.getSupportedCodecs());
        nativeInit(config);
        initialized = true;
        TraceEvent.end("AndroidUvaBackend.init");
    }

    /**
     * Only delegates to CodecInfo.init(); nothing here checks which thread it runs on.
     */
    private static void initializeCachesOnPipelineThread() {
        CodecInfo.init();
    }

    /**
     * Calls the SDK's own ThreadUtils in the util package, not the Chromium ThreadUtils imported
     * above.
     */
    private static void initializeThreadUtils() {
        com.norsavex.core.sdk.uva.util.ThreadUtils.init();
    }

    /**
     * The thread check runs before the initialized test, so a call after a failed nativeInit
     * passes the check but does nothing.
     */
    public static void registerMediaClient(int id, MediaClient mediaClient) {
        threadChecker.assertOnValidThread();
        if (initialized) {
            nativeRegisterMediaClient(id, mediaClient);
        }
    }

    /**
     * Uses the same thread assertion and initialized gate as registerMediaClient, so both behave
     * alike before and after init.
     */
    public static void unregisterMediaClient(int id) {
        threadChecker.assertOnValidThread();
        if (initialized) {
            nativeUnregisterMediaClient(id);
        }
    }
}
