/*
 * Maps RFC 6381 codec strings to Android MIME types and CodecProfileLevel constants, picks
 * decoders for a MediaFormat, and reads or writes the picture size and sample aspect ratio a
 * MediaFormat carries. The profile and level methods parse one field with parseHex or
 * parseDecimal, which return -1 on bad input so it falls to each switch's default:
 * Integer.MAX_VALUE for AVC and HEVC, and VP8 version 0, VP9 profile 0 or VP9 level 1 for VP8 and
 * VP9. The capabilities, name and adaptive-playback queries all go through findDecoders, which
 * filters CodecInfo's list for secure playback and puts hardware decoders first, so each answer
 * comes from the first decoder in that order.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Rational;

import java.util.ArrayList;
import java.util.List;

/**
 * Codec helpers: RFC 6381 codec strings to Android MIME types and profile/level constants, decoder
 * lookup for a MediaFormat, and the size and sample aspect ratio a MediaFormat carries.
 */
public abstract class CodecUtils {
    /**
     * Keys without a public MediaFormat constant here; the SAR getter and setter share them, so a
     * ratio written by one is read back by the other.
     */
    private static final String KEY_SAR_WIDTH = "sar-width";
    private static final String KEY_SAR_HEIGHT = "sar-height";

    // ITU-T H.273 transfer characteristics of HDR content: SMPTE ST 2084 (PQ) and ARIB STD-B67 (HLG).
    private static final int TRANSFER_PQ = 16;
    private static final int TRANSFER_HLG = 18;

