/*
 * Drives one video decoder through a playback state machine and decides, frame by frame, whether
 * each decoded buffer is rendered, held or dropped against the shared Timeline position. The owner
 * calls initialize, which builds a null decoder when the track has no format and a platform
 * decoder otherwise, then startOrFlush, and the decoder's completion callback moves the part to
 * INITIALIZED. The first decoded frame reports onInitialized, and underrun handling then settles
 * the part in STOPPED so the owner can call start. Decoder callbacks arrive through the anonymous
 * SampleDecoderClient, which shares mState, the frame window and the UnderrunDetector with the
 * public methods. Flushes requested before start completes are deferred through the
 * *_FLUSH_PENDING states and finished once the decoder has started.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

import com.norsavex.core.sdk.uva.AndroidUvaBackend;
import com.norsavex.core.sdk.uva.drm.DrmCapabilities;
import com.norsavex.core.sdk.uva.media.Timeline.StreamType;
import com.norsavex.core.sdk.uva.util.TracingUtils;
import com.norsavex.core.shared.DeviceTypeUtils;

import org.chromium.base.TraceEvent;

class VideoPipelinePart {
    private final PipelinePartClient mClient;

    /**
     * Starts at CREATING in the constructor and ends at RELEASED; each public method and decoder
     * callback checks it and calls throwInvalidState for states it does not accept.
     */
    private State mState;
    private Surface mSurface;

    private Timeline mTimeline;
    private AndroidProtectionContext mProtectionContext;

    private SampleDecoder mSampleDecoder;
    private UnderrunDetector mUnderrunDetector;
    
    private MediaFormat mMediaFormat;

    private final Logger mLogger;
    private final AndroidUvaBackend.Config mConfig;
    private final AndroidTrack mTrack;
    private final Handler mHandler;

    /**
     * Together with mCurrentFrameEndTime, holds the span of the last frame taken or dropped; both
     * are reset to the decoder start position in initializeDecoder and to 0 in internalFlush.
     */
    private long mCurrentFrameStartTime;
    private long mCurrentFrameEndTime;
    /**
     * Divisor in computeRenderTimeNs, so 2.0 halves the wait before a frame is shown; with 0.0 the
     * double division gives infinity, and the long cast turns that into Long.MAX_VALUE.
     */
    private double mPlaybackRate;

    /**
     * True while the current track format is non-null; it decides whether end-of-stream can be
     * cancelled on the Timeline and whether onInitialized gets a frame time or null.
     */
    private boolean mHasTrackFormat;
    private PipelineStatistics mPipelineStatistics;
	private int mVendorDecoderMode;
    private final MediaFactory mMediaFactory;

    /**
     * Callbacks from the sample decoder; each onDecodedDataAvailable return value is -1 on a drop,
     * -2 when the frame is not rendered now, -3 right after initialization, or a render time in
     * nanoseconds.
     */
    private final SampleDecoderClient mVideoSampleDecoderClient = new SampleDecoderClient() {
        // Last render time returned by displayFrame; it is written only there and flush does not
        // reset it, so displayed render times stay strictly increasing for this part's lifetime.
        private long mRelativeLastDisplayedPresentationTimeUs;

        // A duration of 0 maps to -10000 instead of 0, so a zero-length frame is late only once it
        // is at least 10000 us behind the position.
        private long convertRelativePTS(long pts) {
            if (pts == 0)
                return -10000;
            else
                return -pts;
        }

        private void videoFrameDropped(long pts, long position) {
            mPipelineStatistics.onVideoFrameDropped();
            mLogger.d("onVideoFrameDropped(framePresentationTime:%sus, currentPosition:%sus)", pts, position);
        }

        // Only CREATING, CREATING_FLUSH_PENDING, FLUSHED, RELEASED and states outside the enum
        // reach throwInvalidState; the six listed states are accepted.
        private void checkDecoderCall(String methodName) {
            switch (mState) {
                case INITIALIZING:
                    doNothing();
                    break;
                case INITIALIZING_FLUSH_PENDING:
                    doNothing();
                    break;
                case INITIALIZED:
                    doNothing();
                    break;
                case UNDERRUN:
                    doNothing();
                    break;
                case STOPPED:
                    doNothing();
                    break;
                case RUNNING:
                    doNothing();
                    break;
                default:
                    throwInvalidState("mVideoSampleDecoderClient."+methodName);
            }
        }

        // The frame window still moves forward on a drop, so later buffers that end before this
        // one are rejected as stale.
        private long dropBuffer(SampleDecoderDataBuffer buffer, long currentPosition) {
            updateCurrentFrameTimes(buffer.getInfo());
            videoFrameDropped(mCurrentFrameStartTime, currentPosition);
            return -1L;
        }

        private long displayFrame(long renderTimeNs, SampleDecoderDataBuffer buffer, long currentPosition) {
            updateCurrentFrameTimes(buffer.getInfo());
            // A computed time that is not later than the last one returned, for example 1000 ns
            // against a stored 1500 ns, drops the frame rather than showing it out of order.
            if (renderTimeNs <= mRelativeLastDisplayedPresentationTimeUs) {
                videoFrameDropped(mCurrentFrameStartTime, currentPosition);
                return -1L;
            } else {
                mPipelineStatistics.onVideoFrameDisplayed();
                mRelativeLastDisplayedPresentationTimeUs = renderTimeNs;
                return renderTimeNs;
            }
        }

        // A frame is late when it sits a full duration behind the position: with durationUs 33333,
        // relative -40000 is late but -20000 is not.
        private boolean isFrameLate(long relativePresentationTimeUs, long durationUs) {
            return relativePresentationTimeUs <= convertRelativePTS(durationUs);
        }

        private void updateCurrentFrameTimes(SampleDecoderDataBuffer.Info info) {
            mCurrentFrameStartTime = info.presentationTimeUs;
            mCurrentFrameEndTime = mCurrentFrameStartTime + info.durationUs;
        }

        // While in underrun, late frames are dropped and others held until the detector reports an
        // exit, after which the frame is held once and the part becomes STOPPED.
        private long handleBufferDuringUnderrun(long relativePresentationTime, SampleDecoderDataBuffer buffer, long currentPosition) {
            UnderrunDetector detector = mUnderrunDetector;
            // A missing detector is treated as ready to exit, so the part cannot stay in UNDERRUN
            // without one.
            if (detector != null && !detector.evaluateUnderrunExit()) {
                if (isFrameLate(relativePresentationTime, buffer.getInfo().durationUs))
                    return dropBuffer(buffer, currentPosition);
                else
                    return -2L;
            } else {
                exitUnderrun();
                return -2L;
            }
        }

        // Converts microseconds to nanoseconds and scales by rate: 20000 us at rate 2.0 gives now
        // plus 10,000,000 ns.
        private long computeRenderTimeNs(long relativePresentationTimeUs) {
            long nowNs = System.nanoTime();
            long adaptiveDelta = (long) (relativePresentationTimeUs*1000 / mPlaybackRate);
            return nowNs + adaptiveDelta;
        }

        @Override
        public boolean canUpdateDrmSession() {
            AndroidProtectionContext protectionContext = mProtectionContext;
            return protectionContext != null && protectionContext.canUpdateDrmSession();
        }

        @Override
        public MediaCodecBridge createMediaCodec(MediaFormat mediaFormat, MediaCryptoBridge mediaCrypto, boolean secureCodecNeeded) throws MediaCodecException {
            return createVideoCodec(mediaFormat, mediaCrypto, secureCodecNeeded);
        }

        @Override
        public byte[] findDrmSessionIDbyKeyID(byte[] keyID) {
            final AndroidProtectionContext protectionContext = mProtectionContext;
            return protectionContext != null ? protectionContext.findDrmSessionIDbyKeyID(keyID) : null;
        }

        @Override
        public boolean isContentProtected(MediaCryptoBridge mediaCrypto, MediaFormat mediaFormat) {
            // Without a crypto object the content is never reported as protected, whatever the
            // protection context says.
            if (mediaCrypto == null)
                return false;
            return VideoPipelinePart.this.requiresSecureDecoder(mediaCrypto, mediaFormat);
        }

        @Override
        public void onBuffered() {
            UnderrunDetector detector = mUnderrunDetector;
            // The detector is asked first, so it is consulted even when the state is not UNDERRUN;
            // only in UNDERRUN does a positive answer exit underrun.
            if (detector != null && detector.evaluateUnderrunExitOnDecoderBuffered() && mState == State.UNDERRUN)
                exitUnderrun();
        }

        @Override
        public long onDecodedDataAvailable(SampleDecoderDataBuffer buffer) {
            checkDecoderCall("onDecodedDataAvailable");

            // Compares references, so a new MediaFormat object counts as a change even if it has
            // the same content; the format is stored before asking the client, so a rejected
            // format is not offered again for the next buffer.
            if (mMediaFormat != buffer.getMediaFormat()) {
                mLogger.i("onDecodedDataAvailable() new decoder output format %s at pts:%sus", buffer.getMediaFormat(), buffer.getInfo().presentationTimeUs);

                mMediaFormat = buffer.getMediaFormat();
                if (!mClient.onOutputFormatChanged(mMediaFormat))
                    return -2L;
            }

            // Buffers ending before the current frame window are dropped before any state
            // handling, for example pts 900000 with duration 33333 against a window end of
            // 1000000.
            long endPosition = buffer.getInfo().presentationTimeUs + buffer.getInfo().durationUs;
            if (endPosition < mCurrentFrameEndTime) {
                mLogger.d("onDecodedDataAvailable(pts:%sus, duration:%sus), mCurrentFrameEndPresentationTime:%s, buffer in the past -> drop", buffer.getInfo().presentationTimeUs, buffer.getInfo().durationUs, mCurrentFrameEndTime);
                return -1L;
            }

            long currentPosition = mTimeline.getPositionUs();
            // Positive values mean the frame is ahead of the Timeline position, negative values
            // mean it is behind.
            long relativePresentationTime = buffer.getInfo().presentationTimeUs - currentPosition;
            switch (mState) {
                // The first frame after start completes ends initialization; this frame is counted
                // as displayed and -3 is returned instead of a render time.
                case INITIALIZED:
                    if (endPosition < mCurrentFrameEndTime) {
                        return -1L;
                    } else {
                        updateCurrentFrameTimes(buffer.getInfo());

                        // forceUnderrun is asked before the state change; a null detector counts
                        // as not forced.
                        final boolean underrunForced = mUnderrunDetector != null && mUnderrunDetector.forceUnderrun();

                        // UNDERRUN must be set before exitUnderrun, which throws from any other
                        // state; without a forced underrun the part goes straight on to STOPPED
                        // and reports onBuffered.
                        mState = State.UNDERRUN;
                        Long timeUs = mHasTrackFormat ? mCurrentFrameStartTime : null;
                        mClient.onInitialized(timeUs);
                        mPipelineStatistics.onVideoFrameDisplayed();
                        if (!underrunForced)
                            exitUnderrun();
                        return -3L;
                    }
                case UNDERRUN:
                    return handleBufferDuringUnderrun(relativePresentationTime, buffer, currentPosition);
                // Reached in RUNNING, STOPPED, INITIALIZING and INITIALIZING_FLUSH_PENDING.
                default:
                    {
                        TracingUtils.traceCounter(mLogger.getId() + "-HIST", (int)relativePresentationTime/1000);
                        if (isFrameLate(relativePresentationTime, buffer.getInfo().durationUs)) {
                            return dropBuffer(buffer, currentPosition);
                        }

                        // Frames less than 33333 us ahead get a render time, so relative 20000 is
                        // scheduled while 50000 returns -2.
                        if (relativePresentationTime < 33333L)
                            return displayFrame(computeRenderTimeNs(relativePresentationTime), buffer, currentPosition);
                        else {
                            return -2L;
                        }
                    }
            }
        }

        @Override
        public void onEndOfStream(long endPosition) {
            mLogger.d("onEndOfStream(%sus)", endPosition);
            mTimeline.setEndPosition(StreamType.VIDEO, endPosition);

            if (mState == State.UNDERRUN && mUnderrunDetector != null && mUnderrunDetector.isUnderrun())
                exitUnderrun();
            releaseUnderrunDetector();
            if (!mTimeline.isEndPositionReached(StreamType.VIDEO))
                return;
            if (mState != State.INITIALIZED)
                return;
            onDecoderInitialized(endPosition);
        }

        @Override
        public void onEndOfStreamCanceled() {
            mLogger.d("onEndOfStreamCanceled()");
            // Cancelling is a fatal error once the Timeline already reports the video end as
            // reached.
            PipelineFatalError.throwIf(mTimeline.isEndPositionReached(StreamType.VIDEO), mLogger.getId(), "EOS already reached, cannot cancel, decoder shall be deactivated");
            if (mHasTrackFormat)
                mTimeline.cancelEndPosition(StreamType.VIDEO);
            updateUnderrunDetector();
            // updateUnderrunDetector always leaves a non-null detector, so this call cannot see
            // null here.
            if (mUnderrunDetector.evaluateUnderrunEntered())
                enterUnderrunIfRunning();
        }

        @Override
        public void onError(Exception e) {
            // RELEASED is rejected through throwInvalidState; otherwise all resources are released
            // and the state becomes RELEASED before the client hears about the error.
            if (mState == State.RELEASED)
                throwInvalidState("mVideoSampleDecoderClient.onError()");

            releaseInternal();
            mClient.onError(e);
        }

        @Override
        public void onInputFormatChanged(long nextSamplePTS, MediaFormat newFormat, Sample sampleForFormatChange, boolean decoderResetRequired) {
            mLogger.d("onInputFormatChanged(%s)", newFormat);
            checkDecoderCall("onInputFormatChanged");
            PipelineFatalError.throwIf(!decoderResetRequired, mLogger.getId(), "mVideoSampleDecoderClient.onInputFormatChanged(%s, %s) decoder reset shall always be required", nextSamplePTS, newFormat);

            // Releasing first leaves mSampleDecoder null, so initializeDecoder always builds a
            // fresh decoder here rather than reinitializing the old one.
            releaseSampleDecoder();
            // Never starts before the current playback position: nextSamplePTS 2000000 with
            // position 3500000 starts the new decoder at 3500000.
            initializeDecoder(newFormat, Math.max(nextSamplePTS, mTimeline.getPositionUs()), sampleForFormatChange);
            mHasTrackFormat = newFormat != null;
            if (mHasTrackFormat) {
                mTimeline.cancelEndPosition(StreamType.VIDEO);
                updateUnderrunDetector();
                // A format change can force underrun, which only takes effect when the part is
                // RUNNING.
                if (mUnderrunDetector.forceUnderrun())
                    enterUnderrunIfRunning();
                startDecoderIfNotStopped();
            } else {
                releaseUnderrunDetector();
                // When the video end position reads Long.MAX_VALUE it is set through the
                // single-argument overload; an end position already set is kept.
                if (mTimeline.getEndPosition(StreamType.VIDEO) == Long.MAX_VALUE)
                    mTimeline.setEndPosition(StreamType.VIDEO);
                startDecoderIfNotStopped();
            }
        }

        // The decoder is started in every state except STOPPED, including UNDERRUN and RUNNING.
        public void startDecoderIfNotStopped() {
            if (mState != State.STOPPED)
                mSampleDecoder.start();
        }
    };

	/**
	 * Creates the detector once and reuses it, but rebinds the Timeline and the current decoder on
	 * each call because the decoder may have been replaced since.
	 */
	private void updateUnderrunDetector() {
        if (mUnderrunDetector == null)
            mUnderrunDetector = new UnderrunDetector(-250000L, 250000L, mHandler, this::enterUnderrunIfRunning, mSampleDecoder, mLogger.getId());
        mUnderrunDetector.setPositionProvider(mTimeline);
        mUnderrunDetector.setDecoder(mSampleDecoder);
    }

	/**
	 * Returns the state of the pipeline as {@link Enum}
	 * @return the pipeline's state
	 */
	private Enum getStateEnum() {
		return mState;
	}

	/**
	 * Three paths: null format gives the null decoder, an existing platform decoder is
	 * reinitialized in place, and anything else is released and replaced by a new platform
	 * decoder.
	 */
	private void initializeDecoder(MediaFormat mediaFormat, long newPosition, Sample sampleForFormatChange) {
	    if (mediaFormat == null)
	        createNullDecoder(newPosition);
        else if (!(mSampleDecoder instanceof PlatformSampleDecoder)) {
            releaseSampleDecoder();
            createPlatformDecoder(mediaFormat, newPosition, sampleForFormatChange);
            mSampleDecoder.postInitialize();
        } else {
            mLogger.d("VideoSampleDecoder.initialize(position:%sus)", newPosition);

            mSampleDecoder.initialize(newPosition, mTimeline, mProtectionContext);
            mSampleDecoder.postInitialize();
        }

        // Collapsing the frame window to the start position makes the stale-buffer check compare
        // against the new start instead of frames from before.
        mCurrentFrameStartTime = newPosition;
        mCurrentFrameEndTime = newPosition;
    }

	/**
	 * The null decoder gets the same client, track, Timeline and protection context as a platform
	 * decoder, and the detector is pointed at it if one exists.
	 */
	private void createNullDecoder(long newPosition) {
        releaseSampleDecoder();
	    mSampleDecoder = new NullVideoSampleDecoder(mVideoSampleDecoderClient, mTrack, mLogger.getId());
        mSampleDecoder.initialize(newPosition, mTimeline, mProtectionContext);
        mSampleDecoder.postInitialize();
        setDetectorDecoder();
    }

    private boolean shouldUseAdaptivePlayback(MediaFormat mediaFormat)
    {
        return mConfig.shouldEnableMediaCodecAdaptive() && CodecUtils.isAdaptivePlaybackSupportedForMediaFormat(mediaFormat);
    }

	/**
	 * Adaptive playback needs both the config flag and format support; postInitialize is left to
	 * the caller.
	 */
	private void createPlatformDecoder(MediaFormat mediaFormat, long newPosition, Sample sampleForFormatChange) {
        mSampleDecoder = new PlatformSampleDecoder(
            mLogger.getId(), mVideoSampleDecoderClient, mTrack,
            mediaFormat, shouldUseAdaptivePlayback(mediaFormat),
            mConfig.shouldEnableMediaCodecVsync(), sampleForFormatChange,
            mConfig.getDecodingSchedulerConfig());
        mSampleDecoder.initialize(newPosition, mTimeline, mProtectionContext);
        setDetectorDecoder();
    }

	/**
	 * Used when end-of-stream arrives before any frame: passes through UNDERRUN so exitUnderrun
	 * accepts it, ending STOPPED with onBuffered reported.
	 */
	private void onDecoderInitialized(long position) {
		mState = State.UNDERRUN;
        mClient.onInitialized(position);
        exitUnderrun();
	}
	
    /**
     * Any MediaCodecException from setup rethrows after releasing a codec that was already
     * created, so a codec that fails configure does not stay open.
     */
    private MediaCodecBridge createVideoCodec(MediaFormat mediaFormat, MediaCryptoBridge mediaCrypto, boolean secureCodecNeeded) throws MediaCodecException {
        mLogger.d("createVideoCodec(mediaFormat:%s, mediaCrypto:%s, secureCodecNeeded:%s", mediaFormat, mediaCrypto, secureCodecNeeded);
        MediaCodecBridge mediaCodec = null;
        try {
            try (TraceEvent te = TraceEvent.e("VideoPipelinePart.createVideoCodec")) {
                if(DeviceTypeUtils.detectDevice() == 12) {
                    applyVendorDecoderHint(mediaFormat);
                }    

                // The secure-playback feature is set on the format only on devices that do not
                // need the secure codec name suffix.
                if(!DrmCapabilities.doesDeviceRequireMediaCodecSecureSuffix())
                    mediaFormat.setFeatureEnabled("secure-playback", secureCodecNeeded);

                mediaCodec = mMediaFactory.createCodec(mediaFormat, secureCodecNeeded, mLogger.getId());

                // The codec renders to mSurface, which is whatever initialize last stored.
                mediaCodec.configure(mediaFormat, mSurface, mediaCrypto, 0);
            }
            return mediaCodec;
        } catch (MediaCodecException e) {
            if (mediaCodec != null)
                mediaCodec.release();
            throw e;
        }
    }

	/**
	 * Only mode 1 adds the decoder hint; every other value leaves the format unchanged.
	 */
	private void applyVendorDecoderHint(MediaFormat mediaFormat) {
				if (mVendorDecoderMode == 1) {
			            // 1 - enforce the vendor decoder
			            mediaFormat.setInteger("vendor.amazon.use-specific-decoder", 1);
			        }
		}
	
	/**
	 * A secure decoder is needed only when a protection context and crypto exist, the context asks
	 * for it, and the crypto object requires it for the format's MIME type.
	 */
	private boolean requiresSecureDecoder(MediaCryptoBridge mediaCrypto, MediaFormat format) {
		final AndroidProtectionContext protectionContext = mProtectionContext;
		return protectionContext != null &&
				mediaCrypto != null && protectionContext.isSecureVideoDecoderRequired() &&
		        mediaCrypto.requiresSecureDecoderComponent(format.getString(MediaFormat.KEY_MIME));
	}

	private void throwInvalidState(String method) {
		PipelineFatalError.throwDueToInvalidState(mLogger.getId(), mState, method);
	}
	
	private enum State {
		CREATING,
		CREATING_FLUSH_PENDING,
		INITIALIZING,
		INITIALIZING_FLUSH_PENDING,
		INITIALIZED,
		UNDERRUN,
		STOPPED,
		RUNNING,
		FLUSHED,
		RELEASED,
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so the part must be built on a thread
	 * that has one; detector callbacks are posted there.
	 */
	public VideoPipelinePart(String id, AndroidUvaBackend.Config config, PipelinePartClient client, AndroidTrack track, int vendorDecoderMode, MediaFactory mediaFactory) {
		mConfig = config;
		mClient = client;
		mTrack = track;
		mHandler = new Handler();
		mPlaybackRate = 1.0;
        mState = State.CREATING;
		mVendorDecoderMode = vendorDecoderMode;
        mMediaFactory = mediaFactory;
		mPipelineStatistics = new PipelineStatistics();
		mLogger = Logger.make(getClass().getSimpleName(), id, this::getStateEnum);
	}

    /**
     * Removing pending handler messages stops detector callbacks queued on mHandler from running
     * after release.
     */
    private void releaseInternal() {
        releaseSampleDecoder();
        releaseUnderrunDetector();
        mHandler.removeCallbacksAndMessages(null);
        mHasTrackFormat = false;
        mState = State.RELEASED;
    }

	private static void doNothing() {
	}

	private void releaseSampleDecoder() {
        if (mSampleDecoder != null) {
            mSampleDecoder.release();
            mSampleDecoder = null;
        }
    }

	/**
	 * Used when flushing the decoder fails, so the part still reports FLUSHED rather than
	 * RELEASED.
	 */
	private void releaseAndMarkFlushed() {
		releaseInternal();
        mState = State.FLUSHED;
	}

	private void releaseUnderrunDetector() {
        if (mUnderrunDetector != null) {
            mUnderrunDetector.release();
            mUnderrunDetector = null;
        }
    }

	/**
	 * The decoder is started so it keeps producing frames that the underrun path can use to decide
	 * when to exit.
	 */
	private void enterUnderrun() {
        mState = State.UNDERRUN;
        mSampleDecoder.start();
        mClient.onUnderrun();
    }

	/**
	 * Enters the underrun state if the pipeline is running. Otherwise it does nothing.
	 */
	private void enterUnderrunIfRunning() {
        if (mState != State.RUNNING)
            return;
        enterUnderrun();
    }

	/**
	 * Leaves the part in STOPPED with the decoder stopped; playback resumes only when the owner
	 * calls start.
	 */
	private void exitUnderrun() {
        if (mState != State.UNDERRUN)
            throw new PipelineFatalError(mLogger.getId(), "mVideoPipelinePartClient.onBuffered() shall only be called when exiting underrun");

        mState = State.STOPPED;
        mSampleDecoder.stop();
        mClient.onBuffered();
    }

	private void setDetectorDecoder() {
        if (mUnderrunDetector != null)
            mUnderrunDetector.setDecoder(mSampleDecoder);
    }

    /**
     * Releases the internally stored resources asynchronously.
     * The returned {@link Runnable} should be invoked to perform the actual release of the stored resources.
     * @return the {@link Runnable} which should be invoked in order to finish the asynchronous release process
     */
    public Runnable asyncRelease() {
        TraceEvent.b("VideoPipelinePart.release");
        mLogger.d("asyncRelease()");

        // When there is no decoder, the returned Runnable does nothing.
        Runnable syncReleaseOperation = VideoPipelinePart::doNothing;
        // RUNNING and RELEASED are not listed and reach throwInvalidState, so the owner must stop
        // before releasing.
        switch (mState) {
            case FLUSHED:
            case STOPPED:
            case CREATING:
            case CREATING_FLUSH_PENDING:
                break;
            case INITIALIZING:
            case INITIALIZING_FLUSH_PENDING:
            case INITIALIZED:
            case UNDERRUN:
                mSampleDecoder.stop();
                break;
            default:
                throwInvalidState("asyncRelease");
        }
        // The decoder's own deferred release is handed back to the caller, which must run it to
        // finish releasing.
        if (mSampleDecoder != null) {
            syncReleaseOperation = mSampleDecoder.releaseAsync();
            mSampleDecoder = null;
        }
        mProtectionContext = null;
        releaseUnderrunDetector();
        mHandler.removeCallbacksAndMessages(null);
        mState = State.RELEASED;
        TraceEvent.c("VideoPipelinePart.release");
        return syncReleaseOperation;
    }

    /**
     * Only valid in STOPPED; if the detector forces underrun, the decoder runs until underrun
     * exits, and otherwise onBuffered is reported at once.
     */
    public void enforceBuffering() {
        switch (mState) {
            case STOPPED:
                if (mUnderrunDetector != null && mUnderrunDetector.forceUnderrun()) {
                    mState = State.UNDERRUN;
                    mSampleDecoder.start();
                } else {
                    mClient.onBuffered();
                }
                break;
            default:
                throwInvalidState("enforceBuffering");
        }
    }

    /**
     * An already flushed part just confirms; otherwise onFlushed is held back when the flush was
     * deferred, and it is sent later by startOrFlush or onStartCompleted.
     */
    public void flush() {
        if (mState == State.FLUSHED) {
            mClient.onFlushed();
        } else {
            internalFlush();
            if ((mState != State.CREATING_FLUSH_PENDING) && (mState != State.INITIALIZING_FLUSH_PENDING))
                mClient.onFlushed();
        }
    }

    public long getCurrentFrameStartPresentationTimeUs() {
        switch (mState) {
            case STOPPED:
            case INITIALIZING:
            case INITIALIZING_FLUSH_PENDING:
            case INITIALIZED:
            case UNDERRUN:
            case RUNNING:
                return mCurrentFrameStartTime;
            default:
                throwInvalidState("getCurrentFrameStartPresentationTimeUs");
                return mCurrentFrameStartTime;
        }

    }

    public PipelineStatistics getPipelineStatistics() {
        return mPipelineStatistics;
    }

    /**
     * Accepted only in CREATING, STOPPED or FLUSHED, and the last two go back to CREATING;
     * onCreated is reported after the decoder is built.
     */
    public void initialize(Timeline timeline, Surface surface, AndroidProtectionContext protectionContext) {
        TraceEvent.b("VideoPipelinePart.initialize");
        mTimeline = timeline;
        mLogger.d("initialize(position:%sus)", timeline.getStartPosition());

        switch (mState) {
            case CREATING:
                break;
            case STOPPED:
            case FLUSHED:
                mState = State.CREATING;
                break;
            default:
                throwInvalidState("initialize");
            }

        mProtectionContext = protectionContext;
        mSurface = surface;

        mHasTrackFormat = mTrack.getMediaFormat() != null;
        initializeDecoder(mTrack.getMediaFormat(), mTimeline.getStartPosition(), null);

        if (mHasTrackFormat)
            updateUnderrunDetector();
        else
            mTimeline.setEndPosition(StreamType.VIDEO, mTimeline.getStartPosition());

        mClient.onCreated();
        TraceEvent.c("VideoPipelinePart.initialize");
    }

    public void internalFlush() {
        TraceEvent.b("VideoPipelinePart.flush");
        mLogger.d("internalFlush()");

        // The detector is released in every state, including the ones that only mark the flush as
        // pending.
        releaseUnderrunDetector();

        switch (mState) {
            case CREATING: // silently return
                mState = State.CREATING_FLUSH_PENDING;
                return;
            case STOPPED:
            case CREATING_FLUSH_PENDING:
                break;
            case INITIALIZING:
            case INITIALIZING_FLUSH_PENDING: // silently return
                mState = State.INITIALIZING_FLUSH_PENDING;
                return;
            case INITIALIZED:
            case UNDERRUN:
                mSampleDecoder.stop();
                break;
            default:
                throwInvalidState("internalFlush");
        }
        // If the decoder flush fails, everything is released and the state still ends as FLUSHED.
        try {
            mSampleDecoder.flush();
        } catch (MediaCodecException e) {
            releaseAndMarkFlushed();
            TraceEvent.c("VideoPipelinePart.flush");
            return;
        }
        // Clearing the stored format makes the next decoded buffer report its output format to the
        // client again.
        mMediaFormat = null;
        mCurrentFrameStartTime = 0;
        mCurrentFrameEndTime = 0;
        mState = State.FLUSHED;
        TraceEvent.c("VideoPipelinePart.flush");
    }

    public boolean isProtectionContextUsed() {
        return (mSampleDecoder != null) && mSampleDecoder.isProtectionContextUsed();
    }

    /**
     * Decoder start callback: a pending flush is carried out right after reaching INITIALIZED, and
     * the client is told it is flushed; other states are ignored.
     */
    public void onStartCompleted() {
        switch (mState) {
            case INITIALIZING:
                mState = State.INITIALIZED;
                break;
            case INITIALIZING_FLUSH_PENDING:
                mState = State.INITIALIZED;
                internalFlush();
                mClient.onFlushed();
                break;
            default:
                doNothing();
        }
    }

    /**
     * Allowed in FLUSHED, STOPPED, UNDERRUN and RUNNING; it takes effect on the next render time
     * computed.
     */
    public void setPlaybackRate(double playbackRate) {
        switch (mState) {
            case FLUSHED:
            case STOPPED:
            case UNDERRUN:
            case RUNNING:
                mPlaybackRate = playbackRate;
                break;
            default:
                throwInvalidState("setPlaybackRate");
        }
    }

    /**
     * Starts the video pipeline
     * @return true in case of success, false in state UNDERRUN
     */
    public boolean start(double rate) {
        // The rate is applied first, so a call in a state setPlaybackRate rejects fails before the
        // state switch.
        setPlaybackRate(rate);
        switch (mState) {
            case STOPPED:
                // A detector that still reports underrun sends the part into UNDERRUN with the
                // decoder started, and start returns false.
                if (mUnderrunDetector != null && mUnderrunDetector.isUnderrun()) {
                    mState = State.UNDERRUN;
                    mSampleDecoder.start();
                    return false;
                } else {
                    mState = State.RUNNING;
                    mSampleDecoder.start();
                }
                break;
            default:
                throwInvalidState("start");
        }
        return true;
    }

    /**
     * From CREATING or FLUSHED the decoder is started asynchronously; a flush requested during
     * CREATING is done now instead of starting.
     */
    public void startOrFlush() {
        switch (mState) {
            case CREATING:
            case FLUSHED:
                mState = State.INITIALIZING;
                mSampleDecoder.start(this::onStartCompleted);
                break;
            case CREATING_FLUSH_PENDING:
                internalFlush();
                mClient.onFlushed();
                break;
            default:
                throwInvalidState("startOrFlush");
        }
    }

    /**
     * Only RUNNING changes anything; pending handler messages are removed before the decoder is
     * stopped.
     */
    public void stop() {
        switch (mState) {
            case FLUSHED:
            case STOPPED:
                break;
            case RUNNING:
                mHandler.removeCallbacksAndMessages(null);
                mState = State.STOPPED;
                mSampleDecoder.stop();
                break;
            default:
                throwInvalidState("stop");
            }
    }

    /**
     * The context is stored even without a decoder and is only passed on when a decoder exists.
     */
    public void updateUnusedProtectionContext(AndroidProtectionContext protectionContext) {
        mProtectionContext = protectionContext;
        if(mSampleDecoder != null) {
            mSampleDecoder.updateUnusedProtectionContext(protectionContext);
        }
    }
}
