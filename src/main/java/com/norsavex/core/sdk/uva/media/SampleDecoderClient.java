/*
 * Callbacks a decoder uses to report errors, input format changes, decoded output, buffering and
 * end of stream, and to ask for a MediaCodecBridge and DRM session data. onDecodedDataAvailable
 * receives a SampleDecoderDataBuffer and returns a long. The buffering and end-of-stream callbacks
 * default to doing nothing.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

interface SampleDecoderClient
{
    /**
     * Three distinct negative values of the same long type that onDecodedDataAvailable returns.
     */
    long BUFFER_RELEASE_TIME_DROP = -1;
    long BUFFER_RELEASE_TIME_TRY_AGAIN_LATER = -2;
    long BUFFER_RELEASE_TIME_NOW = -3;

    void onError(@NonNull final Exception exception);

    void onInputFormatChanged(long uploadPosition,
                              @NonNull final MediaFormat mediaFormat,
                              @NonNull final Sample sample,
                              boolean resetCodec);

    long onDecodedDataAvailable(@NonNull final SampleDecoderDataBuffer decoderBuffer);

    MediaCodecBridge createMediaCodec(@NonNull final MediaFormat mediaFormat,
                                      @Nullable final MediaCryptoBridge mediaCrypto,
                                      boolean secureDecoderRequired) throws MediaCodecException;

    default void onBuffered()
    {
    }

    default void onEndOfStream(long positionUs)
    {
    }

    default void onEndOfStreamCanceled()
    {
    }

    boolean isContentProtected(@Nullable final MediaCryptoBridge mediaCrypto,
                               @NonNull final MediaFormat mediaFormat);

    boolean canUpdateDrmSession();

    @Nullable
    byte[] findDrmSessionIDbyKeyID(@NonNull final byte[] keyID);
}
