/*
 * Decodes one track's samples with an Android MediaCodec, reached through MediaCodecBridge, and
 * hands the decoded buffers to a SampleDecoderClient. Samples from the AndroidTrack go into codec
 * input buffers. Dequeued output is kept in a queue ordered by PTS, and the client decides for
 * each buffer whether to drop it, hold it, render it now or render it at a time. State decides
 * which public calls are allowed: initialize, then postInitialize before start, and stop before
 * flush or release. The codec is created lazily: start posts a handler message that reads the
 * first sample, gets MediaCrypto if the sample is encrypted, and asks MediaCodecInitializer for a
 * codec. Once the codec exists, the input and output schedulers call processInputBuffer and
 * processOutputBuffers. A format or key change the codec can't take ends the stream at the current
 * input position and later notifies the client.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.media.MediaCodec;
import android.media.MediaCryptoException;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Rational;

import com.norsavex.core.sdk.uva.AndroidUvaBackend;
import com.norsavex.core.sdk.uva.drm.DrmCapabilities;
import com.norsavex.core.sdk.uva.util.TracingUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.PriorityQueue;
import java.util.Queue;

import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;

class PlatformSampleDecoder
        implements SampleDecoder, MediaCodecInitializer.Client, SchedulableDecoder {
    /**
     * Message codes for DecoderHandler. The first renders an output buffer once its delay has
     * passed; the second retries the lazy codec setup done by processInitialData2.
     */
    private static final int MSG_RELEASE_BUFFER = 4;
    private static final int MSG_PROCESS_INITIAL_DATA = 5;

    /**
     * Compared against Sample.getKind() in processInputBuffer and processInitialData2.
     */
    private static final int SAMPLE_KIND_DATA = 0;
    private static final int SAMPLE_KIND_FORMAT = 1;
    private static final int SAMPLE_KIND_END_OF_STREAM = 2;

    /**
     * Lifecycle: initialize moves NOT_INITIALIZED or FLUSHED to STOPPED, and start moves STOPPED
     * to STARTED, or to STARTED_NOT_INITIALIZED while the codec is still being built.
     * End-of-stream handling moves to END_OF_STREAM. flush returns STOPPED or END_OF_STREAM to
     * FLUSHED, releaseAsync sets RELEASED, and failures set ERROR.
     */
    private enum State {
        NOT_INITIALIZED,
        FLUSHED,
        STOPPED,
        STARTED,
        STARTED_NOT_INITIALIZED,
        END_OF_STREAM,
        RELEASED,
        ERROR
    }

    /**
     * Runs the decoder's delayed work on the looper it was created on. A MediaCodecException from
     * either message puts the decoder in ERROR and reports the exception to the client. Other
     * exceptions are not caught here.
     */
    private static final class DecoderHandler extends Handler {
        private final PlatformSampleDecoder decoder;

        public DecoderHandler(final PlatformSampleDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    case MSG_RELEASE_BUFFER: {
                        try (final TraceEvent ignored = TraceEvent.scoped("PlatformSampleDecoder.releaseBuffer",
                                getLogger(decoder).getId())) {
                            releaseBuffer(decoder, msg.arg1);
                        }
                        break;
                    }
                    case MSG_PROCESS_INITIAL_DATA: {
                        try (final TraceEvent ignored = TraceEvent.scoped("PlatformSampleDecoder.processInitialData",
                                getLogger(decoder).getId())) {
                            triggerProcessInitialData(decoder);
                        }
                        break;
                    }
                }
            } catch (final MediaCodecException e) {
                final Logger logger = getLogger(decoder);
                logger.e("handleMessage(%s) failed", msg.what);
                decoder.transitToErrorState(e);
            }
        }
    }

    /**
     * Static bridges that let the nested handler reach the decoder's private members.
     */
    private static Logger getLogger(PlatformSampleDecoder decoder) {
        return decoder.logger;
    }

    private static void releaseBuffer(PlatformSampleDecoder decoder, int index) throws MediaCodecException {
        decoder.handleReleaseBuffer(index);
    }

    private static void triggerProcessInitialData(PlatformSampleDecoder decoder) {
        decoder.processInitialData2();
    }

    private final AndroidTrack track;
    private AndroidProtectionContext protectionContext;
    /**
     * Buffer arrays fetched from the codec on first use. flush clears both, and outputBuffers is
     * also cleared on INFO_OUTPUT_BUFFERS_CHANGED, so the next use fetches them again.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    private MediaCodecBridge codec;
    /**
     * Decoded buffers ordered by PTS_COMPARATOR. initialize creates the queue and flush sets it to
     * null, so the output methods need initialize first.
     */
    private Queue outputQueue;
    private MediaCryptoBridge mediaCrypto;
    /**
     * Key of the last crypto info seen; null means the decoder is on clear content.
     * isCryptoInfoChanged compares new samples against it, and processInitialData2 sets it from
     * the first data sample.
     */
    private byte currentKey4[];
    private boolean checkMaxSize;
    /**
     * Input format recorded by PTS. updateOutputFormat looks it up so the sample aspect ratio
     * follows the frames it belongs to.
     */
    private final CyclicPtsToMetadataMap<MediaFormat> formatByPtsMap;
    private long nextInputPtsUs;
    /**
     * Sample duration recorded by input PTS. drainOutputBuffer looks it up by output PTS to find
     * where each output segment ends.
     */
    private CyclicPtsToMetadataMap<Long> durationByPtsMap;
    /**
     * Both values use Long.MAX_VALUE to mean no pending end of stream and no format change.
     */
    private long endOfStreamPtsUs;
    private long formatChangePtsUs;
    /**
     * Handle returned by the protection context for an asynchronous MediaCrypto request. While it
     * is non-null, codec setup waits and isProtectionContextUsed reports true.
     */
    private Long pendingCryptoRequest;
    private MediaFormat inputFormat;
    private MediaFormat outputFormat;
    private AudioPresentation audioPresentation;
    /**
     * Set from whether the output queue was non-empty on the last failed output or input dequeue.
     * Both are needed for isBuffered, and each switch to true while the other is already true
     * calls client.onBuffered.
     */
    private boolean outputBuffered;
    private boolean inputBuffered;
    /**
     * A sample already taken from the track but not yet queued to the codec. nextSample returns it
     * before reading the track again.
     */
    private Sample pendingSample;
    private boolean renderAtTime;
    private long lastOutputTimeMs;
    /**
     * Time of the last render, on the System.nanoTime scale. computeReleaseDelayMs uses it to
     * delay the format-change notice until that frame's time.
     */
    private long renderTimeNs;
    private long lastSampleDurationUs;
    /**
     * Output that ends at or before this position is released without rendering.
     */
    private long minPositionUs;
    /**
     * Largest pts plus duration of any output dequeued since initialize, including output dropped
     * for being below minPositionUs.
     */
    private long decodedTopPositionUs;
    private final Logger logger;
    private State state;
    private MediaCodecInitializer codecInitializer;
    /**
     * Index of a codec input buffer held across scheduler calls; -1 means none is held. Samples
     * held back after a key change keep it.
     */
    private int inputBufferIndex = -1;
    /**
     * Callback from a deferred start, run once onMediaCodecInitialized has handled the new codec.
     */
    private Runnable startCallback;
    private final SampleDecoderClient client;
    private DecoderHandler handler;
    /**
     * Set by flush so that leftover end-of-stream output is discarded; see shouldSkipOutput.
     */
    private boolean skipOutputAfterFlush;
    private DecodingInputScheduler inputScheduler;
    private DecodingOutputScheduler outputScheduler;
    /**
     * Becomes true once any sample has been queued to the codec. signalEndOfStream uses it to
     * choose between sending an end-of-stream buffer and ending at once.
     */
    private boolean endOfStreamQueued;
    private final SampleDecoderDataBuffer.Factory bufferFactory = new SampleDecoderDataBuffer.Factory();
    /**
     * Filled by each dequeueOutputBuffer call. Its values are copied into pooled buffers, so
     * reusing it is fine.
     */
    private final MediaCodec.BufferInfo outputBufferInfo = new MediaCodec.BufferInfo();
    private final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();

    /**
     * Starts in NOT_INITIALIZED. The schedulers receive this decoder as the SchedulableDecoder
     * they drive, and the logger is given getState so each log line can show the current state.
     */
    public PlatformSampleDecoder(final String id,
            final SampleDecoderClient client,
            final AndroidTrack track,
            final MediaFormat inputFormat,
            final boolean checkMaxSize,
            final boolean renderAtTime, final Sample pendingSample,
            final AndroidUvaBackend.Config.DecodingSchedulerConfig config) {
        this.client = client;
        this.track = track;
        this.formatByPtsMap = new CyclicPtsToMetadataMap(32);
        this.inputFormat = inputFormat;
        this.state = State.NOT_INITIALIZED;
        this.pendingSample = pendingSample;
        this.checkMaxSize = checkMaxSize;
        this.renderAtTime = renderAtTime;
        this.codecInitializer = new MediaCodecInitializer(client, this, id);
        this.skipOutputAfterFlush = false;
        this.endOfStreamQueued = false;
        this.inputScheduler = new DecodingInputScheduler(this, config.shortDelayMs, config.maxProcessingTimeMs, config.longDelayFactorInput, id);
        this.outputScheduler = new DecodingOutputScheduler(this, config.shortDelayMs, config.longDelayFactorOutput, id);
        this.logger = Logger.make(getClass().getSimpleName(), id, this::getState);
    }

    @Override
    public void flush() throws MediaCodecException {
        // Only STOPPED and END_OF_STREAM may flush; any other state goes to failInvalidState.
        TraceEvent.begin("PlatformSampleDecoder.flush");
        this.logger.d("flush()");
        this.threadChecker.assertOnValidThread();
        switch (this.state) {
            case STOPPED:
            case END_OF_STREAM: {
                break;
            }
            default: {
                failInvalidState("flush");
            }
        }
        // The trace ends in finally even if codec.flush throws; in that case the reset below does
        // not run.
        try {
            if (this.codec != null) {
                this.codec.flush();
            }
        } finally {
            TraceEvent.end("PlatformSampleDecoder.flush");
        }
        // A MediaCrypto request still in flight is withdrawn so that it does not complete against
        // a flushed decoder.
        if (this.protectionContext != null) {
            cancelPendingCrypto();
        }
        // Every per-stream cache is dropped, and the state becomes FLUSHED, so initialize must run
        // again before start. skipOutputAfterFlush then filters stale output.
        this.pendingSample = null;
        this.currentKey4 = null;
        this.inputBufferIndex = -1;
        this.durationByPtsMap = null;
        this.formatByPtsMap.clear();
        this.outputQueue = null;
        this.inputBuffers = null;
        this.outputBuffers = null;
        this.lastOutputTimeMs = 0;
        this.state = State.FLUSHED;
        this.nextInputPtsUs = 0L;
        this.skipOutputAfterFlush = true;
        this.endOfStreamQueued = false;
    }

    @Override
    public long getDecodedTopPositionUs() {
        return this.decodedTopPositionUs;
    }

    /**
     * The queue is null before initialize and after flush.
     */
    @Override
    public int getOutputSize() {
        return this.outputQueue.size();
    }

    @Override
    public long getSampleDurationUs() {
        return this.lastSampleDurationUs;
    }

    @Override
    public void initialize(final long minPositionUs, final PositionProvider positionProvider,
            final AndroidProtectionContext protectionContext) {
        TraceEvent.begin("PlatformSampleDecoder.initialize");
        this.logger.d("initialize(%sus)", minPositionUs);
        // Only NOT_INITIALIZED and FLUSHED may initialize.
        switch (this.state) {
            case NOT_INITIALIZED:
            case FLUSHED: {
                break;
            }
            default: {
                failInvalidState("initialize");
            }
        }
        // If the new protection context differs and the current one is in use through a
        // MediaCrypto or a pending request, codec and crypto are released; start will then build a
        // new codec. release sets RELEASED, which the assignment to STOPPED below replaces.
        if (!AndroidProtectionContext.isSame(this.protectionContext, protectionContext)) {
            if (isProtectionContextUsed()) {
                release();
            }
        }
        this.protectionContext = protectionContext;
        // New per-stream maps, and an output queue with initial capacity 16 ordered by PTS.
        this.durationByPtsMap = new CyclicPtsToMetadataMap(32);
        this.outputQueue = new PriorityQueue(16, SampleDecoderDataBuffer.PTS_COMPARATOR);
        this.state = State.STOPPED;
        // Input starts at minPositionUs, so isQueuedUntilMinPosition is true right after
        // initialize. For example, minPositionUs 5000 gives nextInputPtsUs 5000, and 5000 >= 5000.
        this.nextInputPtsUs = minPositionUs;
        this.minPositionUs = minPositionUs;
        this.decodedTopPositionUs = minPositionUs;
        this.endOfStreamPtsUs = Long.MAX_VALUE;
        this.formatChangePtsUs = Long.MAX_VALUE;
        this.lastSampleDurationUs = 0L;
        this.renderTimeNs = 0L;
        TraceEvent.end("PlatformSampleDecoder.initialize");
    }

    @Override
    public boolean isBuffered() {
        return this.outputBuffered && this.inputBuffered;
    }

    @Override
    public boolean isProtectionContextUsed() {
        return this.mediaCrypto != null || hasPendingCrypto();
    }

    @Override
    public boolean isQueuedUntilMinPosition() {
        // nextInputPtsUs moves to the largest pts plus duration queued. Example: with a minimum of
        // 5000, a sample at pts 4000 lasting 2000 gives 6000, so this is true.
        return this.nextInputPtsUs >= this.minPositionUs;
    }

    @Override
    public boolean isRunning() {
        return this.state == State.STARTED || this.state == State.STARTED_NOT_INITIALIZED;
    }

    @Override
    public void onMediaCodecInitializationFailed(final Exception e) {
        // A failed setup stops the initial-data retries and drops the deferred start callback,
        // which is never run.
        this.threadChecker.assertOnValidThread();
        this.handler.removeMessages(MSG_PROCESS_INITIAL_DATA);
        this.startCallback = null;
        // A flush that happened while setup was in flight makes the failure harmless. In every
        // other state the failure is fatal for this decoder.
        if (this.state == State.FLUSHED) {
            this.logger.d(e, "MediaCodec initialization failed (%s), ignoring in this state", this.inputFormat);
        } else {
            this.state = State.ERROR;
            this.client.onError(new RuntimeException(String.format("[%s] MediaCodec initialization failed for format:%s", this.logger.getId(), this.inputFormat), e));
        }
    }

    @Override
    public void onMediaCodecInitialized(MediaCodecBridge codec) {
        this.logger.d("onMediaCodecInitialized()");
        this.threadChecker.assertOnValidThread();
        this.handler.removeMessages(MSG_PROCESS_INITIAL_DATA);
        // The codec is stored before the state check so that stop and release in the RELEASED
        // branch can reach it.
        this.codec = codec;
        PipelineFatalError.throwIf(codec == null, this.logger.getId(), "MediaCodec cannot be null when initialized");
        try {
            switch (this.state) {
                // Stopped or flushed during setup: the codec is kept, and only the output format
                // and audio presentation are refreshed. Scheduling starts on a later start.
                case FLUSHED:
                case STOPPED: {
                    updateOutputFormat(0L);
                    updateAudioPresentation2();
                    break;
                }
                case ERROR: {
                    break;
                }
                // The deferred start can now finish: the decoder switches to STARTED and both
                // schedulers begin.
                case STARTED_NOT_INITIALIZED: {
                    this.state = State.STARTED;
                    updateOutputFormat(0L);
                    updateAudioPresentation2();
                    this.inputScheduler.start();
                    this.outputScheduler.start();
                    break;
                }
                // release ran while the codec was being built. The state is set to STARTED only so
                // that stop can move it to STOPPED, which release accepts; release then frees the
                // new codec.
                case RELEASED: {
                    this.state = State.STARTED;
                    stop();
                    release();
                    break;
                }
                default: {
                    failInvalidState("onMediaCodecInitialized");
                }
            }
            // Runs after any branch, including ERROR, and is cleared so it runs only once.
            if (this.startCallback != null) {
                this.startCallback.run();
                this.startCallback = null;
            }
        } catch (final MediaCodecException e) {
            transitToErrorState(e);
        }
    }

    @Override
    public void postInitialize() {
        this.threadChecker.assertOnValidThread();
        // The no-argument Handler binds to the calling thread's Looper. start, stop and every
        // other method that posts or clears messages need this handler, so this must run first.
        this.handler = new DecoderHandler(this);
    }

    @Override
    public SchedulableDecoder.SchedulingStatus processInputBuffer() throws MediaCodecException {
        if (this.state != State.STARTED) {
            failInvalidState("processInputBuffer");
        }
        // A held input buffer is reused. Otherwise one is dequeued without waiting.
        if (this.inputBufferIndex == -1) {
            this.inputBufferIndex = this.codec.dequeueInputBuffer(0L);
            // INFO_TRY_AGAIN_LATER is -1, the same value as "none held", so the next call dequeues
            // again. isRunning is checked again because onBuffered may have stopped the decoder.
            if (this.inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                updateInputBuffered();
                if (isRunning()) {
                    traceCounter("inputBufferQueued", 0);
                    return SchedulableDecoder.SchedulingStatus.ABSTAIN;
                }
                return SchedulableDecoder.SchedulingStatus.BREAK;
            }
        }
        // An input buffer is available, so input is not counted as buffered.
        this.inputBuffered = false;
        final Sample sample = nextSample();
        if (sample == null) {
            return SchedulableDecoder.SchedulingStatus.ABSTAIN;
        }
        switch (sample.getKind()) {
            case SAMPLE_KIND_DATA: {
                try (final TraceEvent ignored = TraceEvent.scoped("PlatformSampleDecoder.handleDataSample", this.logger.getId())) {
                    return queueSampleData(sample);
                }
            }
            // The end-of-stream input buffer carries nextInputPtsUs. An end of stream reported
            // earlier is cancelled before the new one is reported. The state changes only when the
            // end-of-stream output arrives.
            case SAMPLE_KIND_END_OF_STREAM: {
                this.track.recycleSample(sample);
                this.logger.d("processInputBuffers(), input end of stream at pts:%sus", this.nextInputPtsUs);
                this.codec.queueInputBuffer(this.inputBufferIndex, 0, 0, this.nextInputPtsUs,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                this.inputBufferIndex = -1;
                if (this.endOfStreamPtsUs != Long.MAX_VALUE) {
                    this.client.onEndOfStreamCanceled();
                }
                this.endOfStreamPtsUs = this.nextInputPtsUs;
                this.client.onEndOfStream(this.endOfStreamPtsUs);
                return SchedulableDecoder.SchedulingStatus.BREAK;
            }
            // The format sample is consumed. If the codec can take the track's new format, that
            // format is recorded at nextInputPtsUs and decoding goes on with the same codec.
            // Otherwise the stream ends here and the client is later told about the format change.
            case SAMPLE_KIND_FORMAT: {
                this.track.recycleSample(sample);
                final MediaFormat format = this.track.getMediaFormat();
                this.logger.i("processInputBuffers() new decoder input format %s at pts:%sus",
                        format, this.nextInputPtsUs);
                updateAudioPresentation2();
                // Example: a video change from 1280x720 to 1920x1080 without checkMaxSize is
                // incompatible. It goes to signalEndOfStream instead of being recorded.
                if (!isFormatIncompatible(format)) {
                    this.inputFormat = format;
                    this.formatByPtsMap.put(this.nextInputPtsUs, format);
                    if (this.endOfStreamPtsUs != Long.MAX_VALUE) {
                        // A format change cancels the pending end of stream.
                        this.endOfStreamPtsUs = Long.MAX_VALUE;
                        this.client.onEndOfStreamCanceled();
                    }
                    return SchedulableDecoder.SchedulingStatus.CONSUMED;
                } else {
                    signalEndOfStream();
                    return SchedulableDecoder.SchedulingStatus.BREAK;
                }
            }
            default: {
                // An unknown kind is fatal for the decoder, but the sample is still recycled.
                this.state = State.ERROR;
                this.client.onError(new RuntimeException("Unsupported sample kind: " + sample.getKind()));
                this.track.recycleSample(sample);
                return SchedulableDecoder.SchedulingStatus.CONSUMED;
            }
        }
    }

    @Override
    public SchedulableDecoder.SchedulingStatus processOutputBuffers() throws MediaCodecException {
        ensureStarted("processOutputBuffers");
        // drainOutputBuffer returns false only for buffers it discarded (stale after flush, or
        // below minPositionUs). Any other result, including one newly queued buffer, ends the
        // loop.
        for (/**/; /**/; /**/) {
            if (drainOutputBuffer()) {
                break;
            }
        }
        traceCounter("dequeuedOutputBuffers.size()", this.outputQueue.size());
        // Checked after draining, because updateOutputBuffered may call onBuffered, and that may
        // stop the decoder.
        if (!isRunning()) {
            return SchedulableDecoder.SchedulingStatus.BREAK;
        }
        if (CodecUtils.isVideo(this.outputFormat)) {
            TracingUtils.traceTwoCounters(getTracePrefix() + "resolution",
                    "width", CodecUtils.getWidthFromMediaFormat(this.outputFormat),
                    "height",  CodecUtils.getHeightFromMediaFormat(this.outputFormat));
        }
        // The lowest PTS is taken first. Non-end-of-stream buffers sharing that PTS are collapsed:
        // each earlier one is released unrendered until the last remains. Example: a queue of
        // 1000, 1000, 2000 releases the first 1000 and keeps the second.
        SampleDecoderDataBuffer outputBuffer = (SampleDecoderDataBuffer) this.outputQueue.poll();
        while (this.outputQueue.peek() != null &&
                ((SampleDecoderDataBuffer)this.outputQueue.peek()).getInfo().presentationTimeUs == outputBuffer.getInfo().presentationTimeUs &&
                (((SampleDecoderDataBuffer)this.outputQueue.peek()).getInfo().flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
            /* Drop all queued outputs with the same pts. */
            this.logger.w("processOutputBuffers() dropping output buffer:%s", outputBuffer);
            this.codec.releaseOutputBuffer(outputBuffer.getIndex(), false);
            this.bufferFactory.recycle(outputBuffer);
            outputBuffer = (SampleDecoderDataBuffer) this.outputQueue.poll();
        }
        if (outputBuffer == null) {
            return SchedulableDecoder.SchedulingStatus.ABSTAIN;
        }
        // The buffer array is fetched again when INFO_OUTPUT_BUFFERS_CHANGED has cleared the
        // cache.
        if (this.outputBuffers == null) {
            this.outputBuffers = this.codec.getOutputBuffers();
        }
        outputBuffer.setData(this.outputBuffers[outputBuffer.getIndex()]);
        // A buffer without a known duration takes the gap to the next queued PTS. For example,
        // 1000 followed by 34333 gives 33333.
        final SampleDecoderDataBuffer nextOutputBuffer = (SampleDecoderDataBuffer) this.outputQueue.peek();
        if (nextOutputBuffer != null) {
            fillDuration(outputBuffer.getInfo(), nextOutputBuffer.getInfo());
        }
        this.lastOutputTimeMs = System.currentTimeMillis();
        if (outputBuffer.getData() != null) {
            prepareOutputBuffer(outputBuffer);
        }
        final boolean eos = hasEndOfStreamFlag(outputBuffer.getInfo().flags);
        // End-of-stream output must be the last buffer queued. An empty end-of-stream buffer
        // carries no frame, so it is released unrendered and end-of-stream handling starts right
        // away.
        if (eos) {
            if (!this.outputQueue.isEmpty()) {
                throw new PipelineFatalError(this.logger.getId(), "Unexpected output buffers after end-of-stream");
            } else if (outputBuffer.getInfo().size == 0) {
                // Non-inclusive end of stream
                this.codec.releaseOutputBuffer(outputBuffer.getIndex(), false);
                this.bufferFactory.recycle(outputBuffer);
                scheduleEndOfStream();
                return SchedulableDecoder.SchedulingStatus.BREAK;
            }
        }
        long notificationResult;
        try (final TraceEvent ignored = TraceEvent.scoped("PlatformSampleDecoder.onDecodedDataAvailable",
          this.logger.getId())) {
            // Client result codes: -1 drops the buffer, -2 holds it for a later call, -3 renders
            // it now. Any other value is a render time on the System.nanoTime scale.
            notificationResult = this.client.onDecodedDataAvailable(outputBuffer);
        }

        SchedulableDecoder.SchedulingStatus status =  SchedulableDecoder.SchedulingStatus.CONSUMED;
        if (notificationResult == -1L) {
            dropOutputBuffer(outputBuffer);
            status =  SchedulableDecoder.SchedulingStatus.DROPPED;
        } else if (notificationResult == -2) {
            // The held buffer goes back into the queue with its data set. Because of its PTS it
            // comes out first on the next call.
            enqueueOutput(outputBuffer);
            status =  SchedulableDecoder.SchedulingStatus.ABSTAIN;
        } else if (notificationResult == -3) { // Render immediately
            renderAndRecycle(outputBuffer);
        } else {
            // releaseBufferAt
            releaseBufferAt(outputBuffer, notificationResult);
        }
        // A non-empty end-of-stream buffer is delivered first; end-of-stream handling follows,
        // timed from the render time just recorded.
        if (eos) {
            scheduleEndOfStream();
        }
        return status;
    }

    @Override
    public void release() {
        this.threadChecker.assertOnValidThread();
        // Frees codec and crypto at once on the calling thread.
        releaseAsync().run();
    }

    @Override
    public Runnable releaseAsync() {
        this.threadChecker.assertOnValidThread();
        // Only idle states may release; STARTED and STARTED_NOT_INITIALIZED must stop first, and a
        // second release from RELEASED is rejected.
        switch (this.state) {
            case NOT_INITIALIZED:
            case FLUSHED:
            case STOPPED:
            case END_OF_STREAM:
            case ERROR: {
                break;
            }
            default: {
                failInvalidState("releaseAsync");
            }
        }
        // Codec and crypto are detached from the decoder here. The returned Runnable frees them,
        // so the freeing can run on another thread. If no codec exists yet, getCodec cancels the
        // pending setup.
        final MediaCodecBridge codec = getCodec();
        final MediaCryptoBridge mediaCrypto = this.mediaCrypto;
        if (this.protectionContext != null) {
            cancelPendingCrypto();
            this.protectionContext = null;
        }
        this.mediaCrypto = null;
        this.codec = null;
        this.currentKey4 = null;
        this.state = State.RELEASED;
        return new Runnable() {
            public void run() {
                releaseResources(codec, mediaCrypto);
            }
        };
    }

    public void showOutputBufferNow(final int outputBufferIndex) throws MediaCodecException {
        this.logger.d("showOutputBufferNow()");
        this.codec.releaseOutputBuffer(outputBufferIndex, true);
        // The recorded render time sets the delay of a later format-change notice.
        this.renderTimeNs = System.nanoTime();
    }

    @Override
    public void start() {
        start(PlatformSampleDecoder::noop);
    }

    @Override
    public void start(Runnable callback) {
        this.threadChecker.assertOnValidThread();
        // From STOPPED with no codec yet, start is deferred: the callback is kept and the
        // initial-data message is posted. A second start while deferred runs its own callback at
        // once.
        switch (this.state) {
            case STOPPED: {
                if (this.codec == null) {
                    this.startCallback = callback;
                    this.state = State.STARTED_NOT_INITIALIZED;
                    postProcessInitialDataDelayed(0L);
                    return;
                }
                this.state = State.STARTED;
                this.inputScheduler.start();
                this.outputScheduler.start();
                callback.run();
                return;
            }
            case STARTED_NOT_INITIALIZED:
            case STARTED:
            case END_OF_STREAM:
                callback.run();
                return;
            default: {
                failInvalidState("start");
            }
        }
    }

    @Override
    public void stop() {
        this.threadChecker.assertOnValidThread();
        // Stopping clears every pending handler message and runnable, including delayed releases
        // and initial-data retries. END_OF_STREAM and ERROR accept stop without any change.
        switch (this.state) {
            case STARTED:
            case STARTED_NOT_INITIALIZED: {
                this.state = State.STOPPED;
                this.inputScheduler.stop();
                this.outputScheduler.stop();
                this.handler.removeCallbacksAndMessages(null);
                return;
            }
            case END_OF_STREAM:
            case ERROR: {
                return;
            }
            default: {
                failInvalidState("stop");
            }
        }
    }

    @Override
    public void transitToErrorState(Exception e) {
        // Pending messages are cleared only when leaving STARTED.
        if (this.state == State.STARTED) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.state = State.ERROR;
        this.client.onError(e);
    }

    @Override
    public void updateUnusedProtectionContext(AndroidProtectionContext protectionContext) {
        // The context is assigned before the check. A decoder that already holds a MediaCrypto or
        // a pending request fails this call.
        this.protectionContext = protectionContext;
        PipelineFatalError.throwIf(isProtectionContextUsed(), this.logger.getId(),
          "Protection context can only be changed when current one is not used");
        // Encrypted initial data waits for a protection context; it goes on once one is set.
        if (this.state == State.STARTED_NOT_INITIALIZED) {
            postProcessInitialDataDelayed(0L);
        }
    }

    private boolean hasDuration(final Long duration) {
        return duration != null;
    }

    /**
     * Fires onBuffered only when input turns buffered while output already is. Example: output
     * true, input false, and two queued buffers set input to true and notify the client.
     */
    private void updateInputBuffered() {
        final boolean inputChanged = !this.inputBuffered && this.outputBuffered;
        this.inputBuffered = !this.outputQueue.isEmpty();
        if (inputChanged && this.inputBuffered) {
            this.client.onBuffered();
        }
    }

    private void updateOutputBuffered() {
        final boolean outputChanged = !this.outputBuffered && this.inputBuffered;
        this.outputBuffered = !this.outputQueue.isEmpty();
        if (outputChanged && this.outputBuffered) {
            this.client.onBuffered();
        }
    }

    /**
     * The codec is released before the crypto it was created with.
     */
    private static void releaseResources(MediaCodecBridge codec, MediaCryptoBridge mediaCrypto) {
        if (codec != null) {
            codec.release();
        }
        if (mediaCrypto != null) {
            mediaCrypto.release();
        }
    }

    private void renderAndRecycle(final SampleDecoderDataBuffer outputBuffer) throws MediaCodecException {
        showOutputBufferNow(outputBuffer.getIndex());
        this.bufferFactory.recycle(outputBuffer);
    }

    private static boolean hasEndOfStreamFlag(final int flags) {
        return (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    private void notifyInputFormatChanged() {
        // Passes the position where the old format's input ended, the track's current format, and
        // any sample held back for the new decoder.
        this.client.onInputFormatChanged(this.formatChangePtsUs, this.track.getMediaFormat(), this.pendingSample, true);
    }

    private void signalEndOfStream() throws MediaCodecException {
         // end of current format
        this.formatChangePtsUs = this.nextInputPtsUs;
        // If no sample has been queued since flush or creation, the codec has nothing to drain.
        // End of stream is entered at once, and the held input buffer stays unused.
        if (!this.endOfStreamQueued) {
            enterEndOfStream(0);
            return;
        }
        // Otherwise an empty end-of-stream buffer goes into the held input buffer, and the output
        // side finishes through scheduleEndOfStream.
        this.codec.queueInputBuffer(this.inputBufferIndex,
                0, 0, 0,
                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        this.inputBufferIndex = -1;
    }

    private static void noop() {
    }

    private long computeReleaseDelayMs() {
        // Milliseconds until the last render time, at least 1. Example: a render 25,000,000 ns
        // ahead gives 25; a past or zero render time gives 1.
        return Math.max(1, (this.renderTimeNs - System.nanoTime()) / (1000 * 1000));
    }

    private Enum getState() {
        return this.state;
    }

    private boolean hasPendingCrypto() {
        return this.pendingCryptoRequest != null;
    }

    private void cancelPendingCrypto() {
        if (this.pendingCryptoRequest != null) {
            // Removes the callback that requestMediaCrypto registered with the protection context.
            this.protectionContext.erasePendigCryptoConsumer(this.pendingCryptoRequest);
            this.pendingCryptoRequest = null;
        }
    }

    private boolean isMissingProtectionContext() {
        // An encrypted first sample arrived with no protection context.
        // updateUnusedProtectionContext resumes the setup.
        return this.protectionContext == null && this.currentKey4 != null;
    }

    private void processInitialData2() {
        // Runs only from the handler while a start is deferred.
        if (this.state != State.STARTED_NOT_INITIALIZED) {
            failInvalidState("processInitialData");
        }
        // Setup already waiting on the codec, on crypto or on a protection context returns without
        // posting again. Each of these resumes through its own callback.
        if (this.codecInitializer.isRunning() || hasPendingCrypto() || isMissingProtectionContext()) {
          return;
        }
        final Sample sample = nextSample();
        // With no sample available yet, the check is retried after 1 ms. The message being handled
        // has already left the queue, so the repost goes through.
        if (sample == null) {
            postProcessInitialDataDelayed(1L);
            return;
        }
        switch (sample.getKind()) {
            // The format sample only updates inputFormat. The next attempt reads the data sample
            // that follows.
            case SAMPLE_KIND_FORMAT: {
                this.inputFormat = this.track.getMediaFormat();
                this.logger.i("processInitialData() new decoder input format %s at pts:%sus",
                        this.inputFormat, this.nextInputPtsUs);
                postProcessInitialDataDelayed(1L);
                break;
            }
            // The stream ends before any codec is built.
            case SAMPLE_KIND_END_OF_STREAM: {
                this.logger.d("processInitialData(), input end of stream at pts:%sus", this.nextInputPtsUs);
                this.endOfStreamPtsUs = this.nextInputPtsUs;
                this.client.onEndOfStream(this.endOfStreamPtsUs);
                this.state = State.END_OF_STREAM;
                this.handler.removeCallbacksAndMessages(null);
                break;
            }
            case SAMPLE_KIND_DATA: {
                // The first data sample is held so that it becomes the codec's first input.
                this.pendingSample = sample;
                final MediaCodec.CryptoInfo cryptoInfo = sample.getCryptoInfo();
                this.currentKey4 = cryptoInfo != null ? cryptoInfo.key : null;
                if (this.currentKey4 == null) {
                /* New clear segment start, creating media codec */
                    onMediaCryptoReady((MediaCryptoBridge) null);
                } else {
                    // The sample and its key stay held. isMissingProtectionContext then blocks
                    // further attempts until a context arrives.
                    if (this.protectionContext == null) {
                        this.logger.w("processInitialData(), encrypted content encountered at pts:%sus but protection context is missing, waiting for it",
                                sample.getPresentationTime());
                        return;
                    }
                    requestMediaCrypto(this.currentKey4);
                }
                break;
            }
        }
    }

    private void requestMediaCrypto(final byte keyId[]) {
        // An existing crypto object is reused as it is.
        if (this.mediaCrypto != null) {
            onMediaCryptoReady(this.mediaCrypto);
            return;
        }

        cancelPendingCrypto();
        // A ready session yields crypto at once. Otherwise the request handle is kept until
        // onMediaCryptoReady is called back.
        if (this.protectionContext.isSessionReady()) {
            onMediaCryptoReady(this.protectionContext.createMediaCrypto(keyId));
        } else {
            this.pendingCryptoRequest = this.protectionContext.createMediaCrypto(keyId, this::onMediaCryptoReady);
        }
    }

    private void onMediaCryptoReady(final MediaCryptoBridge mediaCrypto) {
        // A null mediaCrypto means clear content. The client decides whether the codec must be
        // secure, and onMediaCodecInitialized or onMediaCodecInitializationFailed receives the
        // result.
        this.mediaCrypto = mediaCrypto;
        this.pendingCryptoRequest = null;
        final boolean isSecure = this.client.isContentProtected(mediaCrypto, this.inputFormat);
        this.codecInitializer.schedule(this.inputFormat, mediaCrypto, isSecure);
        // Drop the pending initial data checks
        this.handler.removeCallbacksAndMessages(null);
    }

    private String getTracePrefix() {
        return ((CodecUtils.isVideo(this.inputFormat)) ? "VIDEO" : "AUDIO") + ":PlatformSampleDecoder::";
    }

    private void traceCounter(String name, int value) {
        TracingUtils.traceCounter(getTracePrefix() + name, value);
    }

    private void failInvalidState(final String message) {
        // Reports the current state with the message of the failed call.
        PipelineFatalError.throwDueToInvalidState(this.logger.getId(), this.state, message);
    }

    private void ensureStarted(final String message) {
        if (this.state != State.STARTED) {
            failInvalidState(message);
        }
    }

    /* @return true if the output buffer was released unrendered while skipping output after a flush. */
    private boolean shouldSkipOutput(final int outputBufferIndex, final Long duration, final int flags) throws MediaCodecException {
        // After a flush, the first output decides whether skipping ends. A buffer with a recorded
        // duration, or one without the end-of-stream flag, ends the skipping and is processed. An
        // end-of-stream buffer with no recorded duration is released unrendered.
        if (this.skipOutputAfterFlush) {
            if (hasDuration(duration) || !hasEndOfStreamFlag(flags)) {
                this.skipOutputAfterFlush = false;
            } else {
                this.codec.releaseOutputBuffer(outputBufferIndex, false);
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the current codec can't take the new format
     */
    private boolean isFormatIncompatible(MediaFormat format) throws MediaCodecException {
        // A missing format always needs a new codec.
        if (format == null) {
            return true;
        }
        boolean newIsProtected = this.client.isContentProtected(this.mediaCrypto, format);
        // On devices that need the ".secure" suffix, a change in protection against the codec's
        // name forces a new codec. Elsewhere, the codec's capabilities are asked instead.
        if (DrmCapabilities.doesDeviceRequireMediaCodecSecureSuffix() &&
            (newIsProtected != this.codec.getName().endsWith(".secure"))) {
            return true;
        }
        if (!DrmCapabilities.doesDeviceRequireMediaCodecSecureSuffix() &&
            !CodecUtils.isMediaFormatSupported(format, newIsProtected, this.codec.getCodecInfo())) {
            return true;
        }
        String mineFormat = format.getString("mime");
        String mineExist = this.inputFormat.getString("mime");
        // A different mime type, compared ignoring case, needs a new codec.
        if (!mineExist.equalsIgnoreCase(mineFormat)) {
            return true;
        }
        // With checkMaxSize, only video limits that grow beyond the current ones matter, and audio
        // always passes. Example: max 1920x1080 to 1280x720 passes; to 3840x2160 fails.
        if (this.checkMaxSize) {
            if (CodecUtils.isVideo(this.inputFormat)) {
                int prevMaxWidth = this.inputFormat.getInteger("max-width");
                int prevMaxHeight = this.inputFormat.getInteger("max-height");
                int newMaxWidth = format.getInteger("max-width");
                int newMaxHeight = format.getInteger("max-height");
                if (prevMaxWidth < newMaxWidth || prevMaxHeight < newMaxHeight) {
                    return true;
                }
            }
            return false;
        }
        // Without checkMaxSize, video must keep exactly the same width and height, and audio must
        // keep the same channel count and sample rate.
        if (CodecUtils.isVideo(this.inputFormat)) {
            int prevWidth = this.inputFormat.getInteger("width");
            int prevHeight = this.inputFormat.getInteger("height");
            int newWidth = format.getInteger("width");
            int newHeight = format.getInteger("height");
            if ((prevWidth != newWidth) || (prevHeight != newHeight)) {
                return true;
            }
        } else if (CodecUtils.isAudio(this.inputFormat)) {
            int prevChannels = this.inputFormat.getInteger("channel-count");
            int prevSampleRate = this.inputFormat.getInteger("sample-rate");
            int newChannels = format.getInteger("channel-count");
            int newSampleRate = format.getInteger("sample-rate");
            if (prevChannels != newChannels || prevSampleRate != newSampleRate) {
                return true;
            }
        }
        return false;
    }

    private SchedulableDecoder.SchedulingStatus queueSampleData(Sample sample) throws MediaCodecException {
        if (this.inputBuffers == null) {
            this.inputBuffers = this.codec.getInputBuffers();
        }
        final ByteBuffer buf = this.inputBuffers[this.inputBufferIndex];
        // A sample bigger than the held input buffer is fatal for the decoder.
        if (buf.capacity() < sample.getDataSize()) {
            this.state = State.ERROR;
            this.client.onError(new RuntimeException("Sample data size " +
              sample.getDataSize() + " is too large to fit the codec's buffer " + buf));
            this.track.recycleSample(sample);
            return SchedulableDecoder.SchedulingStatus.BREAK;
        }
        buf.clear();
        sample.getData(buf);
        // The key check runs after the copy. When it holds the sample back for a new codec, the
        // input buffer index stays held and the sample is not recycled.
        handleCryptoInfo(sample);
        if (this.pendingSample != null) {
            return SchedulableDecoder.SchedulingStatus.ABSTAIN;
        }
        try (final TraceEvent ignored = TraceEvent.scoped("PlatformSampleDecoder.queueNormalOrSecureInputBuffer",
                this.logger.getId())) {
            queueInputBuffer(sample);
        } finally {
            // The sample is recycled even if queueing to the codec throws.
            this.track.recycleSample(sample);
        }
        return SchedulableDecoder.SchedulingStatus.CONSUMED;
    }

    private boolean drainOutputBuffer() throws MediaCodecException {
        int ref = this.codec.dequeueOutputBuffer(this.outputBufferInfo, 0);
        // The duration recorded at input is looked up by output PTS. Example: pts 40000 with
        // duration 20000 gives a segment end of 60000.
        final Long duration = (Long)this.durationByPtsMap.get(this.outputBufferInfo.presentationTimeUs);
        long duration2 = duration != null ? duration : 0L;
        long endOfSegmentPts = this.outputBufferInfo.presentationTimeUs + duration2;

        // The cached array is dropped and fetched again in processOutputBuffers.
        if (ref == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            this.outputBuffers = null;
        } else if (ref == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            updateOutputFormat(endOfSegmentPts);
        } else if (ref == MediaCodec.INFO_TRY_AGAIN_LATER) {
            updateOutputBuffered();
            traceCounter("outputBufferDequeued", 0);
            return true;
        } else if (shouldSkipOutput(ref, duration, this.outputBufferInfo.flags)) {
            return false;
        } else {
            this.outputBuffered = false;
            // The top position only moves forward, and it moves for output that is then dropped
            // too.
            this.decodedTopPositionUs = Math.max(endOfSegmentPts, this.decodedTopPositionUs);
            this.lastSampleDurationUs = duration2;

            // Kept only if flagged end-of-stream or ending after minPositionUs. Example: with a
            // minimum of 100000, pts 80000 lasting 20000 ends at 100000 and is released; a
            // duration of 21000 is kept.
            if (hasEndOfStreamFlag(this.outputBufferInfo.flags) || endOfSegmentPts > this.minPositionUs) {
                this.outputQueue.offer(this.bufferFactory.obtain(this.outputBufferInfo.presentationTimeUs,
                        duration2, this.outputBufferInfo.offset, this.outputBufferInfo.size,
                        this.outputBufferInfo.flags, this.outputFormat, this.audioPresentation, ref));
                traceCounter("outputBufferDequeued", 1);
            } else {
                // Output below the minimum position is dropped
                this.codec.releaseOutputBuffer(ref, false);
                return false;
            }
        }
        return true;
    }

    private void updateOutputFormat(final long endOfOutputBufferPts) throws MediaCodecException {
        if (CodecUtils.isVideo(this.codec.getOutputFormat())) {
            // For video, the codec's output format takes the sample aspect ratio of the input
            // format recorded at that PTS, or of the current input format if none was recorded
            // there. Audio output format is taken unchanged.
            MediaFormat format = (MediaFormat) this.formatByPtsMap.get(endOfOutputBufferPts, null);
            if (format == null) {
                format = this.inputFormat;
            }
            if (format != null) {
                this.outputFormat = this.codec.getOutputFormat();
                final Rational sar = CodecUtils.getSampleAspectRatioFromMediaFormat(format);
                CodecUtils.setSampleAspectRatioInMediaFormat(this.outputFormat, sar);
            }
        } else {
            this.outputFormat = this.codec.getOutputFormat();
        }
    }

    private void handleCryptoInfo(final Sample sample) throws MediaCodecException {
        final MediaCodec.CryptoInfo cryptoInfo = sample.getCryptoInfo();
        if (!isCryptoInfoChanged(cryptoInfo)) {
            return;
        }
        // On a key change, the sample is held back and the stream ends, unless the existing crypto
        // can switch to a session that already holds the new key.
        this.currentKey4 = cryptoInfo.key;
        // Example: content that started clear has no MediaCrypto, so its first encrypted sample
        // always leads to a new codec.
        if (this.mediaCrypto == null || !this.client.canUpdateDrmSession()) {
            this.pendingSample = sample;
            signalEndOfStream();
            return;
        }

        final byte[] sessionId = this.client.findDrmSessionIDbyKeyID(cryptoInfo.key);
        if (sessionId == null) {
            this.pendingSample = sample;
            signalEndOfStream();
        } else {
            try {
                // A successful session switch keeps the same codec, and the sample is queued
                // normally.
                this.mediaCrypto.setMediaDrmSession(sessionId);
            } catch (final MediaCryptoException e) {
                this.logger.d("onNewCryptoInfo() failed to update DRM session:%s, error:%s, triggering input format change",
                        Base64.encodeToString(sessionId, Base64.NO_WRAP), e.getMessage());
                this.pendingSample = sample;
                signalEndOfStream();
            }
        }
    }

    private boolean isCryptoInfoChanged(final MediaCodec.CryptoInfo cryptoInfo) {
        // Only non-null crypto info counts as a change, so a clear sample after encrypted ones is
        // not treated as one.
        return (this.currentKey4 == null && cryptoInfo != null) ||
          (this.currentKey4 != null && cryptoInfo != null && !Arrays.equals(this.currentKey4, cryptoInfo.key));
    }

    // Without a codec yet, the pending initialization is cancelled
    private MediaCodecBridge getCodec() {
        if (this.codec != null) {
            return this.codec;
        }
        return this.codecInitializer.cancel();
    }

    private void queueInputBuffer(final Sample sample) throws MediaCodecException {
        final MediaCodec.CryptoInfo cryptoInfo = sample.getCryptoInfo();
        // Encrypted samples are queued with their crypto info; clear samples are queued with their
        // data size.
        if (cryptoInfo != null) {
            this.codec.queueSecureInputBuffer(this.inputBufferIndex, 0, cryptoInfo,
                    sample.getPresentationTime(), 0);
        } else {
            this.codec.queueInputBuffer(this.inputBufferIndex, 0, sample.getDataSize(),
                    sample.getPresentationTime(), 0);
        }
        traceCounter("inputBufferQueued", 1);
        this.endOfStreamQueued = true;
        // Duration, and for video the format, are recorded by PTS for the output-side lookups.
        this.durationByPtsMap.put(sample.getPresentationTime(), sample.getDuration());
        if (CodecUtils.isVideo(this.inputFormat)) {
            this.formatByPtsMap.put(sample.getPresentationTime(), this.inputFormat);
        }
        // nextInputPtsUs only moves forward. Example: pts 0 lasting 33333 gives 33333; a later
        // sample at pts 20000 lasting 10000 ends at 30000 and leaves it at 33333.
        if (this.nextInputPtsUs < sample.getPresentationTime() + sample.getDuration()) {
            this.nextInputPtsUs = sample.getPresentationTime() + sample.getDuration();
        }
        this.inputBufferIndex = -1;
    }

    private void releaseBufferAt(final SampleDecoderDataBuffer outputBuffer, final long renderTimeNs) throws MediaCodecException {
        renderOutputBuffer(outputBuffer, renderTimeNs);
        this.bufferFactory.recycle(outputBuffer);
    }

    private void postProcessInitialDataDelayed(final long delayMs) {
        // A retry already queued is not queued twice.
        if (!this.handler.hasMessages(MSG_PROCESS_INITIAL_DATA)) {
            this.handler.sendEmptyMessageDelayed(MSG_PROCESS_INITIAL_DATA, delayMs);
        }
    }

    private Sample nextSample() {
        final Sample sample;
        // A held sample comes first; otherwise the track is read, and it may return null.
        if (this.pendingSample == null) {
            sample = this.track.getSample();
        } else {
            sample = this.pendingSample;
            this.pendingSample = null;
        }
        return sample;
    }

    private void scheduleEndOfStream() {
        // The format-change notice waits until the last rendered frame's time, with a minimum of 1
        // ms.
        final long delayMs = computeReleaseDelayMs();
        enterEndOfStream(delayMs);
    }

    private void enterEndOfStream(final long delayMs) {
        // The handler queue is cleared before switching state. A notice is posted only when a
        // format or key change ended the stream.
        this.handler.removeCallbacksAndMessages(null);
        this.state = State.END_OF_STREAM;
        if (this.formatChangePtsUs != Long.MAX_VALUE) {
            this.handler.postDelayed(this::notifyInputFormatChanged, delayMs);
        }
    }

    private void dropOutputBuffer(final SampleDecoderDataBuffer outputBuffer) throws MediaCodecException {
        // After a flush the buffer index no longer refers to a valid codec buffer, so the buffer
        // is only recycled. After release the codec is gone and nothing is done.
        switch (this.state) {
            case FLUSHED: {
                this.bufferFactory.recycle(outputBuffer);
                return;
            }
            case STOPPED:
            case STARTED: {
                break;
            }
            case RELEASED: {
                return;
            }
            default: {
                failInvalidState("dropDecodedOutputBuffer");
            }
        }
        try {
            this.codec.releaseOutputBuffer(outputBuffer.getIndex(), false);
        } finally {
            this.bufferFactory.recycle(outputBuffer);
        }
    }

    private static void fillDuration(SampleDecoderDataBuffer.Info outputBufferInfo1,
            SampleDecoderDataBuffer.Info outputBufferInfo2) {
        // Fills a missing duration from the next buffer's PTS, never below 0. Example: 5000
        // followed by 4000 gives 0.
        if (outputBufferInfo1.durationUs == 0) {
            outputBufferInfo1.durationUs = Math.max(outputBufferInfo2.presentationTimeUs -
                    outputBufferInfo1.presentationTimeUs, 0L);
        }
    }

    private void prepareOutputBuffer(final SampleDecoderDataBuffer outputBuffer) {
        // An output with size 0 and non-zero capacity is treated as filling the whole buffer.
        // clear resets the limit first, so any offset within capacity can be set as the position.
        // Example: offset 0, size 0, capacity 4096 gives a limit of 4096.
        if (outputBuffer.getInfo().size == 0 && outputBuffer.getData().capacity() > 0) {
            outputBuffer.getInfo().size = outputBuffer.getData().capacity();
        }
        outputBuffer.getData().clear();
        outputBuffer.getData().position(outputBuffer.getInfo().offset);
        outputBuffer.getData().limit(outputBuffer.getInfo().offset + outputBuffer.getInfo().size);
    }

    private void renderOutputBuffer(final SampleDecoderDataBuffer outputBuffer, final long renderTimeNs) throws MediaCodecException {
        this.renderTimeNs = renderTimeNs;
        // With renderAtTime, MediaCodec schedules the timed release itself. Otherwise the delay is
        // turned into milliseconds and the handler renders the buffer then. Example: 16,000,000 ns
        // ahead gives 16 ms.
        if (this.renderAtTime) {
            this.codec.releaseOutputBuffer(outputBuffer.getIndex(), renderTimeNs);
        } else {
            final long delayMs = (renderTimeNs - System.nanoTime()) / (1000 * 1000);
            this.handler.sendMessageDelayed(Message.obtain(this.handler, MSG_RELEASE_BUFFER, outputBuffer.getIndex(), 0), delayMs);
        }
    }

    private void updateAudioPresentation2() {
        // The presentation is stored for every later output buffer and applied to the codec when
        // the platform supports it. A failure is only logged.
        this.audioPresentation = this.track.getAudioPresentation();
        if (this.audioPresentation != null && MediaCodecBridge.isSettingAudioPresentationAvailable()) {
            try {
                this.codec.setAudioPresentation(this.audioPresentation);
            } catch (MediaCodecException e) {
                this.logger.e(e, "updateAudioPresentation() failed");
            }
        }
    }

    private void handleReleaseBuffer(int index) throws MediaCodecException {
        // A release message runs only while STARTED; stop clears such messages.
        ensureStarted("onReleaseBuffer");
        showOutputBufferNow(index);
    }

    private void enqueueOutput(SampleDecoderDataBuffer buf) {
        // A held buffer is queued again, and PTS order brings it back first.
        this.outputQueue.offer(buf);
    }

}
