package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.util.Rational;

import java.util.List;

/**
 * Codec selection for a MediaFormat, codec-string parsing into Android profile and level
 * constants, and the size and sample aspect ratio a format carries.
 */
public abstract class CodecUtils {
    private static final String KEY_SAR_WIDTH = "sar-width";
    private static final String KEY_SAR_HEIGHT = "sar-height";

    // ISO/IEC 23001-8 transfer characteristics: SMPTE ST 2084 (PQ) and ARIB STD-B67 (HLG).
    private static final int TRANSFER_PQ = 16;
    private static final int TRANSFER_HLG = 18;

    private static String mimeOf(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isVideo(MediaFormat format) {
        return isVideo(mimeOf(format));
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    public static boolean isAudio(MediaFormat format) {
        return isAudio(mimeOf(format));
    }

    /**
     * Compressed bitstreams that go to the sink undecoded: AC3, E-AC3 (with JOC) and AC4.
     */
    public static boolean isAudioPassthrough(MediaFormat format) {
        String mime = mimeOf(format);
        return MediaFormat.MIMETYPE_AUDIO_AC3.equals(mime)
                || MediaFormat.MIMETYPE_AUDIO_EAC3.equals(mime)
                || MediaFormat.MIMETYPE_AUDIO_EAC3_JOC.equals(mime)
                || MediaFormat.MIMETYPE_AUDIO_AC4.equals(mime);
    }

    public static boolean isHdr(int transferCharacteristics) {
        return transferCharacteristics == TRANSFER_PQ || transferCharacteristics == TRANSFER_HLG;
    }

    /**
     * Maps a codec string ("avc1.64001F", "hvc1.1.6.L93.B0", "vp09.00.10.08", "mp4a.40.2",
     * "ec-3" ...) to its Android mime type; null when unknown.
     */
    public static String codecTypeToAndroidMimeType(String codecType) {
        String c = codecType.toLowerCase();
        if (c.startsWith("avc1") || c.startsWith("avc3")) return MediaFormat.MIMETYPE_VIDEO_AVC;
        if (c.startsWith("hev1") || c.startsWith("hvc1")) return MediaFormat.MIMETYPE_VIDEO_HEVC;
        if (c.startsWith("vp8")) return MediaFormat.MIMETYPE_VIDEO_VP8;
        if (c.startsWith("vp9") || c.startsWith("vp09")) return MediaFormat.MIMETYPE_VIDEO_VP9;
        if (c.startsWith("av01")) return MediaFormat.MIMETYPE_VIDEO_AV1;
        if (c.equals("mp4a.6b") || c.equals("mp4a.69") || c.equals("mp3")) return MediaFormat.MIMETYPE_AUDIO_MPEG;
        if (c.startsWith("mp4a")) return MediaFormat.MIMETYPE_AUDIO_AAC;
        if (c.equals("ac-3")) return MediaFormat.MIMETYPE_AUDIO_AC3;
        if (c.equals("ec-3")) return MediaFormat.MIMETYPE_AUDIO_EAC3;
        if (c.equals("ac-4")) return MediaFormat.MIMETYPE_AUDIO_AC4;
        if (c.equals("opus")) return MediaFormat.MIMETYPE_AUDIO_OPUS;
        if (c.equals("vorbis")) return MediaFormat.MIMETYPE_AUDIO_VORBIS;
        if (c.equals("flac")) return MediaFormat.MIMETYPE_AUDIO_FLAC;
        return null;
    }

    /**
     * The first decoder for the format's type that supports the format (and secure playback when
     * asked), or null.
     */
    private static MediaCodecInfo findDecoder(MediaFormat format, boolean secure) {
        List<MediaCodecInfo> infos = CodecInfo.getCodecInfosForType(mimeOf(format));
        if (infos == null) {
            return null;
        }
        for (MediaCodecInfo info : infos) {
            if (isMediaFormatSupported(format, secure, info)) {
                return info;
            }
        }
        return null;
    }

    public static boolean isMediaFormatSupported(MediaFormat format, boolean secure, MediaCodecInfo codecInfo) {
        CodecCapabilities caps;
        try {
            caps = codecInfo.getCapabilitiesForType(mimeOf(format));
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (secure && !caps.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback)) {
            return false;
        }
        return caps.isFormatSupported(format);
    }

    public static CodecCapabilities getCodecCapabilitiesForMediaFormat(MediaFormat format, boolean secure) {
        MediaCodecInfo info = findDecoder(format, secure);
        return info != null ? info.getCapabilitiesForType(mimeOf(format)) : null;
    }

    /**
     * Secure decoders are created by the ".secure" name of their codec.
     */
    public static String getCodecNameForMediaFormat(MediaFormat format, boolean secure) {
        MediaCodecInfo info = findDecoder(format, secure);
        if (info == null) {
            return null;
        }
        return secure && !info.getName().endsWith(".secure") ? info.getName() + ".secure" : info.getName();
    }

    public static boolean isAdaptivePlaybackSupportedForMediaFormat(MediaFormat format) {
        CodecCapabilities caps = getCodecCapabilitiesForMediaFormat(format, false);
        return caps != null && caps.isFeatureSupported(CodecCapabilities.FEATURE_AdaptivePlayback);
    }

    /**
     * The crop rectangle when the decoder reports one, else the coded size.
     */
    public static int getWidthFromMediaFormat(MediaFormat format) {
        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            return format.getInteger("crop-right") - format.getInteger("crop-left") + 1;
        }
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public static int getHeightFromMediaFormat(MediaFormat format) {
        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            return format.getInteger("crop-bottom") - format.getInteger("crop-top") + 1;
        }
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    /**
     * 1:1 when the format carries no sample aspect ratio.
     */
    public static Rational getSampleAspectRatioFromMediaFormat(MediaFormat format) {
        if (format.containsKey(KEY_SAR_WIDTH) && format.containsKey(KEY_SAR_HEIGHT)) {
            return new Rational(format.getInteger(KEY_SAR_WIDTH), format.getInteger(KEY_SAR_HEIGHT));
        }
        return new Rational(1, 1);
    }

    public static void setSampleAspectRatioInMediaFormat(MediaFormat format, Rational sar) {
        format.setInteger(KEY_SAR_WIDTH, sar.getNumerator());
        format.setInteger(KEY_SAR_HEIGHT, sar.getDenominator());
    }

    private static int parseHex(String s) {
        try {
            return Integer.parseInt(s, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int parseDec(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** profile_idc in hex, e.g. "64" (100, High). Unknown gives Integer.MAX_VALUE. */
    public static int avcProfileToAndroidAvcProfile(String profileHex) {
        switch (parseHex(profileHex)) {
            case 66: return CodecProfileLevel.AVCProfileBaseline;
            case 77: return CodecProfileLevel.AVCProfileMain;
            case 88: return CodecProfileLevel.AVCProfileExtended;
            case 100: return CodecProfileLevel.AVCProfileHigh;
            case 110: return CodecProfileLevel.AVCProfileHigh10;
            case 122: return CodecProfileLevel.AVCProfileHigh422;
            case 244: return CodecProfileLevel.AVCProfileHigh444;
            default: return Integer.MAX_VALUE;
        }
    }

    /** level_idc in hex, e.g. "1F" (31, level 3.1). Unknown gives Integer.MAX_VALUE. */
    public static int avcLevelToAndroidAvcLevel(String levelHex) {
        switch (parseHex(levelHex)) {
            case 9: return CodecProfileLevel.AVCLevel1b;
            case 10: return CodecProfileLevel.AVCLevel1;
            case 11: return CodecProfileLevel.AVCLevel11;
            case 12: return CodecProfileLevel.AVCLevel12;
            case 13: return CodecProfileLevel.AVCLevel13;
            case 20: return CodecProfileLevel.AVCLevel2;
            case 21: return CodecProfileLevel.AVCLevel21;
            case 22: return CodecProfileLevel.AVCLevel22;
            case 30: return CodecProfileLevel.AVCLevel3;
            case 31: return CodecProfileLevel.AVCLevel31;
            case 32: return CodecProfileLevel.AVCLevel32;
            case 40: return CodecProfileLevel.AVCLevel4;
            case 41: return CodecProfileLevel.AVCLevel41;
            case 42: return CodecProfileLevel.AVCLevel42;
            case 50: return CodecProfileLevel.AVCLevel5;
            case 51: return CodecProfileLevel.AVCLevel51;
            case 52: return CodecProfileLevel.AVCLevel52;
            case 60: return CodecProfileLevel.AVCLevel6;
            case 61: return CodecProfileLevel.AVCLevel61;
            case 62: return CodecProfileLevel.AVCLevel62;
            default: return Integer.MAX_VALUE;
        }
    }

    /** general_profile_idc ("1" Main, "2" Main 10); Main 10 with PQ transfer is HDR10. */
    public static int hevcProfileToAndroidHevcProfile(String profile, int transferCharacteristics) {
        switch (parseDec(profile)) {
            case 1: return CodecProfileLevel.HEVCProfileMain;
            case 2: return transferCharacteristics == TRANSFER_PQ
                    ? CodecProfileLevel.HEVCProfileMain10HDR10 : CodecProfileLevel.HEVCProfileMain10;
            default: return Integer.MAX_VALUE;
        }
    }

    /** Tier and level_idc, e.g. "L93" (main tier, level 3.1) or "H120" (high tier, level 4). */
    public static int hevcLevelToAndroidHevcLevel(String level) {
        if (level.length() < 2) {
            return Integer.MAX_VALUE;
        }
        boolean high = Character.toUpperCase(level.charAt(0)) == 'H';
        int[] idcs = {30, 60, 63, 90, 93, 120, 123, 150, 153, 156, 180, 183, 186};
        int idc = parseDec(level.substring(1));
        for (int i = 0; i < idcs.length; i++) {
            if (idcs[i] == idc) {
                // Android's HEVC levels alternate main and high tier, each twice the one before.
                return 1 << (2 * i + (high ? 1 : 0));
            }
        }
        return Integer.MAX_VALUE;
    }

    public static int codecStringToAndroidVp8Profile(String codecType) {
        return CodecProfileLevel.VP8ProfileMain;
    }

    public static int codecStringToAndroidVp8Level(String codecType) {
        return CodecProfileLevel.VP8Level_Version0;
    }

    /** "vp09.PP.LL.DD": profile 2 and 3 with an HDR transfer are the HDR profiles; plain "vp9" is profile 0. */
    public static int codecStringToAndroidVp9Profile(String codecType, int transferCharacteristics) {
        String[] parts = codecType.split("\\.");
        int profile = parts.length > 1 ? parseDec(parts[1]) : 0;
        boolean hdr = isHdr(transferCharacteristics);
        switch (profile) {
            case 0: return CodecProfileLevel.VP9Profile0;
            case 1: return CodecProfileLevel.VP9Profile1;
            case 2: return hdr ? CodecProfileLevel.VP9Profile2HDR : CodecProfileLevel.VP9Profile2;
            case 3: return hdr ? CodecProfileLevel.VP9Profile3HDR : CodecProfileLevel.VP9Profile3;
            default: return Integer.MAX_VALUE;
        }
    }

    public static int codecStringToAndroidVp9Level(String codecType) {
        String[] parts = codecType.split("\\.");
        if (parts.length < 3) {
            return CodecProfileLevel.VP9Level1;
        }
        int[] levels = {10, 11, 20, 21, 30, 31, 40, 41, 50, 51, 52, 60, 61, 62};
        int level = parseDec(parts[2]);
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] == level) {
                return 1 << i;
            }
        }
        return Integer.MAX_VALUE;
    }
}
