/*
 * Answers whether the device can play a given combination of container, codec list, size, bitrate,
 * channel count, frame rate, HDR and DRM settings, and reports decoder size and speed limits.
 * canPlayType checks each codec string in turn through isMimeTypeSupported. That method maps the
 * string to an Android MIME type, builds a MediaFormat, looks up decoder capabilities, and
 * branches into the video or audio checks, each ending in a DrmCapabilities robustness check. One
 * StringBuilder per canPlayType call collects the rejection reasons through appendReason, and they
 * are passed to Logger.debug. Codecs set through setAdditionalCodecsSupported live in static state
 * and bypass every check. Negative width, height, bitrate or frame rate, and a channel count of
 * -1, skip their own checks.
 */
package com.norsavex.core.sdk.uva.media;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavex.core.sdk.uva.drm.DrmCapabilities;

import java.util.Arrays;

public final class PlayerCapabilities
{
    /**
     * Fixed speed bounds that getPlaybackSpeedMin and getPlaybackSpeedMax return unchanged.
     */
    public static final double        MIN_SUPPORTED_PLAYBACK_SPEED     = 0.05;
    public static final double        MAX_SUPPORTED_PLAYBACK_SPEED     = 2.0;
    /**
     * Channel count that getMaxInputChannels reports for passthrough types, whatever the decoder
     * itself reports.
     */
    public static final int           MAX_SUPPORTED_NUMBER_OF_CHANNELS = 8;
    /**
     * Count substituted when an "audio/mpeg-L2" decoder reports a single input channel.
     */
    public static final int           CHANNELS_IN_5_1_SURROUND_SOUND   = 6;
    private static final String       TAG                              = "PlayerCapabilities";
    /**
     * Codec strings accepted without any capability check. It is static, so every canPlayType call
     * in the process shares it, and it stays null until a value is set.
     */
    private static       String[]     additionalCodecs;
    /**
     * Ordered from largest to smallest. findMaxVideoSize stops at the first size the decoder
     * supports, so adding a size out of order changes its answer.
     */
    private static final Point[]      supportedVideoSizes              = new Point[]
    {
        new Point(7680, 4320),
        new Point(3840, 2160),
        new Point(2560, 1440),
        new Point(1920, 1080),
        new Point(1600, 900),
        new Point(1280, 720)
    };
    /**
     * 1280x720, the smallest listed size, used when a decoder gives no video capabilities or
     * supports none of the listed sizes. It is a shared mutable Point, so the methods hand out
     * copies of it rather than this object.
     */
    private static final Point        defaultMaxVideoSize              = supportedVideoSizes[5];

    /**
     * Builds a one-line text of every request parameter for the debug log, with the codec array
     * rendered by Arrays.toString as "[first, second]".
     */
    private static String describeRequest(@NonNull final String[] codecs,
                                          @NonNull final String containerMimeType,
                                          int width,
                                          int height,
                                          int bitrate,
                                          int channels,
                                          double framerate,
                                          int hdrPrimaries,
                                          int hdrMatrixCoefficients,
                                          int hdrTransferCharacteristics,
                                          @NonNull final String drmID,
                                          @NonNull final String drmRobustness,
                                          @NonNull final String cryptoblockformat)
    {
        return "{containerMimeType:" + containerMimeType +
                ", codecs:" + Arrays.toString(codecs) +
                ", width:" + width +
                ", height:" + height +
                ", bitrate:" + bitrate +
                ", channels:" + channels +
                ", framerate:" + framerate +
                ", hdrPrimaries:" + hdrPrimaries +
                ", hdrMatrixCoefficients:" + hdrMatrixCoefficients +
                ", hdrTransferCharacteristics:" + hdrTransferCharacteristics +
                ", drmID:" + drmID +
                ", drmRobustness:" + drmRobustness +
                ", cryptoblockformat:" + cryptoblockformat + "}";
    }

