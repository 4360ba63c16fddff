/*
 * One unit of stream input: its kind, crypto info, duration, size and presentation time, plus a
 * getData that takes a caller-supplied ByteBuffer.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodec;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public interface Sample
{
    int KIND_INVALID = -1;
    int KIND_DATA = 0;
    int KIND_NEW_FORMAT = 1;
    int KIND_END_OF_STREAM = 2;

    int getKind();

    MediaCodec.CryptoInfo getCryptoInfo();

    long getDuration();

    int getDataSize();

    long getPresentationTime();

    void getData(@NonNull final ByteBuffer bb);
}
