/*
 * Drives the audio half of a playback pipeline: a sample decoder (platform codec, passthrough, or
 * a null decoder when there is no format) hands decoded buffers through the decoder client below
 * to an AudioSink, and a private State field gates each public call and callback. The expected
 * flow is initialize (INITIALIZING), then the first decoded buffer (UNDERRUN, client
 * onInitialized), then a full sink buffer (STOPPED, onBuffered), then start (RUNNING), with a sink
 * underrun going back to UNDERRUN; stop, flush (FLUSHED) and release or errors (RELEASED) leave
 * it. Two EndPositionReachedDetector instances watch the shared Timeline: one waits for the audio
 * end of stream and then swaps in a null decoder, and one keeps sink underrun detection off until
 * a format-change position has been played. Most calls made in the wrong state go to
 * failOnInvalidState, and playback settings are cached and only pushed to the sink while RUNNING
 * or at start.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.norsavex.core.sdk.MediaClient;
import com.norsavex.core.sdk.uva.AndroidUvaBackend;
import com.norsavex.core.sdk.uva.drm.DrmCapabilities;
import com.norsavex.core.sdk.uva.media.Timeline.StreamType;

import org.chromium.base.TraceEvent;

class AudioPipelinePart implements PositionProvider {
  /**
   * Keeps the default start latency but supplies its own other two parameters; used only by
   * scheduleEndOfStreamDetection, which runs when a dropped pre-start buffer already reaches the
   * audio end position.
   */
  public static final EndPositionReachedDetector.DetectionConfig EOS_DETECTION_CONFIG_QUICK =
      new EndPositionReachedDetector.DetectionConfig(
          EndPositionReachedDetector.DEFAULT_DETECTION_CONFIG.startLatencyMs,
          10,
          2);

  /**
   * Transitions are made only inside this class; RUNNING is entered solely by start(), and
   * RELEASED by releaseResources.
   */
  private enum State {
    NOT_INITIALIZED,
    INITIALIZING, // in this state, sample decoder only runs to get first decoded buffer
    UNDERRUN, // sample decoder running, every buffer is directly pushed to sink, detecting underrun
    STOPPED, // sample decoder stopped, sink not playing
    RUNNING,
    FLUSHED,
    RELEASED
  }

  /**
   * Callback surface the sample decoder uses to create its codec, deliver decoded buffers, and
   * report format changes, end of stream and errors; every handler here runs against the outer
   * class's fields.
   */
  private final AudioSampleDecoderClient mAudioSampleDecoderClient =
      new AudioSampleDecoderClient() {

        @Override
        public MediaCodecBridge createMediaCodec(
                MediaFormat mediaFormat,
                MediaCryptoBridge mediaCryptoBridge,
                boolean enableTunneling) throws MediaCodecException {
          return createAudioCodec(mediaFormat, mediaCryptoBridge);
        }

        @Override
        public long onDecodedDataAvailable(SampleDecoderDataBuffer buffer) {
          // Decoder callbacks are accepted only in INITIALIZING, UNDERRUN, STOPPED and RUNNING;
          // anything else goes to failOnInvalidState.
          checkStateFor("onDecodedDataAvailable");
          // While a format-change underrun detector is pending, no buffer is written and -2 is
          // returned.
          if (hasUnderrunDetector()) {
            return -2L;
          }

          // Reference comparison: a new MediaFormat object from the decoder triggers sink
          // reconfiguration even if its contents equal the previous one.
          if (mInputFormat != buffer.getMediaFormat()) {
            mLogger.i(
                "onDecodedDataAvailable() new decoder output format %s at pts:%sus",
                buffer.getMediaFormat(),
                buffer.getInfo().presentationTimeUs);
            if (!configureSink(buffer.getMediaFormat())) {
              return -2L;
            }
          }

          // Applies a changed AudioPresentation before the buffer is written, so the sink switches
          // presentation at the buffer where it changed.
          handleAudioPresentation(buffer);
          // A rejected presentation has already released the pipeline and reported the error.
          if (mState == State.RELEASED) {
            return -2L;
          }

          // Drops buffers more than 1 ms before the init position: with mInitPositionUs 5,000,000,
          // a buffer at 4,998,500 gives 4,999,500 < 5,000,000 and is dropped, while one at
          // 4,999,200 gives 5,000,200 and is kept.
          if (buffer.getInfo().presentationTimeUs + 1000 < mInitPositionUs) {
            // A dropped buffer that already reaches the audio end position means no later buffer
            // will arrive to play, so end detection is scheduled from here.
            if (isEndOfStreamReached(buffer.getInfo())) {
              scheduleEndOfStreamDetection();
            }

            return -1L;
          }

          // Advances the init position so the 1 ms check above measures against the newest
          // accepted buffer.
          mInitPositionUs = buffer.getInfo().presentationTimeUs;

          if (mState == State.INITIALIZING) {
            mState = State.UNDERRUN;
            // Reports null instead of a start position when the track has no media format.
            mPipelinePartClient.onInitialized(mHasMediaFormat ? mInitPositionUs : null);

            // With an end-of-stream detector present or the end already reached, initialization
            // goes straight to STOPPED and onBuffered instead of waiting for the sink to fill.
            if (mEndOfStreamDetector != null || mTimeline.isEndPositionReached()) {
              // in this case we know about end of stream (mediaFormat is null)
              // or content end was reached before we decoded first buffer
              // initilization is done in both cases -> do not try to decode more
              stopSampleDecoderAndBuffer();
            }
          }

          // Once the timeline end is reached, buffers are not written to the sink.
          if (mTimeline.isEndPositionReached()) {
            return -2L;
          }

          return writeBuffer(buffer);
        }

        @Override
        public void onError(Exception e) {
          // A codec error after release is treated as a fatal pipeline error rather than reported
          // again.
          PipelineFatalError.throwIf(
              mState == State.RELEASED,
              mLogger.getId(),
              "MediaCodec errors are not allowed after release");

          // Stop order matters: the decoder is stopped before the sink, and a failing sink stop is
          // only logged so the release below still runs.
          if (mState == State.RUNNING) {
            mSampleDecoder.stop();
            try {
              mAudioSink.stop();
            } catch (AudioTrackException stopException) {
              mLogger.w(stopException, "Failed to stop sink during error handling, continue release");
            }
          }

          // In INITIALIZING and UNDERRUN only the decoder is running; in STOPPED nothing needs
          // stopping.
          if (mState == State.INITIALIZING || mState == State.UNDERRUN) {
            mSampleDecoder.stop();
          }

          releaseResources();

          // The client is told only after every resource is released and the state is RELEASED.
          mPipelinePartClient.onError(e);
        }

        @Override
        public void onInputFormatChanged(
                long pts,
                MediaFormat mediaFormat,
                Sample sampleWithCryptoInfo,
                boolean forFuture) {
          mLogger.d("onInputFormatChanged(%s, %s)", pts, mediaFormat);
          checkStateFor("onInputFormatChanged");

          // A format that takes effect later resets end handling and rebuilds the decoder from
          // that pts; mHasMediaFormat is updated only after the rebuild succeeds.
          if (forFuture) {
            handleEndPosition(mediaFormat != null);
            reinitializeDecoder(pts, mediaFormat, sampleWithCryptoInfo);
            mHasMediaFormat = (mediaFormat != null);
          }
          // If the new format needs the sink's output buffer reset and playback has not yet
          // reached pts, sink underrun detection is switched off until the underrun detector sees
          // pts, e.g. position 3,000,000 and pts 3,500,000 keeps it off for about 0.5 s of
          // playback.
          if (mAudioSink.isOutputBufferResetRequired(mediaFormat)
              && mTimeline.getPositionUs() < pts) {
            startUnderrunDetection(pts);
            mAudioSink.switchUnderrunDetection(false);
          }
        }

        @Override
        public void onEndOfStream(long pts) {
          mLogger.d("onEndOfStream(%sus)", pts);
          // Records the audio end on the shared timeline before the state checks, so later
          // position and end checks see it.
          mTimeline.setEndPosition(StreamType.AUDIO, pts);

          mAudioSink.switchUnderrunDetection(false);

          // In UNDERRUN no more data will come, so buffering is finished by stopping the decoder
          // and reporting onBuffered.
          if (mState == State.UNDERRUN) {
            stopSampleDecoderAndBuffer();
          }

          releaseEndOfStreamDetector();
          // When playback reaches pts, restartDecoder replaces the decoder with a null decoder at
          // the current position.
          mEndOfStreamDetector = new EndPositionReachedDetector(mTimeline, pts,
                  () -> {restartDecoder();}, mLogger.getId());

          // In STOPPED the detector is only created; start() begins it later.
          if (mState == State.RUNNING) {
            mEndOfStreamDetector.start();
          } else if (mState == State.INITIALIZING) {
            // no decoded data arrived before end of stream,
            // complete the initialization to make sure it is not blocked
            completeInitialization();
          }
        }

        @Override
        public void onEndOfStreamCanceled() {
          mLogger.d("onEndOfStreamCanceled()");
          mTimeline.cancelEndPosition(StreamType.AUDIO);
          releaseEndOfStreamDetector();

          // onEndOfStream moves UNDERRUN to STOPPED, so a cancel arriving while still in UNDERRUN
          // is treated as a fatal invariant break.
          PipelineFatalError.throwIf(mState == State.UNDERRUN,
                                     mLogger.getId(),
                                     "Underrun should be exited when end of strem was encountered");

          // activate underrun detection
          mAudioSink.switchUnderrunDetection(true);

          try {
            // Checks the sink right away, because data may already have run out while detection
            // was off.
            if (mAudioSink.evaluateUnderrun()) {
              mState = State.UNDERRUN;
              mPipelinePartClient.onUnderrun();
            }
          } catch (AudioTrackException e) {
              // A failed check is reported to the client, but the state is left unchanged and
              // nothing is released.
              mPipelinePartClient.onError(new AudioPipelineException("Failed to evaluate underrun", e));
          }
        }

        @Override
        public long getSinkPositionUs() {
          // Goes through the outer getPositionUs, so the decoder sees the same non-decreasing
          // position as the rest of the pipeline.
          return AudioPipelinePart.this.getPositionUs();
        }

        @Override
        public boolean isContentProtected(
                MediaCryptoBridge mediaCryptoBridge,
                MediaFormat mediaFormat) {
          // Without a crypto bridge the content counts as unprotected, whatever the format.
          if (mediaCryptoBridge == null) {
            return false;
          }

          return requiresSecureDecoder(mediaCryptoBridge, mediaFormat);
        }

        @Override
        public byte[] findDrmSessionIDbyKeyID(byte[] keyId) {
          // Returns null when no protection context is set.
          return  mProtectionContext != null ? mProtectionContext.findDrmSessionIDbyKeyID(keyId) : null;
        }

        @Override
        public boolean canUpdateDrmSession() {
          return mProtectionContext != null && mProtectionContext.canUpdateDrmSession();
        }

        // Writes until the sink reports the buffer done (-1); a partial write is retried only
        // while the state stays UNDERRUN, and once a callback such as onAudioBufferFull moves it
        // to STOPPED, or in other states, -2 is returned.
        private long writeBuffer(SampleDecoderDataBuffer buffer) {
          while (true) {
            try {
              boolean done = mAudioSink.write(buffer);
              // Updated after each write attempt so the drop threshold follows what was last
              // handed to the sink.
              mInitPositionUs = buffer.getInfo().presentationTimeUs;

              if (done) {
                return -1L;
              }

              if (mState != State.UNDERRUN) {
                return -2L;
              }
            } catch (AudioTrackException e) {
              // A sink write failure releases the whole part and reports the error, and -2 stops
              // the decoder from delivering this buffer again.
              releaseResources();
              mPipelinePartClient.onError(e);
              return -2L;
            }
          }
        }

        // True when the buffer's end covers the audio end: end 10,000,000 with pts 9,980,000 and
        // duration 21,333 gives 10,001,333 >= end.
        private boolean isEndOfStreamReached(SampleDecoderDataBuffer.Info decodedDataInfo) {
          return mTimeline.getEndPosition(StreamType.AUDIO)
                  <= decodedDataInfo.presentationTimeUs + decodedDataInfo.durationUs;
        }

        private void handleAudioPresentation(SampleDecoderDataBuffer buffer) {
          // Caches the presentation only after the sink accepted it, so a failed switch is retried
          // with the next buffer if the part was not released.
          if (isPresentationChanged(buffer.getAudioPresentation())) {
            try {
              mAudioSink.setPresentation(buffer.getAudioPresentation());
              mAudioPresentation = buffer.getAudioPresentation();
            } catch (AudioTrackException e) {
              releaseResources();
              mPipelinePartClient.onError(e);
            }
          }
        }

        private boolean isPresentationChanged(AudioPresentation presentation) {
          AudioPresentation current = mAudioPresentation;

          // A change from a presentation to null also counts, because equals(null) is false.
          return (current == null && presentation != null)
                  || (current != null && !current.equals(presentation));
        }

        private boolean hasUnderrunDetector() {
          return mUnderrunDetector != null;
        }

        private void checkStateFor(String event) {
          switch (mState) {
            case UNDERRUN:
            case STOPPED:
            case RUNNING:
            case INITIALIZING:
              return;
            default:
              break;
          }

          failOnInvalidState("mAudioSampleDecoderClient." + event);
        }

        // Release, stop, rebuild and start in this order so the old decoder never overlaps the new
        // null decoder created at the current timeline position.
        private void restartDecoder() {
          releaseEndOfStreamDetector();
          mSampleDecoder.stop();
          releaseSampleDecoder();
          initializeDecoder(null, mTimeline.getPositionUs(), null);
          mSampleDecoder.start();
        }

        private boolean configureSink(MediaFormat inputFormat) {
          mInputFormat = inputFormat;
          // The format is stored first because resetSink builds the new sink from mInputFormat; if
          // the current sink rejects the format, a new sink is created instead.
          return mAudioSink.configure(mInputFormat, mPlaybackSettings) || resetSink();
        }

        private void handleEndPosition(boolean mediaFormatPresent) {
          // A real format cancels any pending end and turns sink underrun detection back on.
          if (mediaFormatPresent) {
            // reset end of position value even if media format is still same
            // (end of stream will be signalled if appropriate)
            mTimeline.cancelEndPosition(StreamType.AUDIO);
            releaseEndOfStreamDetector();

            mAudioSink.switchUnderrunDetection(true);
          } else if (mTimeline.getEndPosition(StreamType.AUDIO) == Long.MAX_VALUE) {
            mTimeline.setEndPosition(StreamType.AUDIO);
          }
        }

        private void startUnderrunDetection(long endPosition) {
          // A newer format-change position replaces any earlier pending one.
          releaseUnderrunDetector();
          mUnderrunDetector =
                  new EndPositionReachedDetector(
                      mTimeline,
                      endPosition,
                      AudioPipelinePart.this::enableUnderrunDetection,
                          mLogger.getId());

          // In STOPPED the detector is started later by start().
          if (mState != State.STOPPED) {
            mUnderrunDetector.start();
          }
        }

        private void reinitializeDecoder(long pts, MediaFormat mediaFormat, Sample sample) {
          // The old decoder is released first, so initializeDecoder always creates a new decoder
          // instead of reusing a platform one.
          releaseSampleDecoder();
          // Never starts decoding behind current playback: pts 2,000,000 with position 2,400,000
          // starts at 2,400,000.
          pts = Math.max(pts, mTimeline.getPositionUs());
          initializeDecoder(mediaFormat, pts, sample);

          // In STOPPED the decoder stays idle until start() or enforceBuffering.
          if (mState != State.STOPPED) {
            mSampleDecoder.start();
          }
        }

        private boolean resetSink() {
          // Only a RUNNING sink is playing and needs stopping; a failed stop is logged so the
          // rebuild continues.
          if (mState == State.RUNNING) {
            try {
              mAudioSink.stop();
            } catch (AudioTrackException e) {
              mLogger.w(e, "Failed to stop audio sink, continue reset");
            }
          }
          releaseAudioSink();
          try {
            setAudioSink(mInputFormat);
          } catch (Exception e) {
            // On failure the decoder is stopped only if it was running, then everything is
            // released and the error reported; returning false makes the caller drop the buffer.
            if (mState == State.RUNNING) {
              mSampleDecoder.stop();
            }

            releaseResources();
            mPipelinePartClient.onError(e);
            return false;
          }

          // A rebuilt sink starts empty, so a RUNNING pipeline drops to UNDERRUN and the client is
          // told, letting the new sink refill.
          if (mState == State.RUNNING) {
            mState = State.UNDERRUN;
            mPipelinePartClient.onUnderrun();
          }

          return true;
        }

        private void scheduleEndOfStreamDetection() {
          // Replaces any existing end detector so only one restart can be pending.
          releaseEndOfStreamDetector();

          mEndOfStreamDetector =
              new EndPositionReachedDetector(
                  mTimeline,
                  mTimeline.getEndPosition(StreamType.AUDIO),
                  () -> {restartDecoder();},
                  EOS_DETECTION_CONFIG_QUICK,
                  mLogger.getId());

          if (mState == State.RUNNING) {
            mEndOfStreamDetector.start();
          }
        }

        // Passes through UNDERRUN so the client sees the same onInitialized then onBuffered
        // sequence as a normal start, ending STOPPED with the decoder idle.
        private void completeInitialization() {
          mState = State.UNDERRUN;
          mPipelinePartClient.onInitialized(mInitPositionUs);
          mState = State.STOPPED;
          mSampleDecoder.stop();
          mPipelinePartClient.onBuffered();
        }
  };

  private final AndroidTrack mTrack;
  private final PipelinePartClient mPipelinePartClient;
  private final VolumeObservable mVolumeObservable;

  /**
   * Receives sink notifications; each handler accepts only the one state in which that event is
   * expected.
   */
  private final AudioSinkClient mAudioSinkClient =
      new AudioSinkClient() {
          @Override
          public void onAudioBufferFull() {
              // A full sink is expected only while buffering in UNDERRUN; it ends buffering.
              switch (mState) {
                  case UNDERRUN:
                      stopSampleDecoderAndBuffer();
                      break;

                  default:
                      failOnInvalidState("mAudioSinkClient.onAudioBufferFull");
                      break;
              }
          }

          @Override
          public void onAudioBufferUnderrun() {
              switch (mState) {
                  case RUNNING:
                      // The decoder may still hold decoded output; it is logged, but underrun is
                      // still entered.
                      int sampleDecoderOutputSize = mSampleDecoder.getOutputSize();
                      if (sampleDecoderOutputSize > 0) {
                          mLogger.w("onAudioBufferUnderrun() entering underrun even if decoded frames of %s are available",
                                  sampleDecoderOutputSize);
                      }
                      mState = State.UNDERRUN;
                      mPipelinePartClient.onUnderrun();
                      break;

                  default:
                      failOnInvalidState("mAudioSinkClient.onAudioBufferUnderrun");
                      break;
              }
          }

          @Override
          public void onError(Exception e) {
              // Forwarded as is; unlike decoder errors, nothing is released here.
              mPipelinePartClient.onError(e);
          }
  };

  private final MediaFactory mMediaFactory;
  private final AndroidUvaBackend.Config mConfig;
  private final Logger mLogger;

  private AudioSink mAudioSink;
  private SampleDecoder mSampleDecoder;
  private EndPositionReachedDetector mEndOfStreamDetector;
  private EndPositionReachedDetector mUnderrunDetector;
  private AndroidProtectionContext mProtectionContext;
  private State mState;
  private Timeline mTimeline;

  private MediaFormat mInputFormat;
  private AudioPresentation mAudioPresentation;
  private boolean mHasMediaFormat;
  private long mInitPositionUs;
  private long mLastPositionUs;

  private AudioPlaybackSettings mPlaybackSettings;

  /**
   * Starts in NOT_INITIALIZED; the sink and decoder are created later by initialize, while the
   * volume observer and logger are set up here.
   */
  public AudioPipelinePart(
      final String trackId,
      AndroidUvaBackend.Config config,
      PipelinePartClient pipelinePartClient,
      AndroidTrack track,
      MediaFactory mediaFactory,
      MediaClient mediaClient) {
    mConfig = config;
    mPipelinePartClient = pipelinePartClient;
    mState = State.NOT_INITIALIZED;
    mTrack = track;
    mMediaFactory = mediaFactory;
    mPlaybackSettings = new AudioPlaybackSettings();
    mVolumeObservable = new VolumeObservable(mediaClient, trackId);
    // External volume changes are applied through setExternalVolume for the life of the part until
    // releaseResources unregisters the observer.
    mVolumeObservable.registerObserver((v) -> setExternalVolume((float)v));
    mLogger =
        Logger.make(getClass().getSimpleName(), trackId, this::getCurrentState);
  }

  /**
   * The value is cached in the shared settings; outside RUNNING it reaches the sink when start()
   * passes the settings.
   */
  private void setExternalVolume(float v) {
    try {
      mPlaybackSettings.externalVolume = v;
      if (mState == State.RUNNING) {
        mAudioSink.setPlaybackSettings(mPlaybackSettings);
      }
    } catch (AudioTrackException e) {
      mLogger.e(e, "Failed to set external volume");
    }
  }

  /**
   * Only valid from STOPPED: restarts the decoder and moves to UNDERRUN so buffers are pushed
   * until the sink reports full again.
   */
  public void enforceBuffering() {
    if (mState != State.STOPPED) {
      failOnInvalidState("enforceBuffering");
    }

    mState = State.UNDERRUN;
    mSampleDecoder.start();
    mAudioSink.enforceBuffering();
  }

  public void flush() {
    TraceEvent.begin("AudioPipelinePart.flush");
    mLogger.d("flush()");
    // RUNNING is not a valid flush state, so stop() must come first; STOPPED has nothing running.
    switch (mState) {
      case UNDERRUN:
      case INITIALIZING:
        mSampleDecoder.stop();
        break;

      case STOPPED:
        break;

      default:
        failOnInvalidState("flush");
    }

    resetState();
    TraceEvent.end("AudioPipelinePart.flush");
  }

  @Override
  public long getPositionUs() {
    // After flush or release there is no sink, so the last cached position is returned.
    switch (mState) {
      case RELEASED:
      case FLUSHED:
        return mLastPositionUs;
      case UNDERRUN:
      case STOPPED:
      case RUNNING:
      case INITIALIZING:
        break;
      default:
        failOnInvalidState("getPositionUs");
        break;
    }

    // The position never goes backwards: a sink reading of 1,990,000 after 2,000,000 still returns
    // 2,000,000.
    mLastPositionUs = Math.max(mLastPositionUs, mAudioSink.getPositionUs());
    return mLastPositionUs;
  }

  public void initialize(Timeline timeline, AndroidProtectionContext protectionContext)
      throws AudioPipelineException {
    TraceEvent.begin("AudioPipelinePart.initialize");
    mLogger.d("initialize(%sus)", timeline.getStartPosition());

    // Allowed from NOT_INITIALIZED or after a flush.
    if (mState != State.NOT_INITIALIZED && mState != State.FLUSHED) {
      failOnInvalidState("initialize");
    }

    mTimeline = timeline;
    mProtectionContext = protectionContext;
    // The decoder is built before the sink; if the sink fails, the decoder is released so nothing
    // leaks and the state stays unchanged.
    initializeDecoder(mTrack.getMediaFormat(), mTimeline.getStartPosition(), null);

    try {
      setAudioSink(mTrack.getMediaFormat());
    } catch (Exception e) {
      releaseSampleDecoder();
      throw new AudioPipelineException("Audio sink initialization failed", e);
    }
    // A track without a format gets its end set to the start position, so the null decoder's end
    // of stream completes initialization.
    mHasMediaFormat = (mTrack.getMediaFormat() != null);
    if (!mHasMediaFormat) {
      // we do not expect data so we will not handle completion in decoder data callback
      mTimeline.setEndPosition(StreamType.AUDIO, mTimeline.getStartPosition());
    }
    // The state is set before the decoder starts so its first callbacks pass checkStateFor.
    mState = State.INITIALIZING;
    mSampleDecoder.start();
    mPipelinePartClient.onCreated();
    // Seeds the non-decreasing position from the timeline start.
    mLastPositionUs = mTimeline.getStartPosition();
    TraceEvent.end("AudioPipelinePart.initialize");
  }

  public boolean isProtectionContextUsed() {
    // False while no decoder exists, e.g. after release.
    return mSampleDecoder != null && mSampleDecoder.isProtectionContextUsed();
  }

  public void release() {
    TraceEvent.begin("AudioPipelinePart.release");
    mLogger.d("release()");
    // RUNNING must be stopped first; STOPPED and FLUSHED have no running decoder.
    switch (mState) {
      case STOPPED:
      case FLUSHED:
        break;

      case UNDERRUN:
      case INITIALIZING:
        mSampleDecoder.stop();
        break;
      default:
        failOnInvalidState("release");
        break;
    }

    releaseResources();
    TraceEvent.end("AudioPipelinePart.release");
  }

  public void setPlaybackRate(double playbackRate) throws AudioPipelineException {
    // The rate is applied in UNDERRUN, STOPPED and RUNNING; other states fail.
    switch (mState) {
      case UNDERRUN:
      case STOPPED:
      case RUNNING:
        applyPlaybackRate(playbackRate);
        break;

      default:
        failOnInvalidState("setPlaybackRate");
        break;
    }
  }

  public void setPlaybackSettings(int associatedAudioMixLeveldB, boolean preservePitch)
      throws AudioPipelineException {
    // Settings are cached even before initialize; only a released part is rejected.
    checkNotReleased("setPlaybackSettings");
    try {
      mPlaybackSettings.associatedAudioMixLeveldB = associatedAudioMixLeveldB;
      mPlaybackSettings.preservePitch = preservePitch;
      // Outside RUNNING the cached settings are applied at the next start().
      if (mState == State.RUNNING) {
        mAudioSink.setPlaybackSettings(mPlaybackSettings);
      }
    } catch (AudioTrackException e) {
      throw new AudioPipelineException("Failed to set playback settings", e);
    }
  }

  public void setVolume(float volume) {
    checkNotReleased("setVolume");
    try {
      mPlaybackSettings.volume = volume;
      if (mState == State.RUNNING) {
        mAudioSink.setPlaybackSettings(mPlaybackSettings);
      }
    } catch (AudioTrackException e) {
      mLogger.e(e, "Failed to set volume");
    }
  }

  /**
   * Valid only from STOPPED; the rate is set while still STOPPED so setPlaybackRate's state check
   * passes.
   */
  public void start(double playbackRate) throws AudioPipelineException {
    if (mState != State.STOPPED) {
      failOnInvalidState("start");
    }

    try {
      setPlaybackRate(playbackRate);
      mSampleDecoder.start();
      // The sink gets the cached settings here, applying any volume or settings changed while not
      // RUNNING.
      mAudioSink.start(mPlaybackSettings);
      // Detectors created while stopped are started only now, together with playback.
      if (mEndOfStreamDetector != null) {
        mEndOfStreamDetector.start();
      }

      if (mUnderrunDetector != null) {
        mUnderrunDetector.start();
      }

      // RUNNING is set only after every step succeeded; on sink failure the decoder is stopped and
      // the state stays STOPPED.
      mState = State.RUNNING;
    } catch (AudioTrackException e) {
      mSampleDecoder.stop();
      throw new AudioPipelineException("Failed to start audio sink", e);
    }
  }

  public void stop() throws AudioPipelineException {
    // Calling stop again while stopped does nothing.
    if (mState == State.STOPPED) {
      return;
    }

    if (mState != State.RUNNING) {
      failOnInvalidState("stop");
    }

    try {
      try {
        mSampleDecoder.stop();
        mAudioSink.stop();
      } catch (AudioTrackException e) {
        throw new AudioPipelineException("Failed to stop audio sink", e);
      }
    } finally {
      // Detectors are stopped but kept so start() can resume them.
      stopEndOfStreamDetector();
      stopUnderrunDetector();
      mState = State.STOPPED;
    }
  }

  public void updateInitData(long seekPositionUs) {
    switch (mState) {
      case UNDERRUN:
      case STOPPED:
      case RUNNING:
        break;

      default:
        failOnInvalidState("updateInitData");
        break;
    }

    // Buffers decoded after this are compared against the seek position by the 1 ms drop check.
    mInitPositionUs = seekPositionUs;
    mSampleDecoder.updateInitData(seekPositionUs);
  }

  public void updateUnusedProtectionContext(AndroidProtectionContext protectionContext) {
    // Works in any state; the decoder is updated only if one exists.
    mProtectionContext = protectionContext;
    if (mSampleDecoder != null) {
      mSampleDecoder.updateUnusedProtectionContext(protectionContext);
    }
  }

  private void setAudioSink(MediaFormat mediaFormat) throws Exception {
    mAudioSink = createAudioSink(mediaFormat);
  }

  private void checkNotReleased(String logString) {
    PipelineFatalError.throwIf(
        isReleased(),
        mLogger.getId(),
        "%s failed, audio pipeline already released",
        logString);
  }

  /**
   * Chooses secure or normal decoding from the crypto bridge, checks that the codec supports the
   * channel count, then creates and configures the codec.
   */
  private MediaCodecBridge createAudioCodec(
      MediaFormat mediaFormat, MediaCryptoBridge mediaCryptoBridge) throws MediaCodecException {

    mLogger.d("createAudioCodec(mediaFormat:%s, mediaCrypto:%s", mediaFormat, mediaCryptoBridge);

    MediaCodecBridge mediaCodecBridge = null;
    try (TraceEvent e = TraceEvent.scoped("AudioPipelinePart.createAudioCodec")) {
      boolean isSecureCodecRequired = requiresSecureDecoder(mediaCryptoBridge, mediaFormat);
      // Where no secure suffix is required, the secure variant is chosen through the
      // FEATURE_SecurePlayback flag on the format.
      if (!DrmCapabilities.doesDeviceRequireMediaCodecSecureSuffix()) {
          // On old platforms backend knows what decoder it should use - mSecureSuffix.
          // However it does not exists on new platforms - in this case decoder should be chosen by FEATURE_SecurePlayback feature.
          mediaFormat.setFeatureEnabled(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback, isSecureCodecRequired);
      }

      final int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
      MediaCodecInfo.CodecCapabilities codecCapabilities =
              CodecUtils.getCodecCapabilitiesForMediaFormat(mediaFormat, isSecureCodecRequired);
      StringBuilder sb = new StringBuilder();
      // sb collects the reason reported when the channel count is not supported.
      if (codecCapabilities != null
              && PlayerCapabilities.isAudioChannelCountSupported(channelCount, codecCapabilities, sb))
      {
        // The bridge is stored before configure so a configure failure can release it below.
        mediaCodecBridge = mMediaFactory.createCodec(mediaFormat, isSecureCodecRequired, mLogger.getId());
        mediaCodecBridge.configure(mediaFormat, null, mediaCryptoBridge, 0);
        return mediaCodecBridge;
      }
      else
      {
        throw new MediaCodecException(
                String.format(
                        "Channel count (%s) not supported, %s", channelCount, sb.toString()));
      }
    } catch (MediaCodecException codecException) {
      // do not leak a codec which failed to be configured
      if (mediaCodecBridge != null) {
        mediaCodecBridge.release();
      }
      throw codecException;
    }
  }

  private boolean requiresSecureDecoder(
          MediaCryptoBridge mediaCryptoBridge, MediaFormat mediaFormat) {
    // Secure decoding is needed only with a crypto bridge that requires it for this MIME type.
    return mediaCryptoBridge != null
        && mediaCryptoBridge.requiresSecureDecoderComponent(mediaFormat.getString(MediaFormat.KEY_MIME));
  }

  private void resetState() {
    // If the decoder flush fails, everything is released and the state is set to FLUSHED so
    // initialize can rebuild from scratch.
    try {
      mSampleDecoder.flush();
    } catch (MediaCodecException e) {
      recoverFlushed();
      return;
    }

    // On success the decoder is kept for reuse by initialize, while detectors, sink and per-stream
    // format state are dropped.
    releaseEndOfStreamDetector();
    releaseUnderrunDetector();
    releaseAudioSink();
    mHasMediaFormat = false;
    mInputFormat = null;
    mAudioPresentation = null;
    mInitPositionUs = 0;
    mState = State.FLUSHED;
  }

  private void releaseResources() {
    // Volume changes are no longer observed after this point.
    mVolumeObservable.unregisterObserver();
    releaseSampleDecoder();
    if (mAudioSink != null) {
      releaseAudioSink();
    }

    // Detectors are released after the decoder and sink; RELEASED is set last.
    mProtectionContext = null;
    releaseEndOfStreamDetector();
    releaseUnderrunDetector();
    mState = State.RELEASED;
  }

  private void releaseAudioSink() {
    // Requires a sink; the cached presentation is cleared so the next sink receives it again.
    mAudioSink.release();
    mAudioPresentation = null;
    mAudioSink = null;
  }

  private boolean isReleased() {
    return mState == State.RELEASED;
  }

  private void releaseSampleDecoder() {
    if (mSampleDecoder != null) {
      mSampleDecoder.release();
      mSampleDecoder = null;
    }
  }

  private void releaseUnderrunDetector() {
    // Unlike stopUnderrunDetector, this also drops the detector so start() will not restart it.
    if (mUnderrunDetector != null) {
      mUnderrunDetector.stop();
      mUnderrunDetector = null;
    }
  }

  /**
   * Called when playback reaches the format-change position; the sink may already be gone after a
   * flush or release.
   */
  private void enableUnderrunDetection() {
    releaseUnderrunDetector();

    if (mAudioSink != null) {
      mAudioSink.switchUnderrunDetection(true);
    }
  }

  private void recoverFlushed() {
    // Leaves FLUSHED rather than RELEASED so initialize is still accepted.
    releaseResources();
    mState = State.FLUSHED;
  }

  private void releaseEndOfStreamDetector() {
    if (mEndOfStreamDetector != null) {
      mEndOfStreamDetector.stop();
      mEndOfStreamDetector = null;
    }
  }

  /**
   * Ends buffering: decoder idle, state STOPPED, client told it may start.
   */
  private void stopSampleDecoderAndBuffer() {
    mSampleDecoder.stop();
    mState = State.STOPPED;
    mPipelinePartClient.onBuffered();
  }

  private void stopPlayback() {
    // Stops whatever is running in the current state; a failing sink stop is ignored because this
    // already runs on an error path.
    switch (mState) {
      case UNDERRUN:
      case INITIALIZING:
        mSampleDecoder.stop();
        break;
      case RUNNING:
        try {
          mSampleDecoder.stop();
          mAudioSink.stop();
        } catch (AudioTrackException e) {
          mLogger.w(e, "Failed to stop audio sink, ignoring");
        }
        break;
    }

    // Set in every state, including ones the switch does not handle.
    mState = State.STOPPED;
  }

  private void stopUnderrunDetector() {
    if (mUnderrunDetector != null) {
      mUnderrunDetector.stop();
    }
  }

  private void stopEndOfStreamDetector() {
    if (mEndOfStreamDetector != null) {
      mEndOfStreamDetector.stop();
    }
  }

  private boolean isAdaptivePlaybackEnabled(MediaFormat mediaFormat) {
    // Requires both the backend config flag and platform support for this format.
    return mConfig.shouldEnableMediaCodecAdaptive() &&
            CodecUtils.isAdaptivePlaybackSupportedForMediaFormat(mediaFormat);
  }

  private State getCurrentState() {
    return mState;
  }

  private void failOnInvalidState(String operation) {
    PipelineFatalError.throwDueToInvalidState(mLogger.getId(), mState, operation);
  }

  /**
   * If the rate cannot be applied, playback is stopped before the error is raised.
   */
  private void applyPlaybackRate(double playbackRate) throws AudioPipelineException {
    try {
      mAudioSink.setPlaybackRate(playbackRate);
    } catch (AudioTrackException e) {
      stopPlayback();
      throw new AudioPipelineException(
              String.format("Setting audio sink playback rate of %s failed", playbackRate), e);
    }
  }

  private void initializeDecoder(MediaFormat mediaFormat, long pts, Sample sample) {
    TraceEvent.begin("AudioPipelinePart.initializeAudioDecoder");
    // No format means a null decoder; passthrough formats get a passthrough decoder; others use
    // the platform decoder.
    if (mediaFormat == null) {
      releaseSampleDecoder();
      mSampleDecoder = new NullAudioSampleDecoder(mAudioSampleDecoderClient, mTrack, mLogger.getId());
    } else if (isPassthroughRequired(mediaFormat)) {
      releaseSampleDecoder();
      mSampleDecoder =
              new PassthroughSampleDecoder(
                      mAudioSampleDecoderClient, mTrack, new SampleDecoderDataBuffer.Factory(), mLogger.getId());
    } else {
      // An existing platform decoder is reused and only re-initialized below, which flush relies
      // on to keep its decoder.
      if (!(mSampleDecoder instanceof PlatformSampleDecoder)) {
        releaseSampleDecoder();
        mSampleDecoder =
                new PlatformSampleDecoder(
                        mLogger.getId(),
                        mAudioSampleDecoderClient,
                        mTrack,
                        mediaFormat,
                        isAdaptivePlaybackEnabled(mediaFormat),
                        false,
                        sample, // in case of encryption we must setup DRM session immediately
                        mConfig.getDecodingSchedulerConfig());
      }
    }
    // Every branch initializes at pts and makes pts the new init position for the drop check.
    mSampleDecoder.initialize(pts, mTimeline, mProtectionContext);
    mSampleDecoder.postInitialize();
    mInitPositionUs = pts;
    TraceEvent.end("AudioPipelinePart.initializeAudioDecoder");
  }

  private AudioSink createAudioSink(MediaFormat mediaFormat) throws Exception {
    AudioSink result;
    TraceEvent.begin("AudioPipelinePart.createAudioSink");
    mLogger.d("createAudioSink(%s)", mediaFormat);
    // A missing format falls back to the null decoder's output format, so a sink still exists for
    // tracks without audio data.
    if (mediaFormat == null) mediaFormat = NullAudioSampleDecoder.OUTPUT_FORMAT;

    if (!CodecUtils.isAudio(mediaFormat)) {
      throw new Exception("Media format not supported: " + mediaFormat);
    }

    if (isPassthroughRequired(mediaFormat)) {
      // Passthrough sinks receive the encoded format unchanged.
      result = new PassthroughAudioSink(mConfig.getApplicationContext(), mAudioSinkClient,
              new AudioTrackController.Factory(mLogger.getId(),
                      mConfig.shouldApplyAudioTrackHacks(),
                      mMediaFactory),
              mConfig.ignoreChannelCountChangeInPassthroughMode(),
              mLogger.getId());
    } else {
      final int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
      // The sink's output channel count comes from the platform for this channel count and can
      // differ from the source.
      final int outputChannelCount = PlatformAudioSink.getOutputChannelCount(mConfig.getApplicationContext(), channelCount);
      result = new PlatformAudioSink(
              mAudioSinkClient,
              outputChannelCount,
              new AudioTrackController.Factory(mLogger.getId(),
                      mConfig.shouldApplyAudioTrackHacks(),
                      mMediaFactory),
              mMediaFactory,
              mLogger.getId());

      // the sink is configured with raw PCM format
      mediaFormat = MediaFormat.createAudioFormat(
              MediaFormat.MIMETYPE_AUDIO_RAW, mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), channelCount);
    }
    // A sink that rejects the format is released before the exception, so no sink leaks.
    if (!result.configure(mediaFormat, mPlaybackSettings)) {
      result.release();
      throw new Exception("Media format not supported: " + mediaFormat);
    }

    TraceEvent.end("AudioPipelinePart.createAudioSink");
    return result;
  }

  /**
   * All four conditions must hold: no protection context, passthrough enabled, a passthrough
   * format, and sink support for it.
   */
  private boolean isPassthroughRequired(MediaFormat mediaFormat) {
    // audio passthrough cannot be used for protected content
    return mProtectionContext == null
        && AudioSinkCapabilities.isPassthroughEnabled(mConfig.getApplicationContext())
        && CodecUtils.isAudioPassthrough(mediaFormat)
        && PassthroughAudioSink.isFormatSupported(mConfig.getApplicationContext(), mediaFormat);
  }
}