    @NonNull
    private static Point findMaxVideoSize(@NonNull final MediaCodecInfo.CodecCapabilities codecCapabilities)
    {
        // Starting from the default means a decoder without video capabilities, or one that
        // rejects all listed sizes, still yields 1280x720.
        Point maxSize = defaultMaxVideoSize;
        final MediaCodecInfo.VideoCapabilities videoCaps = codecCapabilities.getVideoCapabilities();

        if (videoCaps != null)
        {
            // The first supported size wins because the array runs from largest down. A decoder
            // that takes 3840x2160 but not 7680x4320 returns 3840x2160 without testing the smaller
            // sizes.
            for (Point size : supportedVideoSizes)
            {
                if (videoCaps.isSizeSupported(size.x, size.y))
                {
                    maxSize = size;
                    break;
                }
            }
        }

        // Returns a copy so callers cannot change the shared entries of supportedVideoSizes.
        return new Point(maxSize);
    }

    /**
     * Checks one codec string against the device. It returns true when the codec is empty, when it
     * maps to passthrough audio that PassthroughAudioSink accepts, or when the codec-specific and
     * DRM checks pass. An unknown codec kind and a failed DRM check return false without appending
     * a reason.
     */
    private static boolean isMimeTypeSupported(@NonNull final Context context,
                                               @NonNull final String containerMimeType,
                                               @Nullable final String codecType,
                                               int width,
                                               int height,
                                               int bitrate,
                                               int channels,
                                               double frameRate,
                                               int hdrPrimaries,
                                               int hdrMatrixCoefficients,
                                               int hdrTransferCharacteristics,
                                               @NonNull final String drmID,
                                               @NonNull final String drmRobustness,
                                               @NonNull final String cryptoblockformat,
                                               @NonNull final StringBuilder errorMessageBuilder)
    {
        // Only an empty value or "subsample", in any letter case, is accepted. This runs before
        // the codec is examined, so it applies even when the codec string is empty.
        final boolean cryptoblockformatSupported = cryptoblockformat.isEmpty() ||
                                                   cryptoblockformat.equalsIgnoreCase("subsample");

        if (!cryptoblockformatSupported)
        {
            appendReason(errorMessageBuilder,
                         "bad cryptoblockformat");

            return false;
        }

        // A null or empty codec is accepted once the block format has passed, so a query that
        // names no codec succeeds.
        if (codecType == null || codecType.equals(""))
        {
            return true;
        }

        final String androidCodecType = CodecUtils.codecTypeToAndroidMimeType(codecType);

        MediaFormat mediaFormat;

        if (CodecUtils.isVideo(androidCodecType))
        {
            // Video formats carry the requested width and height. Audio formats get a sample rate
            // of 0 and only the channel count, so the decoder lookup does not depend on a sample
            // rate.
            mediaFormat = MediaFormat.createVideoFormat(androidCodecType, width, height);
        }
        else if (CodecUtils.isAudio(androidCodecType))
        {
            mediaFormat = MediaFormat.createAudioFormat(androidCodecType, 0, channels);
        }
        else
        {
            // Types that CodecUtils classifies as neither video nor audio are rejected here
            // without a reason.
            return false;
        }

        // Passthrough audio that PassthroughAudioSink accepts is approved at once, skipping the
        // decoder, bitrate, channel and DRM checks.
        if (CodecUtils.isAudioPassthrough(mediaFormat) &&
            PassthroughAudioSink.isFormatSupported(context,
                                                   mediaFormat))
        {
            return true;
        }

        // A null result is treated as unsupported, with the reason "no codec capabilities".
        final MediaCodecInfo.CodecCapabilities codecCapabilities =
            CodecUtils.getCodecCapabilitiesForMediaFormat(mediaFormat,
                                                          false);

        if (codecCapabilities == null)
        {
            appendReason(errorMessageBuilder,
                         "no codec capabilities");

            return false;
        }

        // Because of the short-circuit &&, the DRM robustness check runs only after the video
        // checks pass.
        if (CodecUtils.isVideo(mediaFormat))
        {
            // The codec string goes into isVideoSupported's second parameter and the Android MIME
            // type into its sixth. Inside that method, containerMimeType therefore holds the codec
            // string and codecType holds the Android MIME type.
            return isVideoSupported(context,
                                    codecType,
                                    hdrPrimaries,
                                    hdrMatrixCoefficients,
                                    hdrTransferCharacteristics,
                                    androidCodecType,
                                    width,
                                    height,
                                    frameRate,
                                    codecCapabilities,
                                    errorMessageBuilder) &&
                   DrmCapabilities.isVideoRobustnessSupported(drmID,
                                                              containerMimeType,
                                                              drmRobustness);
        }
        else if (CodecUtils.isAudio(mediaFormat))
        {
            // For audio too, DRM robustness is queried only once the bitrate and channel checks
            // have passed.
            return isAudioSupported(bitrate,
                                    channels,
                                    codecCapabilities,
                                    errorMessageBuilder) &&
                   DrmCapabilities.isAudioRobustnessSupported(drmID,
                                                              containerMimeType,
                                                              drmRobustness);
        }

        return false;
    }

