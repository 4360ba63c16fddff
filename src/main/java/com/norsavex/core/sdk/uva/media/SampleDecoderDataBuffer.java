/*
 * Holds one decoder output buffer: timing and flag metadata in Info, its MediaFormat, an optional
 * AudioPresentation, optional ByteBuffer data, an index and a sequence number. Factory hands out
 * pooled instances, fills every field and stamps each one with the next sequence number, and takes
 * them back through recycle. PTS_COMPARATOR orders buffers by presentation time, puts
 * end-of-stream buffers last and breaks ties by sequence number, so buffers with equal times keep
 * the order in which they were obtained.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

class SampleDecoderDataBuffer
{
    /**
     * Mutable metadata record, one per buffer, reused across pool cycles, so a caller still
     * holding it sees the next obtain overwrite it.
     */
    public static class Info
    {
        public long                 presentationTimeUs;
        public long                 durationUs;
        public int                  offset;
        public int                  size;
        public int                  flags;
    }

    private final Info              info;
    private MediaFormat             mediaFormat;
    private AudioPresentation       audioPresentation;
    private ByteBuffer              data;
    private int                     index;
    private long                    seqNumber;

    /**
     * Buffers flagged BUFFER_FLAG_END_OF_STREAM compare equal to each other and greater than any
     * other buffer, whatever their times.
     */
    public static final Comparator<SampleDecoderDataBuffer> PTS_COMPARATOR = new Comparator<SampleDecoderDataBuffer>()
    {
        @Override
        public int compare(@NonNull final SampleDecoderDataBuffer d1,
                           @NonNull final SampleDecoderDataBuffer d2)
        {
            final Info info1 = SampleDecoderDataBuffer.getInfoOf(d1);
            final boolean ready1 = (info1.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

            final Info info2 = SampleDecoderDataBuffer.getInfoOf(d2);
            final boolean ready2 = (info2.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

            if (ready1 && ready2)
            {
                return 0;
            }

            if (ready1)
            {
                return 1;
            }

            if (ready2)
            {
                return -1;
            }

            // For data buffers with times 2000 and 1000, Long.compare gives a positive value and
            // the 1000 buffer sorts first.
            if (info1.presentationTimeUs != info2.presentationTimeUs)
            {
                return Long.compare(info1.presentationTimeUs, info2.presentationTimeUs);
            }

            // here presentationTimeUs are the same - so check seqNumber

            if (d1 == d2)
            {
                return 0;
            }

            // Equal times fall back to sequence numbers: sequence 5 against 7 gives -2, so the
            // buffer obtained first sorts first.
            return (int) (SampleDecoderDataBuffer.getSeqNumberOf(d1) -
                          SampleDecoderDataBuffer.getSeqNumberOf(d2));
        }
    };

    public static class Factory
    {
        /**
         * Raw FIFO of recycled buffers; obtain takes the oldest returned one, or creates a new
         * buffer when the queue is empty.
         */
        private final Queue pool;
        /**
         * Static, so the numbers rise across all Factory instances, not per factory, and the first
         * buffer obtained gets 0.
         */
        private static long nextSeqNumber;

        public Factory()
        {
            pool = new LinkedList();
        }

        public SampleDecoderDataBuffer obtain(long pts,
                                              long duration,
                                              int offset,
                                              int size,
                                              int flags,
                                              @NonNull final MediaFormat mediaFormat,
                                              @Nullable final AudioPresentation audioPresentation,
                                              int index)
        {
            // Every field is overwritten below, so a recycled buffer carries over only its Info
            // object. Data is reset to null and must be set again through setData.
            SampleDecoderDataBuffer newBuffer = (SampleDecoderDataBuffer) pool.poll();

            if (newBuffer == null)
            {
                newBuffer = new SampleDecoderDataBuffer();
            }

            Info info = SampleDecoderDataBuffer.getInfoOf(newBuffer);
            info.presentationTimeUs = pts;
            info.durationUs = duration;
            info.offset = offset;
            info.size = size;
            info.flags = flags;

            SampleDecoderDataBuffer.setMediaFormat(newBuffer,
                                                   mediaFormat);
            SampleDecoderDataBuffer.setAudioPresentation(newBuffer,
                                                         audioPresentation);
            SampleDecoderDataBuffer.setBufferData(newBuffer,
                                                  null);
            SampleDecoderDataBuffer.setIndex(newBuffer,
                                             index);
            SampleDecoderDataBuffer.setSeqNumber(newBuffer,
                                                 nextSeqNumber++);
            return newBuffer;
        }

        /**
         * Fields stay as they are until the next obtain. Each buffer must go back at most once per
         * obtain, or the pool would hand the same object out twice.
         */
        public void recycle(@NonNull final SampleDecoderDataBuffer buffer)
        {
            pool.offer(buffer);
        }
    }

    /**
     * Private, so instances come only from Factory.obtain.
     */
    private SampleDecoderDataBuffer()
    {
        info = new Info();
    }

    /**
     * These package-level static accessors let the comparator and Factory reach private state
     * without public setters.
     */
    static Info getInfoOf(@NonNull final SampleDecoderDataBuffer buffer)
    {
        return buffer.info;
    }

    static long getSeqNumberOf(@NonNull final SampleDecoderDataBuffer buffer)
    {
        return buffer.seqNumber;
    }

    static void setMediaFormat(@NonNull final SampleDecoderDataBuffer buffer,
                               @NonNull final MediaFormat mediaFormat)
    {
        buffer.mediaFormat = mediaFormat;
    }

    static void setAudioPresentation(@NonNull final SampleDecoderDataBuffer buffer,
                                     @Nullable final AudioPresentation audioPresentation)
    {
        buffer.audioPresentation = audioPresentation;
    }

    static void setBufferData(@NonNull final SampleDecoderDataBuffer buffer,
                              @Nullable final ByteBuffer data)
    {
        buffer.data = data;
    }

    static void setIndex(@NonNull final SampleDecoderDataBuffer buffer,
                         int index)
    {
        buffer.index = index;
    }

    static void setSeqNumber(@NonNull final SampleDecoderDataBuffer buffer,
                             long seqNumber)
    {
        buffer.seqNumber = seqNumber;
    }

    public AudioPresentation getAudioPresentation()
    {
        return audioPresentation;
    }

    @Nullable
    public ByteBuffer getData()
    {
        return data;
    }

    public int getIndex()
    {
        return index;
    }

    public Info getInfo()
    {
        return info;
    }

    public MediaFormat getMediaFormat()
    {
        return mediaFormat;
    }

    /**
     * Public setter for the data, which obtain leaves null.
     */
    public void setData(@Nullable final ByteBuffer data)
    {
        this.data = data;
    }

    /**
     * Debug text of every field except the audio presentation.
     */
    @Override
    public String toString()
    {
        return "{" +
               "info.presentationTimeUs: " + info.presentationTimeUs +
               ", info.durationUs: " + info.durationUs +
               ", info.offset: " + info.offset +
               ", info.size: " + info.size +
               ", info.flags: " + info.flags +
               ", mediaFormat: " + mediaFormat +
               ", data: {" + data + "}" +
               ", index: " + index +
               ", seqNumber: " + seqNumber +
               "}";
    }
}
