/*
 * Creates and starts a decoder codec off the calling thread and hands the result back to a Client.
 * schedule() builds a fresh CodecInfoDelegate and submits an InitializeMediaCodecRunnable. The
 * runnable asks the SampleDecoderClient for a codec, starts it, records either the codec or the
 * exception in the delegate, and posts the delegate's completion method to the pipeline thread.
 * That method clears the initializer, so isRunning() returns false and a new schedule() is
 * accepted, before it calls the client. cancel() instead flags the delegate so that completion is
 * ignored, and when the task has already completed it returns the codec directly to its own
 * caller.
 */
package com.norsavex.core.sdk.uva.media;

import static com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread;
import static com.norsavex.core.sdk.uva.util.ThreadUtils.postToThreadPoolAndGetTask;

import android.media.MediaFormat;

import java.util.concurrent.FutureTask;

import org.chromium.base.ThreadUtils;

class MediaCodecInitializer {
    private SampleDecoderClient decoderClient;
    private CodecInfoDelegate codecInfo;
    private final Logger logger;
    private Client client;

    private final ThreadUtils.a_2 threadGuard = new ThreadUtils.a_2();
    /**
     * Non-null from schedule() until reset(); it serves as the busy flag for schedule() and
     * isRunning().
     */
    private FutureTask initTask;


    public MediaCodecInitializer(SampleDecoderClient decoderDelegate, Client codecInfoDelegate, String parentId) {
        decoderClient = decoderDelegate;
        client = codecInfoDelegate;
        logger = Logger.make(getClass().getSimpleName(), parentId);
        reset();
    }


    public interface Client {
        void onMediaCodecInitialized(MediaCodecBridge mediaCodec);
        void onMediaCodecInitializationFailed(Exception exception);
    }


    public MediaCodecBridge cancel() {
        logger.d("cancel()");
        threadGuard.a();

        if (initTask == null) return null;

        // Flagging the delegate first makes an already posted completion return early, so it never
        // calls the client.
        codecInfo.cancel();

        // cancel(false) never interrupts a running task and returns false only when the task has
        // already completed.
        if (initTask.cancel(false)) {
            reset();
            return null;
        }

        // Wait for task to finish, won't be canceled
        return awaitMediaCodec();
    }


    public boolean isRunning() {
        threadGuard.a();
        return initTask != null;
    }


    public boolean schedule(MediaFormat format, MediaCryptoBridge crypto, boolean secure) {
        logger.d("schedule(%s, %s)", format, crypto);
        threadGuard.a();
        if (initTask != null) {
            // already initializing
            return false;
        }

        // A new delegate for each attempt, so the cancelled flag of one attempt cannot silence a
        // later one.
        codecInfo = new CodecInfoDelegate(client);
        initTask = postToThreadPoolAndGetTask(
                new InitializeMediaCodecRunnable(format, crypto, decoderClient, codecInfo, secure));

        return true;
    }


    private MediaCodecBridge awaitMediaCodec() {
        MediaCodecBridge mediaCodec = null;

        try {
            // wait for the initialization task to finish
            initTask.get();

            // This is null when the runnable recorded an exception instead of a codec, and the
            // caller then receives null.
            mediaCodec = codecInfo.getMediaCodec();

        } catch (Throwable exception) {
            logger.w("getMediaCodec() error while waiting for MediaCodecBridge to be initialized");
            // Failures while waiting are reported to the decoder client rather than thrown, and
            // null is returned.
            decoderClient.onError(new RuntimeException(exception));
        } finally {
            // Runs on every path, so the initializer accepts a new schedule() afterwards.
            reset();
        }

        return mediaCodec;
    }


    private void reset() {
        codecInfo = null;
        initTask = null;
    }


    private final static class InitializeMediaCodecRunnable implements Runnable {
        private boolean secure;
        private SampleDecoderClient decoderClient;
        private CodecInfoDelegate delegate;
        private MediaCryptoBridge crypto;
        private MediaFormat format;


        private InitializeMediaCodecRunnable(MediaFormat format, MediaCryptoBridge crypto,
                                             SampleDecoderClient decoderClient,
                                             CodecInfoDelegate delegate, boolean secure) {
            this.format = format;
            this.crypto = crypto;
            this.decoderClient = decoderClient;
            this.delegate = delegate;
            this.secure = secure;
        }


        @Override public void run() {
            MediaCodecBridge mediaCodec = null;

            try {
                mediaCodec = decoderClient.createMediaCodec(format, crypto, secure);

                mediaCodec.start();
                delegate.setCodec(mediaCodec);

            } catch (Exception exception) {
                // Releases a codec that was created but failed to start, so it is not left open.
                if (mediaCodec != null) {
                    mediaCodec.release();
                }

                delegate.setException(exception);

            } finally {
                // Posted in finally, so the pipeline thread is notified on success and on failure
                // alike.
                postToPipelineThread(delegate::onMediaCodecInitializationFinished);
            }
        }
    }


    static void resetInitializer(MediaCodecInitializer initializer) { initializer.reset(); }


    public class CodecInfoDelegate {
        private Client client;
        private MediaCodecBridge codec;
        private Exception exception;
        private final ThreadUtils.a_2 guard = new ThreadUtils.a_2();
        /**
         * Set by cancel(); once it is true the completion callback does nothing, and whoever
         * called cancel() handles the outcome.
         */
        private boolean cancelled;


        public CodecInfoDelegate(Client client) {
            this.client = client;
            this.cancelled = false;
        }


        public void cancel() {
            guard.a();
            this.cancelled = true;
        }


        public MediaCodecBridge getMediaCodec() {
            guard.a();
            return codec;
        }


        public void onMediaCodecInitializationFinished() {
            guard.a();

            if (cancelled) {
                return;
            }

            // The initializer is cleared before the client runs, so the client may call schedule()
            // again from inside its callback.
            resetInitializer(MediaCodecInitializer.this);

            // The runnable sets exactly one of codec and exception, so a null codec means failure.
            if (codec == null) {
                client.onMediaCodecInitializationFailed(exception);
            } else {
                client.onMediaCodecInitialized(codec);
            }
        }


        /**
         * Called from the worker task; the value is read on the pipeline thread after the posted
         * completion runs.
         */
        public void setCodec(MediaCodecBridge codec) {
            this.codec = codec;
        }


        public void setException(Exception exception) {
            this.exception = exception;
        }
    }
}