    /**
     * Parses the expected VP8 profile and level from the codec string through CodecUtils. With a
     * non-empty profile-level list, the codec is accepted if any entry has a profile and a level
     * both numerically at least the expected ones.
     */
    private static boolean isVp8ProfileSupported(@NonNull final String codecType,
                                                 @Nullable final MediaCodecInfo.CodecCapabilities codecCapabilities,
                                                 @NonNull final StringBuilder errorMessageBuilder)
    {
        final int expProfile = CodecUtils.codecStringToAndroidVp8Profile(codecType);
        final int expLevel = CodecUtils.codecStringToAndroidVp8Level(codecType);

        if ((codecCapabilities != null) && (codecCapabilities.profileLevels.length > 0))
        {
            for (MediaCodecInfo.CodecProfileLevel level : codecCapabilities.profileLevels)
            {
                if ((level.profile >= expProfile) &&
                    (level.level >= expLevel))
                {
                    return true;
                }
            }

            appendReason(errorMessageBuilder,
                         "unsupported vp8 profile/level");

            return false;
        }

        // Used when capabilities are null or list no profile levels: only VP8ProfileMain passes,
        // and any other parsed profile is rejected with its number in the reason.
        if (expProfile == MediaCodecInfo.CodecProfileLevel.VP8ProfileMain)
        {
            return true;
        }

        else
        {
            appendReason(errorMessageBuilder,
                         "bad vp8 profile " + expProfile);
            return false;
        }
    }

    /**
     * Checks the bitrate against the decoder's audio bitrate range and then the channel count.
     * Both checks always run, so a request that fails several of them collects every reason, not
     * just the first.
     */
    private static boolean isAudioSupported(int bitrate,
                                            int channels,
                                            @NonNull final MediaCodecInfo.CodecCapabilities codecCapabilities,
                                            @NonNull final StringBuilder errorMessageBuilder)
    {
        boolean result = true;

        final MediaCodecInfo.AudioCapabilities audioCaps = codecCapabilities.getAudioCapabilities();

        // A negative bitrate skips both bounds. For example, 320000 against a range of 8000 to
        // 256000 fails with "bad bitrate, max:256000".
        if (bitrate >= 0)
        {
            final int maxBitrate = audioCaps.getBitrateRange().getUpper();

            if (bitrate > maxBitrate)
            {
                appendReason(errorMessageBuilder,
                             "bad bitrate, max:" + maxBitrate);

                result = false;
            }

            final int minBitrate = audioCaps.getBitrateRange().getLower();

            if (bitrate < minBitrate)
            {
                appendReason(errorMessageBuilder,
                             "bad bitrate, min:" + minBitrate);

                result = false;
            }
        }

        // &= rather than && lets the channel check run, and add its reason, even after a bitrate
        // failure.
        result &= isAudioChannelCountSupported(channels,
                                               codecCapabilities,
                                               errorMessageBuilder);

        return result;
    }

