/*
 * Builds the MediaFormat objects that audio and video decoders are configured with.
 * createAudioMediaFormat and createVideoMediaFormat each create the base format and add
 * mime-specific keys. Both finish in setCodecSpecificData, which stores copies of up to three
 * codec-config buffers. Video formats also get max-width, max-height and, for known codecs, a
 * max-input-size from applyVideoLimits; AAC formats may have their first config byte rewritten to
 * report AAC LC. The builders have no Java caller in this class, which the JNINamespace annotation
 * ties to native code.
 */
package com.norsavex.core.sdk.uva.media;

import android.graphics.Point;
import android.media.AudioPresentation;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Rational;

import com.norsavex.core.shared.DeviceTypeUtils;

import java.nio.ByteBuffer;

import org.jni_zero.JNINamespace;

@JNINamespace("uvabackend::media")
class AndroidMediaFormatUtils {
    /**
     * For AAC, the top five bits of the first config byte are the audio object type. Type 1 (Main)
     * is rewritten to type 2 (LC) while the low three bits are kept, so 0x0a becomes 0x12; other
     * types are written back unchanged. The caller's buffer is modified in place, and non-AAC mime
     * types return null.
     */
    private static ByteBuffer overrideAudioObjectType(String mimeType, ByteBuffer codecConfigData) {
        if (mimeType.equals("audio/mp4a-latm")) {
            int firstByte = codecConfigData.get();
            // get() advanced the position; rewinding keeps the buffer readable from the start.
            codecConfigData.rewind();
            int audioObjectType = (firstByte & 0xF8) >> 3;
            byte audioType;
            if (audioObjectType == 1) {
                Logger.warning("AndroidMediaFormatUtils",
                        "overrideAudioObjectTypeIfNeeded(%s) detected audio object type: AAC Main profile, but assuming AAC LC",
                        mimeType);
                audioType = (byte) ((firstByte & 0x7) | 0x10);
            } else {
                audioType = codecConfigData.get(0);
            }
            codecConfigData.put(0, audioType);
            return codecConfigData;
        } else {
            return null;
        }
    }

    private static void applyVideoLimits(MediaFormat format, int width, int height) {
        Point maxVideoSize;

        // Codec dimensions win when both are positive; otherwise the capability lookup supplies
        // them.
        if (width > 0 && height > 0) {
            maxVideoSize = new Point(width, height);
        } else {
            maxVideoSize = PlayerCapabilities.getMaxSupportedVideoSizeForMediaFormat(format);
        }
        int maxWidth = maxVideoSize.x;
        int maxHeight = maxVideoSize.y;

        format.setInteger("max-width", maxWidth);
        format.setInteger("max-height", maxHeight);

        // Example for video/avc at 1920x1080: 120 by 68 macroblocks of 16x16 give 2088960 pixels,
        // and 2088960 * 3 / 4 = 1566720 bytes. HEVC and VP9 keep divisor 4, so they get pixels * 3
        // / 8.
        int maxInputSize = 0;
        int divisor = 4;

        switch(format.getString("mime")) {
            case "video/hevc":
            case "video/x-vnd.on2.vp9":
                maxInputSize = (maxWidth * maxHeight);
                break;
            case "video/3gpp":
            case "video/mp4v-es":
            case "video/x-vnd.on2.vp8":
                maxInputSize = maxWidth * maxHeight;
                divisor = 2;
                break;
            case "video/avc":
                maxInputSize = (maxWidth + 15) / 16 * ((maxHeight + 15) / 16) * 16 * 16;
                divisor = 2;
                break;
            // Other mime types keep the max-width and max-height already set but get no
            // max-input-size.
            default:
                return;
        }
        // 1.5 bytes per pixel, divided by the minimum compression ratio
        maxInputSize = maxInputSize * 3 / (divisor * 2);

        format.setInteger("max-input-size", maxInputSize);
    }

    /**
     * Null buffers are skipped, so only the csd keys that have data are set; each stored buffer is
     * a fresh heap copy.
     */
    private static MediaFormat setCodecSpecificData(ByteBuffer csd0, ByteBuffer csd1,
                                                    ByteBuffer csd2, MediaFormat format) {
        if (csd0 != null) {
            format.setByteBuffer("csd-0", copyBuffer(csd0));
        }
        if (csd1 != null) {
            format.setByteBuffer("csd-1", copyBuffer(csd1));
        }
        if (csd2 != null) {
            format.setByteBuffer("csd-2", copyBuffer(csd2));
        }
        return format;
    }

    /**
     * Copies from index 0 up to the source's limit, then flips so the copy reads from 0 to the
     * copied length. The source's position ends at its limit.
     */
    private static ByteBuffer copyBuffer(ByteBuffer codecConfigData) {
        ByteBuffer buffer = ByteBuffer.allocate(codecConfigData.capacity());
        codecConfigData.rewind();
        buffer.put(codecConfigData);
        buffer.flip();
        return buffer;
    }

    private static MediaFormat createAudioMediaFormat(String mimeType, int sampleRate, int channelCount,
                                                      ByteBuffer csd0, ByteBuffer csd1, ByteBuffer csd2) {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);

        // AAC input is flagged as ADTS and gets the object type override; AC-4 gets ac4-is-sync
        // set; other audio types get neither.
        if (mimeType.equals("audio/mp4a-latm")) {
            format.setInteger("is-adts", 1);
            ByteBuffer newCSD0 = overrideAudioObjectType(mimeType, csd0);
            if (newCSD0 != null) {
                csd0 = newCSD0;
            }
        } else if (mimeType.equals("audio/ac4")) {
            format.setInteger("ac4-is-sync", 1);
        }

        return setCodecSpecificData(csd0, csd1, csd2, format);
    }

    /**
     * Uses the platform builder from API 29 (Q). On API 28, only devices for which
     * DeviceTypeUtils.isFireTv() is true use AudioPresentationBuilder; all others log a warning
     * and return null.
     */
    private static AudioPresentation createAudioPresentation(int id) {
        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= Build.VERSION_CODES.Q) {
            return AudioPresentationBuilders.createBuilder(id).build();
        } else if (sdk >= Build.VERSION_CODES.P && DeviceTypeUtils.isFireTv()) {
            return AudioPresentationBuilder.build(id);
        } else {
            Logger.warning("AndroidMediaFormatUtils",
                    "createAudioPresentation(%s) Android version is too old to use NGA AudioPresentation",
                    id);
            return null;
        }
    }

    private static MediaFormat createVideoMediaFormat(String mimeType, int width, int height,
                                                      int codecWidth, int codecHeight,
                                                      int par_width, int par_height,
                                                      ByteBuffer csd0, ByteBuffer csd1,
                                                      ByteBuffer csd2) {
        // The format takes the display width and height, while the codec dimensions only feed the
        // size limits; zero codec dimensions fall back to the capability lookup.
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        CodecUtils.setSampleAspectRatioInMediaFormat(format, new Rational(par_width, par_height));

        applyVideoLimits(format, codecWidth, codecHeight);

        return setCodecSpecificData(csd0, csd1, csd2, format);
    }
}