    /**
     * Returns "" for a codec string this player does not know.
     */
    public static String codecTypeToAndroidMimeType(String codecType) {
        // Trims and lowercases first, so " AVC1.64001F " matches like "avc1.64001f"; most checks
        // are prefix tests that ignore the profile and level suffix, while mp3, ac-3, ec-3, opus,
        // vorbis and flac must match the whole string.
        final String codec = codecType.trim();
        final String lower = codec.toLowerCase();
        if (lower.startsWith("avc1") || lower.startsWith("avc3")) {
            return MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (lower.startsWith("hev1") || lower.startsWith("hvc1")) {
            return MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else if (lower.startsWith("vp8") || lower.startsWith("vp08")) {
            return MediaFormat.MIMETYPE_VIDEO_VP8;
        } else if (lower.startsWith("vp9") || lower.startsWith("vp09")) {
            return MediaFormat.MIMETYPE_VIDEO_VP9;
        } else if (lower.startsWith("av01")) {
            return MediaFormat.MIMETYPE_VIDEO_AV1;
        } else if (lower.startsWith("dvh1") || lower.startsWith("dvhe")) {
            return MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION;
        } else if (lower.startsWith("mp4a.40")) {
            return MediaFormat.MIMETYPE_AUDIO_AAC;
        } else if (lower.equals("mp3") || lower.startsWith("mp4a.69") || lower.startsWith("mp4a.6b")) {
            return MediaFormat.MIMETYPE_AUDIO_MPEG;
        } else if (lower.equals("ac-3") || lower.startsWith("mp4a.a5")) {
            return MediaFormat.MIMETYPE_AUDIO_AC3;
        } else if (lower.equals("ec-3") || lower.startsWith("mp4a.a6")) {
            return MediaFormat.MIMETYPE_AUDIO_EAC3;
        } else if (lower.startsWith("ac-4")) {
            return MediaFormat.MIMETYPE_AUDIO_AC4;
        } else if (lower.equals("opus")) {
            return MediaFormat.MIMETYPE_AUDIO_OPUS;
        } else if (lower.equals("vorbis")) {
            return MediaFormat.MIMETYPE_AUDIO_VORBIS;
        } else if (lower.equals("flac")) {
            return MediaFormat.MIMETYPE_AUDIO_FLAC;
        }
        // The empty result fails both isVideo and isAudio, so an unknown codec counts as neither.
        return "";
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /**
     * A format without a MIME type gives null here, which isVideo(String) turns into false instead
     * of throwing.
     */
    public static boolean isVideo(MediaFormat format) {
        return isVideo(format.getString(MediaFormat.KEY_MIME));
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    public static boolean isAudio(MediaFormat format) {
        return isAudio(format.getString(MediaFormat.KEY_MIME));
    }

    /**
     * The compressed formats PassthroughAudioSink hands to the audio output undecoded.
     */
    public static boolean isAudioPassthrough(MediaFormat format) {
        final String mime = format.getString(MediaFormat.KEY_MIME);
        // Constant-first equals, so a format with no MIME type is simply not passthrough.
        return MediaFormat.MIMETYPE_AUDIO_AC3.equals(mime)
                || MediaFormat.MIMETYPE_AUDIO_EAC3.equals(mime)
                || MediaFormat.MIMETYPE_AUDIO_AC4.equals(mime);
    }

    /**
     * True only for PQ and HLG; the VP9 profile mapping uses it, while the HEVC mapping checks PQ
     * alone.
     */
    public static boolean isHdr(int transferCharacteristics) {
        return transferCharacteristics == TRANSFER_PQ || transferCharacteristics == TRANSFER_HLG;
    }

    /**
     * The decoders for the format's MIME type that can take it (secure ones when asked),
     * hardware-accelerated ones first.
     */
    private static List<MediaCodecInfo> findDecoders(MediaFormat format, boolean secure) {
        final String mime = format.getString(MediaFormat.KEY_MIME);
        final List<MediaCodecInfo> found = new ArrayList<>();
        // hardwareCount is the insertion point that keeps hardware decoders ahead of software ones
        // while each group keeps CodecInfo's order: [S1, H1, S2, H2] becomes [H1, H2, S1, S2].
        int hardwareCount = 0;
        final List<MediaCodecInfo> candidates = CodecInfo.getCodecInfosForType(mime);
        // A MIME type with no decoder list yields an empty list, never null.
        if (candidates == null) {
            return found;
        }
        for (MediaCodecInfo info : candidates) {
            final CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
            // A secure request drops decoders without secure playback; a non-secure request keeps
            // every decoder, secure ones included.
            if (secure && !capabilities.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback)) {
                continue;
            }
            // Below Android Q no decoder counts as hardware, so the list keeps CodecInfo's order
            // unchanged.
            final boolean hardware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && (HardwareCodecs.isHardwareAccelerated(info) || VendorCodecs.isVendor(info));
            if (hardware) {
                found.add(hardwareCount++, info);
            } else {
                found.add(info);
            }
        }
        return found;
    }

    /**
     * Null when no decoder takes the format.
     */
    public static CodecCapabilities getCodecCapabilitiesForMediaFormat(MediaFormat format, boolean secure) {
        final List<MediaCodecInfo> decoders = findDecoders(format, secure);
        // Only the first, preferred decoder's capabilities are returned; later decoders in the
        // list are not consulted.
        return decoders.isEmpty() ? null
                : decoders.get(0).getCapabilitiesForType(format.getString(MediaFormat.KEY_MIME));
    }

    /**
     * Never null: when no decoder takes the format, this fails as creating a codec fails.
     */
    public static String getCodecNameForMediaFormat(MediaFormat format, boolean secure)
            throws MediaCodecException {
        final List<MediaCodecInfo> decoders = findDecoders(format, secure);
        if (decoders.isEmpty()) {
            // A secure request for video/avc with no match gives "No secure decoder for
            // video/avc"; a non-secure one gives "No decoder for video/avc".
            throw new MediaCodecException(String.format("No %sdecoder for %s",
                    secure ? "secure " : "", format.getString(MediaFormat.KEY_MIME)));
        }
        return decoders.get(0).getName();
    }

    public static boolean isAdaptivePlaybackSupportedForMediaFormat(MediaFormat format) {
        // Asks the first non-secure decoder, which can differ from the one a secure playback would
        // pick.
        final CodecCapabilities capabilities = getCodecCapabilitiesForMediaFormat(format, false);
        return capabilities != null
                && capabilities.isFeatureSupported(CodecCapabilities.FEATURE_AdaptivePlayback);
    }

    /**
     * Whether a codec already created from codecInfo can go on with format.
     */
    public static boolean isMediaFormatSupported(MediaFormat format, boolean isProtected,
            MediaCodecInfo codecInfo) {
        final CodecCapabilities capabilities;
        try {
            // getCapabilitiesForType throws IllegalArgumentException when this codec does not
            // handle the MIME type; that case is reported as unsupported.
            capabilities = codecInfo.getCapabilitiesForType(format.getString(MediaFormat.KEY_MIME));
        } catch (IllegalArgumentException e) {
            return false;
        }
        // A protected stream also needs secure playback on this codec, even when the format itself
        // fits.
        if (isProtected && !capabilities.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback)) {
            return false;
        }
        return capabilities.isFormatSupported(format);
    }

    /**
     * The visible width: the crop rectangle's when the decoder reports one.
     */
    public static int getWidthFromMediaFormat(MediaFormat format) {
        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            // Crop bounds are inclusive: crop-left 0 and crop-right 1919 give 1920. Both keys must
            // be present, otherwise the coded width is returned.
            return format.getInteger("crop-right") - format.getInteger("crop-left") + 1;
        }
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public static int getHeightFromMediaFormat(MediaFormat format) {
        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            // Same inclusive rule: crop-top 0 and crop-bottom 1079 give 1080.
            return format.getInteger("crop-bottom") - format.getInteger("crop-top") + 1;
        }
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    /**
     * Square pixels (1:1) when the format carries no sample aspect ratio.
     */
    public static Rational getSampleAspectRatioFromMediaFormat(MediaFormat format) {
        // Both keys are needed; a format holding only one of them still reads as 1:1.
        if (format.containsKey(KEY_SAR_WIDTH) && format.containsKey(KEY_SAR_HEIGHT)) {
            return new Rational(format.getInteger(KEY_SAR_WIDTH), format.getInteger(KEY_SAR_HEIGHT));
        }
        return new Rational(1, 1);
    }

    public static void setSampleAspectRatioInMediaFormat(MediaFormat format, Rational sar) {
        // Stored as two plain integers under the keys the getter reads.
        format.setInteger(KEY_SAR_WIDTH, sar.getNumerator());
        format.setInteger(KEY_SAR_HEIGHT, sar.getDenominator());
    }

    private static int parseHex(String hex) {
        try {
            // Returns -1 on bad input, which matches no case below, so it lands in the switch's
            // default.
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int parseDecimal(String digits) {
        try {
            // Decimal counterpart of parseHex with the same -1 on failure; Integer.parseInt
            // accepts a sign, so "-1" also parses to -1 and lands in the default.
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * profile_idc in hex ("64" is High). Integer.MAX_VALUE for a profile Android does not name.
     */
    public static int avcProfileToAndroidAvcProfile(String profileHex) {
        // Example: "64" parses to 100 and gives AVCProfileHigh, "4D" is 77 and gives Main; a
        // string that is not hex gives -1 and so Integer.MAX_VALUE.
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

    /**
     * level_idc in hex ("1F" is 3.1). Integer.MAX_VALUE for a level Android does not name.
     */
    public static int avcLevelToAndroidAvcLevel(String levelHex) {
        // Example: "1F" is 31 and gives AVCLevel31, "0B" is 11 and gives AVCLevel11; the value 9
        // maps to level 1b.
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

    /**
     * general_profile_idc, after an optional profile-space letter: 1 Main, 2 Main 10 (the HDR10
     * profile for PQ content). Integer.MAX_VALUE for other profiles.
     */
    public static int hevcProfileToAndroidHevcProfile(String profile, int transferCharacteristics) {
        // Only one leading A-C letter is stripped, so "A1" and "1" both give Main; "2" gives
        // Main10HDR10 only for PQ, and HLG (18) still gets plain Main10.
        switch (parseDecimal(profile.replaceFirst("^[A-Ca-c]", ""))) {
            case 1: return CodecProfileLevel.HEVCProfileMain;
            case 2: return transferCharacteristics == TRANSFER_PQ
                    ? CodecProfileLevel.HEVCProfileMain10HDR10 : CodecProfileLevel.HEVCProfileMain10;
            default: return Integer.MAX_VALUE;
        }
    }

    /**
     * Tier letter and general_level_idc, which is 30 times the level ("L93" is Main tier 3.1).
     * Integer.MAX_VALUE for a level Android does not name.
     */
    public static int hevcLevelToAndroidHevcLevel(String tierAndLevel) {
        // Guards the substring below: an empty string or a lone tier letter has no level digits.
        if (tierAndLevel.length() < 2) {
            return Integer.MAX_VALUE;
        }
        // Any first letter other than H or h, including L, counts as Main tier.
        final boolean high = Character.toUpperCase(tierAndLevel.charAt(0)) == 'H';
        // Example: "H120" is High tier, level 120 / 30 = 4, giving HEVCHighTierLevel4; a value
        // between the listed ones, such as 95, gives Integer.MAX_VALUE.
        switch (parseDecimal(tierAndLevel.substring(1))) {
            case 30: return high ? CodecProfileLevel.HEVCHighTierLevel1 : CodecProfileLevel.HEVCMainTierLevel1;
            case 60: return high ? CodecProfileLevel.HEVCHighTierLevel2 : CodecProfileLevel.HEVCMainTierLevel2;
            case 63: return high ? CodecProfileLevel.HEVCHighTierLevel21 : CodecProfileLevel.HEVCMainTierLevel21;
            case 90: return high ? CodecProfileLevel.HEVCHighTierLevel3 : CodecProfileLevel.HEVCMainTierLevel3;
            case 93: return high ? CodecProfileLevel.HEVCHighTierLevel31 : CodecProfileLevel.HEVCMainTierLevel31;
            case 120: return high ? CodecProfileLevel.HEVCHighTierLevel4 : CodecProfileLevel.HEVCMainTierLevel4;
            case 123: return high ? CodecProfileLevel.HEVCHighTierLevel41 : CodecProfileLevel.HEVCMainTierLevel41;
            case 150: return high ? CodecProfileLevel.HEVCHighTierLevel5 : CodecProfileLevel.HEVCMainTierLevel5;
            case 153: return high ? CodecProfileLevel.HEVCHighTierLevel51 : CodecProfileLevel.HEVCMainTierLevel51;
            case 156: return high ? CodecProfileLevel.HEVCHighTierLevel52 : CodecProfileLevel.HEVCMainTierLevel52;
            case 180: return high ? CodecProfileLevel.HEVCHighTierLevel6 : CodecProfileLevel.HEVCMainTierLevel6;
            case 183: return high ? CodecProfileLevel.HEVCHighTierLevel61 : CodecProfileLevel.HEVCMainTierLevel61;
            case 186: return high ? CodecProfileLevel.HEVCHighTierLevel62 : CodecProfileLevel.HEVCMainTierLevel62;
            default: return Integer.MAX_VALUE;
        }
    }

    /**
     * The dot-separated fields of a "vp08.PP.LL.DD" / "vp09.PP.LL.DD" string; a bare "vp8" or "vp9"
     * has none.
     */
    private static int vpField(String codecType, int index) {
        final String[] parts = codecType.split("\\.");
        return parts.length > index ? parseDecimal(parts[index]) : -1;
    }

    public static int codecStringToAndroidVp8Profile(String codecType) {
        // Every string maps to the Main profile.
        return CodecProfileLevel.VP8ProfileMain;
    }

    /**
     * VP8 levels are decoder versions 0-3; a string without one asks for version 0.
     */
    public static int codecStringToAndroidVp8Level(String codecType) {
        switch (vpField(codecType, 2)) {
            case 1: return CodecProfileLevel.VP8Level_Version1;
            case 2: return CodecProfileLevel.VP8Level_Version2;
            case 3: return CodecProfileLevel.VP8Level_Version3;
            default: return CodecProfileLevel.VP8Level_Version0;
        }
    }

    /**
     * Profiles 2 and 3 take their HDR variants for HDR transfer characteristics; a string without
     * a profile asks for profile 0.
     */
    public static int codecStringToAndroidVp9Profile(String codecType, int transferCharacteristics) {
        // hdr covers both PQ and HLG, unlike the PQ-only check in the HEVC mapping.
        final boolean hdr = isHdr(transferCharacteristics);
        switch (vpField(codecType, 1)) {
            case 1: return CodecProfileLevel.VP9Profile1;
            case 2: return hdr ? CodecProfileLevel.VP9Profile2HDR : CodecProfileLevel.VP9Profile2;
            case 3: return hdr ? CodecProfileLevel.VP9Profile3HDR : CodecProfileLevel.VP9Profile3;
            default: return CodecProfileLevel.VP9Profile0;
        }
    }

    /**
     * Level 10 is 1, 31 is 3.1; a string without a level asks for level 1.
     */
    public static int codecStringToAndroidVp9Level(String codecType) {
        // Field 2 holds the level times ten: 31 gives VP9Level31, while 10 and any unlisted value
        // such as 22 fall to VP9Level1.
        switch (vpField(codecType, 2)) {
            case 11: return CodecProfileLevel.VP9Level11;
            case 20: return CodecProfileLevel.VP9Level2;
            case 21: return CodecProfileLevel.VP9Level21;
            case 30: return CodecProfileLevel.VP9Level3;
            case 31: return CodecProfileLevel.VP9Level31;
            case 40: return CodecProfileLevel.VP9Level4;
            case 41: return CodecProfileLevel.VP9Level41;
            case 50: return CodecProfileLevel.VP9Level5;
            case 51: return CodecProfileLevel.VP9Level51;
            case 52: return CodecProfileLevel.VP9Level52;
            case 60: return CodecProfileLevel.VP9Level6;
            case 61: return CodecProfileLevel.VP9Level61;
            case 62: return CodecProfileLevel.VP9Level62;
            default: return CodecProfileLevel.VP9Level1;
        }
    }
}