    /**
     * Runs the size, frame rate, maximum size, codec profile and HDR display checks and combines
     * them with &=, so every failing check appends its reason before false is returned.
     */
    private static boolean isVideoSupported(@NonNull final Context context,
                                            @NonNull final String containerMimeType,
                                            int hdrPrimaries,
                                            int hdrMatrixCoefficients,
                                            int hdrTransferCharacteristics,
                                            @NonNull final String codecType,
                                            int width,
                                            int height,
                                            double frameRate,
                                            @NonNull final MediaCodecInfo.CodecCapabilities codecCapabilities,
                                            @NonNull final StringBuilder errorMessageBuilder)
    {
        boolean result = true;

        MediaCodecInfo.VideoCapabilities videoCaps = codecCapabilities.getVideoCapabilities();

        // If both dimensions are given, this takes the size path, and the frame rate is then
        // checked together with the size.
        if (width >= 0 && height >= 0)
        {
            if (!videoCaps.isSizeSupported(width, height))
            {
                appendReason(errorMessageBuilder,
                             "bad size");

                result = false;
            }
            else if ((frameRate >= 0) &&
                     (!videoCaps.areSizeAndRateSupported(width, height, frameRate)))
            {
                appendReason(errorMessageBuilder,
                             "bad size/framerate");

                result = false;
            }
        }
        else if (frameRate >= 0)
        {
            final Range<Integer> inputRange = Range.create((int) frameRate,
                                                           (int) (Math.ceil(frameRate)));

            final Range<Integer> supportedRange = videoCaps.getSupportedFrameRates();

            if (!supportedRange.contains(inputRange))
            {
                final Comparable fromValue = supportedRange.getLower();
                final Comparable toValue = supportedRange.getUpper();

                appendReason(errorMessageBuilder,
                             "bad frame rate, supported:[" + fromValue + "," + toValue + "]");

                result = false;
            }
        }

        // This also applies on the size path. A decoder that accepts 4096x2160 but whose largest
        // listed size is 3840x2160 still fails a width of 4096 with "unsupported width, max:3840".
        Point maxVideoSize = findMaxVideoSize(codecCapabilities);

        // Each dimension is compared on its own and only when it is given, so a negative width or
        // height skips its limit.
        if (width >= 0 && width > maxVideoSize.x)
        {
            appendReason(errorMessageBuilder,
                         "unsupported width, max:" + maxVideoSize.x);

            result = false;
        }

        if (height >= 0 && height > maxVideoSize.y)
        {
            appendReason(errorMessageBuilder,
                         "unsupported height, max:" + maxVideoSize.y);

            result = false;
        }

        // The switch is on the Android MIME type, and each branch passes the codec string, from
        // which the profile helpers parse the expected profile and level. Other video types get no
        // profile check.
        switch (codecType)
        {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                result &= isAvcProfileSupported(containerMimeType,
                                                codecCapabilities,
                                                errorMessageBuilder);
                break;

            case MediaFormat.MIMETYPE_VIDEO_VP8:
                result &= isVp8ProfileSupported(containerMimeType,
                                                codecCapabilities,
                                                errorMessageBuilder);
                break;

            case MediaFormat.MIMETYPE_VIDEO_VP9:
                result &= isVp9ProfileSupported(containerMimeType,
                                                hdrTransferCharacteristics,
                                                codecCapabilities,
                                                errorMessageBuilder);
                break;

            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                result &= isHevcProfileSupported(containerMimeType,
                                                 codecCapabilities,
                                                 hdrTransferCharacteristics,
                                                 errorMessageBuilder);
                break;
        }

        // When CodecUtils classifies the transfer characteristics as HDR, the default display must
        // also report HDR support.
        if (CodecUtils.isHdr(hdrTransferCharacteristics))
        {
            result &= isHdrDisplay(context);
        }

        return result;
    }

    /**
     * Only Display.DEFAULT_DISPLAY is consulted, so another display's HDR ability plays no part.
     */
    private static boolean isHdrDisplay(@NonNull final Context context)
    {
        final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        final Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        return display.isHdr();
    }

