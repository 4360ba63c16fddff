/*
 * Creates the platform-backed objects the pipeline uses: codecs, audio tracks, audio converters
 * and track wrappers. Each one is given this factory's logger id as its parent id, so their log
 * lines share that id. Codec creation picks a name from the format and may try a secure variant of
 * it first. Audio track creation retries with growing delays and rethrows the last failure if
 * every attempt fails.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.norsavex.core.sdk.uva.drm.DrmCapabilities;

import org.chromium.base.TraceEvent;

/** Factory class that allows components of the pipeline to create lower-level delegates */
public class MediaFactory {
    private final Logger logger;


    public MediaFactory(String parentId) {
        logger = Logger.make(getClass().getSimpleName(), parentId);
    }


    public MediaCodecBridge createCodec(MediaFormat format, boolean secure, String parentId) throws MediaCodecException {
        String codecName = CodecUtils.getCodecNameForMediaFormat(format, secure);
        PipelineFatalError.throwIf(codecName == null, logger.getId(),
                "Expecting CodecUtils.getCodecNameForMediaFormat to never return null");

        // On devices that need it, encrypted content first tries the codec name with ".secure"
        // appended; if that fails, the plain name below is tried and its failure is the one
        // thrown.
        if (isSecureSuffixRequired(secure)) {
                try {
                    return MediaCodecBridge.createByCodecName(codecName + ".secure", parentId);
                } catch (MediaCodecException e) {
                    logger.d("createCodec(%s), failed to create %s.secure codec, fallback to %s",
                            format, codecName, codecName);
                }
        }

        return MediaCodecBridge.createByCodecName(codecName, parentId);
    }


    public AndroidTrack createAndroidTrack(long trackDescriptorPointer) {
        return new AndroidTrack(trackDescriptorPointer, logger.getId());
    }


    public AudioTrackBridge createAudioTrack(int sampleRateInHz, int encoding, int channelConfig, int bufferSizeInBytes) {
        logger.d("createAudioTrack(sampleRate:%s, encoding:%s, channelConfig:%s), bufferSize:%s",
                sampleRateInHz, encoding, channelConfig, bufferSizeInBytes);

        TraceEvent.b("MediaFactory.createAudioTrack");
        int delayMs = 10;

        // i counts attempts: at most 10 builds, with the last exception rethrown after the tenth
        // failure and nine sleeps in between.
        for (int i = 10; ; ) {
            try {
                try {
                    return new AudioTrackBridge(buildAudioTrack(sampleRateInHz, encoding, channelConfig, bufferSizeInBytes),
                            logger.getId());
                } catch (Exception e) {
                    if (--i <= 0) {
                        logger.w("createAudioTrack() failed");
                        throw e;
                    }

                    logger.w(e, "createAudioTrack() attempt failed, try again in %sms", delayMs);

                    // wait before the next attempt, with a growing delay
                    SystemClock.sleep(delayMs);
                }
            } finally {
                TraceEvent.c("MediaFactory.createAudioTrack");
            }
            // The compound assignment truncates to int, so the sleeps run 10, 16, 25, 40, 64, 102,
            // 163, 260 and 416 ms, about 1.1 s in total before the final attempt.
            delayMs *= 1.6;
        }
    }


    public AndroidAudioConverter createAudioConverter(int inputSampleRate, int inputEncoding, int inputChannelCount,
                                                      int outputSampleRate, int outputChannelCount) {
        return new AndroidAudioConverter(inputSampleRate, inputEncoding, inputChannelCount,
                outputSampleRate, outputChannelCount, logger.getId());
    }


    private static AudioTrack buildAudioTrack(int sampleRateInHz,
                                              int encoding,
                                              int channelMask,
                                              int bufferSizeInBytes) {

        // Streaming mode has the caller write data incrementally, with bufferSizeInBytes as the
        // track's internal buffer; the attributes mark the content as music.
        return new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(encoding)
                        .setSampleRate(sampleRateInHz)
                        .setChannelMask(channelMask)
                        .build())
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
    }


    private static boolean isSecureSuffixRequired(boolean encrypted) {
        // Both conditions must hold, so unencrypted content never gets the suffix.
        return encrypted && DrmCapabilities.doesDeviceRequireMediaCodecSecureSuffix();
    }
}
