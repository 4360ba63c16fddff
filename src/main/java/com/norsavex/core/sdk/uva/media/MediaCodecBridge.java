/*
 * Wraps one android.media.MediaCodec so that pipeline code sees a single checked exception type.
 * Most forwarding methods call the codec inside a try-with-resources TraceEvent labelled with the
 * logger id, while a few call it directly. Any Exception the codec throws becomes a
 * MediaCodecException whose message names the failed method and whose cause is the original. The
 * codec is created by name in the private constructor, which is reached only through
 * createByCodecName. Callers then drive it through MediaCodec's configure, start, queue/dequeue,
 * release-buffer, flush, stop and release sequence.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;

import org.chromium.base.TraceEvent;

public class MediaCodecBridge {
    private final Logger logger;
    /**
     * Assigned only in the constructor, which throws rather than return with it unset, so the
     * other methods use it without a null check.
     */
    private MediaCodec codec;


    public static MediaCodecBridge createByCodecName(String name, String parentId) throws MediaCodecException {
        return new MediaCodecBridge(name, parentId);
    }


    public static boolean isSettingAudioPresentationAvailable() {
        // Gates setAudioPresentation, which MediaCodec offers only from API 29 (Q).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }


    private MediaCodecBridge(String name, String parentId) throws MediaCodecException {
        logger = Logger.make(getClass().getSimpleName(), parentId);

        logDebug("createByCodecName(%s)", name);
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodecBridge.createByCodecName", logger.getId())) {
            codec = MediaCodec.createByCodecName(name);
        } catch (Exception exception) {
            // Any Exception is wrapped, for example the IOException MediaCodec raises when it
            // cannot create the named codec, and the requested name is kept in the message.
            throw new MediaCodecException(String.format("Failed to create MediaCodec with name '%s'", name), exception);
        }
    }


    public void configure(MediaFormat format, Surface surface, MediaCryptoBridge crypto, int flags) throws MediaCodecException {
        logDebug("configure(%s, %s)", format, crypto);
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.configure", logger.getId())) {
            // A null crypto configures the codec for clear content; otherwise the wrapped
            // MediaCrypto is unwrapped and passed on.
            codec.configure(format, surface, crypto == null ? null : crypto.getCrypto(), flags);
        } catch (Exception e) {
            throwFailure("configure", e);
        }
    }


    public int dequeueInputBuffer(long timeoutUs) throws MediaCodecException {
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.dequeueInputBuffer", logger.getId())) {
            // Returns a buffer index or a negative MediaCodec status such as INFO_TRY_AGAIN_LATER,
            // passed through unchanged.
            return codec.dequeueInputBuffer(timeoutUs);
        } catch (Exception e) {
            throwFailure("dequeueInputBuffer", e);
            // Never reached, because throwFailure always throws; the return exists only because
            // the compiler cannot see that.
            return 0;
        }
    }


    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) throws MediaCodecException {
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.dequeueOutputBuffer", logger.getId())) {
            // Fills info for the returned index; negative results are MediaCodec INFO_* codes and
            // must be handled before the result is used to index the buffer arrays.
            return codec.dequeueOutputBuffer(info, timeoutUs);
        } catch (Exception e) {
            throwFailure("dequeueOutputBuffer", e);
            return 0;
        }
    }


    public void flush() throws MediaCodecException {
        logDebug("flush");
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.flush", logger.getId())) {
            // Discards all queued input and pending output, so buffer indices obtained before this
            // call are no longer valid.
            codec.flush();
        } catch (Exception e) {
            throwFailure("flush", e);
        }
    }


    public MediaCodecInfo getCodecInfo() throws MediaCodecException {
        try {
            return codec.getCodecInfo();
        } catch (Exception e) {
            throwFailure("getCodecInfo", e);
            return null;
        }
    }


    public ByteBuffer[] getInputBuffers() throws MediaCodecException {
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.getInputBuffers", logger.getId())) {
            return codec.getInputBuffers();
        } catch (Exception e) {
            throwFailure("getInputBuffers", e);
            return null;
        }
    }


    public String getName() throws MediaCodecException {
        try {
            return codec.getName();
        } catch (Exception e) {
            throwFailure("getName", e);
            return null;
        }
    }


    public ByteBuffer[] getOutputBuffers() throws MediaCodecException {
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.getOutputBuffers", logger.getId())) {
            return codec.getOutputBuffers();
        } catch (Exception e) {
            throwFailure("getOutputBuffers", e);
            return null;
        }
    }


    public MediaFormat getOutputFormat() throws MediaCodecException {
        try {
            return codec.getOutputFormat();
        } catch (Exception e) {
            throwFailure("getOutputFormat", e);
            return null;
        }
    }


    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags)
            throws MediaCodecException {
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.queueInputBuffer", logger.getId())) {
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } catch (Exception e) {
            throwFailure("queueInputBuffer", e);
        }
    }


    public void queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs, int flags)
            throws MediaCodecException {
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.queueSecureInputBuffer", logger.getId())) {
            codec.queueSecureInputBuffer(index, offset, info, presentationTimeUs, flags);
        } catch (Exception e) {
            throwFailure("queueSecureInputBuffer", e);
        }
    }


    public void release() {
        logDebug("release");
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.release", logger.getId())) {
            // There is no catch here, so an exception from release propagates as it is rather than
            // as a MediaCodecException.
            codec.release();
        }
    }


    public void releaseOutputBuffer(int index, boolean render) throws MediaCodecException {
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.releaseOutputBuffer", logger.getId())) {
            // When render is true the buffer is sent to the configured Surface; when it is false
            // the buffer is only returned to the codec.
            codec.releaseOutputBuffer(index, render);
        } catch (Exception e) {
            throwFailure("releaseOutputBuffer", e);
        }
    }


    public void releaseOutputBuffer(int index, long renderTimestampNs) throws MediaCodecException {
        try (TraceEvent traceEvent = TraceEvent.d("MediaCodec.releaseOutputBuffer", logger.getId())) {
            // Renders the buffer at the given timestamp, which is in System.nanoTime terms.
            codec.releaseOutputBuffer(index, renderTimestampNs);
        } catch (Exception e) {
            throwFailure("releaseOutputBuffer", e);
        }
    }


    public void setAudioPresentation(AudioPresentation presentation) throws MediaCodecException {
        if (!isSettingAudioPresentationAvailable()) {
            // Thrown before the codec is touched, and thrown as a PipelineFatalError rather than a
            // MediaCodecException.
            throw new PipelineFatalError(formatFailure("setAudioPresentation") +
                    String.format(" Android API >= %s is required.", Build.VERSION_CODES.Q));
        }

        try {
            // A null presentation raises a NullPointerException here, which the catch turns into a
            // MediaCodecException.
            logDebug("setAudioPresentation(id:%s)", presentation.getPresentationId());
            codec.setAudioPresentation(presentation);
        } catch (Exception e) {
            throwFailure("setAudioPresentation", e);
        }
    }


    public void start() throws MediaCodecException {
        logDebug("start");
        try {
            codec.start();
        } catch (Exception e) {
            throwFailure("start", e);
        }
    }


    public void stop() throws MediaCodecException {
        logDebug("stop");
        try {
            codec.stop();
        } catch (Exception e) {
            throwFailure("stop", e);
        }
    }


    private void logDebug(String format, Object... args) {
        // Prefixes every debug line with "MediaCodec.", giving lines such as "MediaCodec.flush".
        logger.d("MediaCodec.%s", String.format(format, args));
    }


    private String formatFailure(String methodName) { return String.format("MediaCodec.%s() failed.", methodName); }


    private void throwFailure(String methodName, Exception e) throws MediaCodecException {
        // Always throws, and keeps e as the cause so the platform failure's stack stays available.
        throw new MediaCodecException(formatFailure(methodName), e);
    }
}