    /**
     * The profile comes from characters 5 and 6 of the codec string and the level from characters
     * 9 and 10; for "avc1.640028" these are "64" and "28". A string too short for either part
     * leaves it at Integer.MAX_VALUE. That fails the fallback check, and in the loop only an entry
     * equal to that value could match it.
     */
    private static boolean isAvcProfileSupported(@NonNull final String codecType,
                                                 @Nullable final MediaCodecInfo.CodecCapabilities codecCapabilities,
                                                 @NonNull final StringBuilder errorMessageBuilder)
    {
        int expProfile = Integer.MAX_VALUE;
        int expLevel = Integer.MAX_VALUE;

        if (codecType.length() >= 7)
        {
            expProfile = CodecUtils.avcProfileToAndroidAvcProfile(codecType.substring(5, 7));
        }

        if (codecType.length() >= 11)
        {
            expLevel = CodecUtils.avcLevelToAndroidAvcLevel(codecType.substring(9, 11));
        }

        // One entry whose profile and level both reach or exceed the expected ones is enough, with
        // both compared as plain integers.
        if ((codecCapabilities != null) && (codecCapabilities.profileLevels.length > 0))
        {
            for (MediaCodecInfo.CodecProfileLevel level : codecCapabilities.profileLevels)
            {
                if ((level.profile >= expProfile) &&
                    (level.level >= expLevel))
                {
                    return true;
                }
            }

            appendReason(errorMessageBuilder,
                         "unsupported avc profile/level");

            return false;
        }

        // Without a profile-level list, anything up to AVCProfileHigh and AVCLevel4 is accepted.
        if ((expProfile <= MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) &&
            (expLevel <= MediaCodecInfo.CodecProfileLevel.AVCLevel4))
        {
            return true;
        }

        appendReason(errorMessageBuilder,
                     "bad avc profile/level " + expProfile + " " + expLevel);

        return false;
    }

    /**
     * Unlike the AVC, VP8 and VP9 checks, a missing or empty profile-level list accepts any HEVC
     * stream here.
     */
    private static boolean isHevcProfileSupported(@NonNull final String codecType,
                                                  @Nullable final MediaCodecInfo.CodecCapabilities codecCapabilities,
                                                  int hdrTransferCharacteristics,
                                                  @NonNull final StringBuilder errorMessageBuilder)
    {
        if ((codecCapabilities == null) ||
            (codecCapabilities.profileLevels.length == 0))
        {
            return true;
        }

        // The codec string is split on dots. For "hvc1.2.4.L153.B0" the parts are "hvc1", "2",
        // "4", "L153" and "B0", giving profile part "2" and level part "L153". A string with fewer
        // than four parts is accepted and only logged.
        final String[] codecParts = codecType.split("\\.");

        if (codecParts.length < 4)
        {
            Logger.debug(TAG,
                         "Unknown codec profile/level, assuming to be supported");

            return true;
        }

        // The HDR transfer characteristics are passed along with the profile part when the
        // expected profile is computed.
        final int expProfile = CodecUtils.hevcProfileToAndroidHevcProfile(codecParts[1],
                                                                          hdrTransferCharacteristics);
        final int expLevel = CodecUtils.hevcLevelToAndroidHevcLevel(codecParts[3]);

        for (MediaCodecInfo.CodecProfileLevel level : codecCapabilities.profileLevels)
        {
            if ((level.profile >= expProfile) &&
                (level.level >= expLevel))
            {
                return true;
            }
        }

        appendReason(errorMessageBuilder,
                     "unsupported hevc profile/level");

        return false;
    }

