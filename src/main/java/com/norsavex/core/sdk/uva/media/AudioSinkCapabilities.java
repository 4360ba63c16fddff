package com.norsavex.core.sdk.uva.media;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.provider.Settings;

import com.norsavex.core.shared.DeviceTypeUtils;

/**
 * Audio output capabilities of the device: supported encodings and number of channels.
 */
public class AudioSinkCapabilities {
    /**
     * Default encoding support for devices that have no encoding information: 16-bit PCM only.
     */
    static final int[] DEFAULT_ENCODINGS = {AudioFormat.ENCODING_PCM_16BIT};

    /**
     * Encodings assumed when external surround sound is enabled: PCM, AC-3, E-AC-3 and AC-4.
     */
    private static final int[] SURROUND_ENCODINGS =
    {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_AC3, AudioFormat.ENCODING_E_AC3, AudioFormat.ENCODING_AC4};

    /**
     * Ensures the unsupported-device message is logged at most once per process.
     */
    private static boolean loggedSurroundUnavailable = false;

    /**
     * Static and never cleared, so the built-in speaker is queried at most once per process, and
     * later device changes are not seen. A value of -1 marks the channel count as not yet
     * computed. Neither cache is synchronized.
     */
    private static int[] cachedEncodings = null;
    private static int cachedMaxChannels = -1;

    /**
     * Compared against AudioDeviceInfo.getType() and the HDMI plug-state extra respectively.
     */
    static final int DEVICE_TYPE_BUILTIN_SPEAKER = 2;
    static final int PLUG_STATE_PLUGGED = 1;

    /**
     * Returns the encodings supported by the current audio output.
     *
     * @param context App's {@link Context} to use.
     * @return The supported encodings.
     */
    private static int[] getSupportedEncodings(Context context) {
        // A null receiver registers nothing and returns the last sticky HDMI plug intent, or null
        // if none was broadcast.
        Intent hdmiAudioPlugIntent =
                context.registerReceiver(null, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));

        // The surround setting wins over the HDMI report, even when nothing is plugged in.
        if (isExternalSurroundEnabled(context)) {
            return SURROUND_ENCODINGS;
        }
        // Falls back to the built-in speaker when HDMI is unplugged or reports no encodings.
        if (hdmiAudioPlugIntent == null || !isPluggedIn(hdmiAudioPlugIntent)
                || hdmiAudioPlugIntent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS) == null) {
            return getDefaultEncodings(context);
        }
        return hdmiAudioPlugIntent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
    }

    private static boolean isPluggedIn(Intent hdmiAudioPlugIntent) {
        return hdmiAudioPlugIntent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == PLUG_STATE_PLUGGED;
    }

    private static boolean isExternalSurroundEnabled(Context context) {
        // The external surround setting is only read on these device types.
        int device = DeviceTypeUtils.detectDevice();
        if (device == 2 || device == 5 || device == 10 || device == 12) {
            // A missing setting reads as 0. Only exactly 1 enables surround.
            return Settings.Global.getInt(context.getContentResolver(), "external_surround_sound_enabled", 0) == 1;
        }
        // Every other device type reports surround as disabled.
        if (!loggedSurroundUnavailable) {
			Logger.debug("AudioCapabilities", "isExternalSurroundEnabled() detection is not available on this device");
			loggedSurroundUnavailable = true;
        }
		return false;
    }

    /**
     * Returns the default audio device encodings.
     * <p>
     * The first found built-in speaker output is used. If there's none, or it reports no encodings,
     * 16-bit PCM is returned. The result is cached.
     * </p>
     * @param context App's {@link Context} to use
     * @return the default audio device encodings.
     */
    public static int[] getDefaultEncodings(Context context) {
        if (cachedEncodings != null) return cachedEncodings;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == DEVICE_TYPE_BUILTIN_SPEAKER) {
                    // The first built-in speaker found wins. An empty encoding list falls back to
                    // 16-bit PCM.
                    cachedEncodings = device.getEncodings();
                    if (cachedEncodings.length == 0) {
                        cachedEncodings = DEFAULT_ENCODINGS;
                    }
                    return cachedEncodings;
                }
            }
        }
        cachedEncodings = DEFAULT_ENCODINGS;
        return cachedEncodings;
    }

    // The same purpose as above but for maximum of channels
    public static int getDefaultMaxChannels(Context context) {
        if (cachedMaxChannels != -1) return cachedMaxChannels;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == DEVICE_TYPE_BUILTIN_SPEAKER) {
                    int[] channelCounts = device.getChannelCounts();
                    if (channelCounts.length > 0) {
                        // The last reported count is taken as the maximum.
                        cachedMaxChannels = channelCounts[channelCounts.length - 1];
                    }
                    else cachedMaxChannels = 2;
                    return cachedMaxChannels;
                }
            }
        }
        cachedMaxChannels = 2;
        return cachedMaxChannels;
    }

    /**
     * The method is similar to {@link #getSupportedEncodings(Context)}.
     * @param context App's {@link Context} to use.
     * @return Maximum number of channels supported by audio hardware.
     */
    public static int getMaxNumberOfChannels(Context context) {
        Intent hdmiAudioPlugIntent =
                context.registerReceiver(null, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));

        if (isExternalSurroundEnabled(context)) {
            // With surround enabled, device type 5 gets 6 channels and every other type gets 12.
            if (DeviceTypeUtils.detectDevice() == 5) {
                return 6;
            }
            return 12;
        }
        if (hdmiAudioPlugIntent == null || !isPluggedIn(hdmiAudioPlugIntent)) {
            return getDefaultMaxChannels(context);
        }
        // A missing extra yields 0, and then isChannelCountSupported() rejects every count except
        // -1.
        return hdmiAudioPlugIntent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0);
    }

    /**
     * Returns the minimum number of channels supported by audio hardware.
     *
     * @return Minimum number of channels supported by audio hardware.
     */
    public static int getMinNumberOfChannels() {
        // Currently it's mono.
        return 1;
    }

    /**
     * Returns whether the device can play audio with the given encoding.
     *
     * @return Whether the device can play audio with the given encoding.
     */
    public static boolean isEncodingSupported(Context context, int encoding) {
        // Re-evaluated on every call; the HDMI result is not cached.
        int[] supportedEncodings = getSupportedEncodings(context);
        for (int supportedEncoding : supportedEncodings) {
            if (encoding == supportedEncoding) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the device can play audio with the specified number of channels.
     *
     * @return Whether the device can play audio with the specified number of channels.
     */
    public static boolean isChannelCountSupported(Context context, int channelCount) {
        // -1 is always accepted. Example: with max 2, counts 1 and 2 pass, while 0 and 6 fail.
        return channelCount == -1 || (channelCount >= getMinNumberOfChannels()
                && channelCount <= getMaxNumberOfChannels(context));
    }

    /**
     * Returns whether the device supports encoded audio passthrough playback.
     *
     * @param context App's {@link Context} to use.
     * @return Whether the device supports encoded audio passthrough playback.
     */
    public static boolean isPassthroughEnabled(Context context) {
        int device = DeviceTypeUtils.detectDevice();
        // Device types whose surround setting is readable defer to that setting; all others return
        // true.
        if (device != 2
                && device != 5
                && device != 10
                && device != 12) {
            return true;
        }

        return isExternalSurroundEnabled(context);
    }
}