    /**
     * Follows the same scheme as the VP8 check, except that the expected profile is computed with
     * the HDR transfer characteristics. Without a profile-level list, VP9 profiles 0 and 1 are
     * accepted.
     */
    private static boolean isVp9ProfileSupported(@NonNull final String codecType,
                                                 int hdrTransferCharacteristics,
                                                 @Nullable final MediaCodecInfo.CodecCapabilities codecCapabilities,
                                                 @NonNull final StringBuilder errorMessageBuilder)
    {
        final int expProfile = CodecUtils.codecStringToAndroidVp9Profile(codecType, hdrTransferCharacteristics);
        final int expLevel = CodecUtils.codecStringToAndroidVp9Level(codecType);

        if ((codecCapabilities != null) && (codecCapabilities.profileLevels.length > 0))
        {
            for (MediaCodecInfo.CodecProfileLevel level : codecCapabilities.profileLevels)
            {
                if ((level.profile >= expProfile) && (level.level >= expLevel))
                {
                    return true;
                }
            }

            appendReason(errorMessageBuilder,
                         "unsupported vp9 profile/level");

            return false;
        }

        if (expProfile == MediaCodecInfo.CodecProfileLevel.VP9Profile0 ||
            expProfile == MediaCodecInfo.CodecProfileLevel.VP9Profile1)
        {
            return true;
        }

        else
        {
            appendReason(errorMessageBuilder,
                         "bad vp9 profile " + expProfile);
            return false;
        }
    }

    /**
     * Joins reasons with "; " so that several failures read as one line, such as "bad size;
     * unsupported hevc profile/level". The first reason gets no separator.
     */
    private static void appendReason(@NonNull final StringBuilder errorMessageBuilder,
                                     @NonNull final String reason)
    {
        if (errorMessageBuilder.length() > 0)
        {
            errorMessageBuilder.append("; ");
        }

        errorMessageBuilder.append(reason);
    }

    /**
     * Starts from the decoder's reported maximum and overrides it for passthrough types and for
     * single-channel MPEG-L2 decoders. Every other type returns the reported value unchanged.
     */
    private static int getMaxInputChannels(@NonNull final MediaCodecInfo.CodecCapabilities info)
    {
        int channels = info.getAudioCapabilities().getMaxInputChannelCount();

        switch (info.getMimeType())
        {
            case MediaFormat.MIMETYPE_AUDIO_AC3:
            case MediaFormat.MIMETYPE_AUDIO_EAC3:
            case MediaFormat.MIMETYPE_AUDIO_AC4:
            case MediaFormat.MIMETYPE_AUDIO_DTS:
            case MediaFormat.MIMETYPE_AUDIO_DTS_HD:
            // Matches only this exact MIME string with the profile parameter appended; any other
            // spelling falls to the default branch.
            case MediaFormat.MIMETYPE_AUDIO_DTS_HD + ";profile=lbr":
                // Passthrough codecs report the maximum supported channel count
                channels = MAX_SUPPORTED_NUMBER_OF_CHANNELS;
                break;

            // A decoder reporting a single MPEG-L2 channel is treated as able to take 5.1 streams
            case "audio/mpeg-L2":
                if (channels == 1)
                    channels = CHANNELS_IN_5_1_SURROUND_SOUND;
                break;

            // Plain MPEG audio keeps the decoder's own count.
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
            default:
                break;
        }

        return channels;
    }

    /**
     * getMinInputChannelCount is called only on API level S and later; earlier releases assume a
     * minimum of one channel.
     */
    private static int getMinInputChannels(@NonNull final MediaCodecInfo.AudioCapabilities audioCapabilities)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            return audioCapabilities.getMinInputChannelCount();
        }
        else
        {
            return 1;
        }
    }

    /**
     * Returns true only if every codec string is either registered through
     * setAdditionalCodecsSupported or passes isMimeTypeSupported, so an empty array returns true.
     * The outcome is logged at debug level with the full request description.
     */
    public static boolean canPlayType(@NonNull final Context context,
                                      @NonNull final String containerMimeType,
                                      @NonNull final String[] codecs,
                                      int width,
                                      int height,
                                      int bitrate,
                                      int channels,
                                      double framerate,
                                      int hdrPrimaries,
                                      int hdrMatrixCoefficients,
                                      int hdrTransferCharacteristics,
                                      @NonNull final String drmID,
                                      @NonNull final String drmRobustness,
                                      @NonNull final String cryptoblockformat)
    {
        // The description is built once, before the loop, so both log lines describe the same
        // request.
        final String requestDescription = describeRequest(codecs,
                                                          containerMimeType,
                                                          width,
                                                          height,
                                                          bitrate,
                                                          channels,
                                                          framerate,
                                                          hdrPrimaries,
                                                          hdrMatrixCoefficients,
                                                          hdrTransferCharacteristics,
                                                          drmID,
                                                          drmRobustness,
                                                          cryptoblockformat);

        final StringBuilder errorMessageBuilder = new StringBuilder();

        for (String currentType : codecs)
        {
            // Codecs registered as additionally supported skip the capability check
            if (additionalCodecs != null)
            {
                boolean codecSupported = false;

                // The comparison is exact and case-sensitive, so "AVC1" does not match a
                // registered "avc1".
                for (String codec : additionalCodecs)
                {
                    if (codec.equals(currentType))
                    {
                        codecSupported = true;
                        break;
                    }
                }

                if (codecSupported)
                {
                    continue;
                }
            }

            // The first failing codec ends the loop with false, so later codecs are not checked
            // and add no reasons.
            if (!isMimeTypeSupported(context,
                                     containerMimeType,
                                     currentType,
                                     width,
                                     height,
                                     bitrate,
                                     channels,
                                     framerate,
                                     hdrPrimaries,
                                     hdrMatrixCoefficients,
                                     hdrTransferCharacteristics,
                                     drmID,
                                     drmRobustness,
                                     cryptoblockformat,
                                     errorMessageBuilder))
            {
                Logger.debug(TAG,
                             "NOT supported: %s, resultInfo: %s",
                             requestDescription,
                             errorMessageBuilder.toString());

                return false;
            }
        }

        // On success the builder's contents are still logged, as a warning.
        Logger.debug(TAG,
                     "supported: %s, warning: %s",
                     requestDescription,
                     errorMessageBuilder);

        return true;
    }

    /**
     * Rejects non-video formats with PipelineFatalError. Otherwise it returns the largest listed
     * size the matching decoder supports, or a copy of 1280x720 when no capabilities are found.
     */
    @NonNull
    public static Point getMaxSupportedVideoSizeForMediaFormat(@NonNull final MediaFormat mediaFormat)
    {
        if (!CodecUtils.isVideo(mediaFormat))
        {
            throw new PipelineFatalError("Invalid media format: " + mediaFormat);
        }

        final MediaCodecInfo.CodecCapabilities codecCapabilities =
            CodecUtils.getCodecCapabilitiesForMediaFormat(mediaFormat,
                                                          false);
        if (codecCapabilities != null)
        {
            return findMaxVideoSize(codecCapabilities);
        }

        return new Point(defaultMaxVideoSize);
    }

    public static double getPlaybackSpeedMin()
    {
        return MIN_SUPPORTED_PLAYBACK_SPEED;
    }

    public static double getPlaybackSpeedMax()
    {
        return MAX_SUPPORTED_PLAYBACK_SPEED;
    }

    /**
     * A count of -1 is accepted as not given. Any other value, including other negatives, must lie
     * between getMinInputChannels and getMaxInputChannels. For example, 8 channels on an AC3
     * decoder stay within the maximum, since passthrough types report 8.
     */
    public static boolean isAudioChannelCountSupported(int audioChannelCount,
                                                       @NonNull final MediaCodecInfo.CodecCapabilities codecCapabilities,
                                                       @NonNull final StringBuilder errorMessageBuilder)
    {
        if (audioChannelCount == -1)
        {
            return true;
        }

        final int minInputChannels = getMinInputChannels(codecCapabilities.getAudioCapabilities());

        if (audioChannelCount < minInputChannels)
        {
            appendReason(errorMessageBuilder,
                         "bad number of channels, min: " + minInputChannels);

            return false;
        }

        final int maxInputChannels = getMaxInputChannels(codecCapabilities);

        if (audioChannelCount > maxInputChannels)
        {
            appendReason(errorMessageBuilder,
                         "bad number of channels, max:" + maxInputChannels);

            return false;
        }

        return true;
    }

    /**
     * Stores the array reference as given in shared static state, so later edits to the array
     * change what canPlayType accepts. Passing null turns the bypass off.
     */
    public static void setAdditionalCodecsSupported(@Nullable final String[] codecs)
    {
        additionalCodecs = codecs;
    }
}
