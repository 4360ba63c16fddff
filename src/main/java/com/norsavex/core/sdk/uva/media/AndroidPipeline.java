/*
 * Runs one audio-and-video playback pipeline as a single state machine whose state field is read
 * and changed both by the public control methods and by callbacks from the tracks, the surface,
 * the two pipeline parts, the position publisher and the DRM context. initialize creates the
 * tracks and, if needed, a surface. When both tracks report ready the video and audio parts are
 * built, and once both parts report created, initialized and buffered the pipeline rests in
 * STOPPED. start, stop and flush then move it through STARTING, RUNNING, STOPPING and
 * FLUSHING_VIDEO_PIPELINE, and position updates drive the steps from STARTING to RUNNING and from
 * STOPPING to STOPPED. Most error and resource-loss paths end in releaseAll, and a callback
 * arriving in a state it does not handle goes to throwInvalidState.
 */
package com.norsavex.core.sdk.uva.media;

import android.graphics.Rect;
import android.media.MediaFormat;
import android.util.Rational;

import com.norsavex.core.sdk.MediaClient;
import com.norsavex.core.sdk.uva.AndroidUvaBackend;
import com.norsavex.core.sdk.uva.util.AsyncTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;
import org.jni_zero.JNINamespace;

// Not thread-safe, public methods are expected to be called on the thread that created the pipeline.
@JNINamespace("uvabackend::media")
class AndroidPipeline {
    /**
     * Paired names such as INITIALIZING_TRACKS_AUDIO_READY and INITIALIZING_TRACKS_VIDEO_READY
     * record which of the two sides has already reported a step, so the matching report from the
     * other side completes it. For example, audio onCreated in
     * INITIALIZING_PIPELINES_VIDEO_CREATED moves to INITIALIZING_PIPELINES_CREATE_COMPLETE. The
     * RELEASE_PENDING states and INITIALIZING_PIPELINES_AUDIO_ERROR postpone a release until the
     * video part next calls back.
     */
    private enum State {
        IDLE,
        IDLE_HAS_SURFACE,
        INITIALIZING_SURFACE,                                 // Waiting for surface
        INITIALIZING_TRACKS,
        INITIALIZING_TRACKS_AUDIO_READY,
        INITIALIZING_TRACKS_VIDEO_READY,
        INITIALIZING_PIPELINES,
        INITIALIZING_PIPELINES_RELEASE_PENDING,
        INITIALIZING_PIPELINES_AUDIO_CREATED,
        INITIALIZING_PIPELINES_VIDEO_CREATED,
        INITIALIZING_PIPELINES_AUDIO_ERROR,                   // Audio part failed to initialize
        INITIALIZING_PIPELINES_CREATE_COMPLETE,
        INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY,       // The first audio sample is processed
        INITIALIZING_PIPELINES_AUDIO_READY,                   // Audio is ready, transition from INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY
        INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY,       // The first video frame is processed
        INITIALIZING_PIPELINES_VIDEO_READY,                   // Video is ready, transition from INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY
        UNDERRUN,                                             // Underrun occurred, buffering
        UNDERRUN_AUDIO_READY,                                 // Audio is ready, transition from UNDERRUN
        UNDERRUN_VIDEO_READY,                                 // Video is ready, transition from UNDERRUN
        FLUSHING_VIDEO_PIPELINE,
        FLUSHING_VIDEO_PIPELINE_EOS,
        FLUSHING_VIDEO_RELEASE_PENDING,
        STOPPING,
        STOPPED,
        STARTING,
        RUNNING,
        UNUSABLE,                                             // All resources released
        DESTROYED
    }
    /**
     * Bound to the thread that constructs the pipeline; each public method asserts against it.
     */
    private final ThreadUtils.ThreadChecker threadChecker;
    private final AndroidPipelineClient pipelineClient;
    private final MediaFactory mediaFactory;
    private final SurfaceController surfaceController;
    private final MediaClient mediaClient;
    private final Logger logger;
    private final Map preferences;
    private final long pipelineId;
    /**
     * Receives each state name as a trace step through setState and is closed by destroy.
     */
    private AsyncTracer tracer;
    private State state;
    private final AndroidUvaBackend.Config config;
    /**
     * Stored even when it cannot be applied yet; start and the STARTING branch of the video
     * onFlushed callback pass it to the parts. It starts at 1.0.
     */
    private double playbackRate;
    private int videoBufferSize;
    private AndroidTrack videoTrack;
    private AndroidTrack audioTrack;
    private AndroidProtectionContext protectionContext;
    /**
     * Recreated by every initialize call with the start position and handed to both parts in
     * initializePipelineParts; its position provider becomes the audio part once audio reports
     * initialized.
     */
    private Timeline timeline;
    /**
     * Built over the timeline on each initialize and set to null by releasePositionPublisher; its
     * callbacks arrive in mPositionChangeClient.
     */
    private PositionChangePublisher positionPublisher;
    private boolean visible;
    /**
     * Target area set by setVideoRect; calculateSurfaceRect combines it with visible, the decoded
     * size and sampleAspectRatio.
     */
    private Rect videoRect;
    private Rational sampleAspectRatio;
    /**
     * Zero until the video part reports an output format, which keeps calculateSurfaceRect
     * returning the hidden 1x1 placement.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Positions reported by each part's onInitialized, possibly null; updateAudioInitData combines
     * them into the audio start position.
     */
    private Long audioInitPositionUs;
    private Long videoInitPositionUs;
    /**
     * Created lazily by initializePipelineParts and kept through a flush, so a later initialize
     * reuses it. When the part itself fails, this field is cleared before releaseAll so the failed
     * part is skipped.
     */
    private VideoPipelinePart videoPart;
    private AudioPipelinePart audioPart;
    /**
     * The first track to report only records its half; the second report moves to
     * INITIALIZING_PIPELINES and builds the parts. The two track clients mirror each other and
     * must change together.
     */
    private final TrackClient mVideoTrackClient = new TrackClient() {
        @Override
        public void onInitialized() {
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_TRACKS:
                    AndroidPipeline.this.setState(State.INITIALIZING_TRACKS_VIDEO_READY);
                    break;
                case INITIALIZING_TRACKS_AUDIO_READY:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES);
                    AndroidPipeline.this.initializePipelineParts();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mVideoTrackClient.onInitialized");
                    break;
            }
        }
    };
    /**
     * Mirror of mVideoTrackClient with the audio and video roles swapped.
     */
    private final TrackClient mAudioTrackClient = new TrackClient() {
        @Override
        public void onInitialized() {
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_TRACKS:
                    AndroidPipeline.this.setState(State.INITIALIZING_TRACKS_AUDIO_READY);
                    break;
                case INITIALIZING_TRACKS_VIDEO_READY:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES);
                    AndroidPipeline.this.initializePipelineParts();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mAudioTrackClient.onInitialized");
                    break;
            }
        }
    };
    /**
     * Video part callbacks; each handler branches on the current state, and any state it does not
     * list goes to throwInvalidState.
     */
    private final PipelinePartClient mVideoPipelinePartClient = new PipelinePartClient() {
        @Override
        public void onCreated() {
            AndroidPipeline.this.logger.d("mVideoPipelinePartClient.onCreated()");
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_PIPELINES:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_VIDEO_CREATED);
                    break;
                // Audio was created first, so both parts now exist and the video part is sent
                // startOrFlush.
                case INITIALIZING_PIPELINES_AUDIO_CREATED:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_CREATE_COMPLETE);
                    AndroidPipeline.this.videoPart.startOrFlush();
                    break;
                // A surface or DRM loss arrived while the parts were being built; the release was
                // postponed until the video part reported back and is done now, reported as
                // revoked resources.
                case INITIALIZING_PIPELINES_RELEASE_PENDING:
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onResourcesRevoked();
                    break;
                // The audio part failed during initialization; the release waited for this video
                // callback and the failure is reported as an error.
                case INITIALIZING_PIPELINES_AUDIO_ERROR:
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onError();
                    break;
                // Creation finished while a flush or postponed release is in progress; the state
                // is left unchanged so the onFlushed handler still finds it.
                case FLUSHING_VIDEO_PIPELINE:
                case FLUSHING_VIDEO_PIPELINE_EOS:
                case FLUSHING_VIDEO_RELEASE_PENDING:
                    AndroidPipeline.this.videoPart.startOrFlush();
                    break;
                // Audio already passed onCreated and onInitialized, so only the video start
                // remains; the state keeps the audio progress and video onInitialized completes
                // the step.
                case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
                case INITIALIZING_PIPELINES_AUDIO_READY:
                    AndroidPipeline.this.videoPart.startOrFlush();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mVideoPipelinePartClient.onCreated");
            }

        }

        @Override
        public void onInitialized(Long initialPositionUs) {
            AndroidPipeline.this.logger.d("mVideoPipelinePartClient.onInitialized(%sus)", initialPositionUs);
            // Stored before the state check so updateAudioInitData sees it in either branch that
            // finishes initialization.
            AndroidPipeline.this.videoInitPositionUs = initialPositionUs;
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_PIPELINES_VIDEO_CREATED:
                case INITIALIZING_PIPELINES_CREATE_COMPLETE:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY);
                    break;
                // Video is the second part to initialize, so the pipeline is reported initialized
                // and enters the underrun phase in which both parts buffer. Audio is already
                // buffered, hence UNDERRUN_AUDIO_READY.
                case INITIALIZING_PIPELINES_AUDIO_READY:
                    AndroidPipeline.this.setState(State.UNDERRUN_AUDIO_READY);
                    AndroidPipeline.this.pipelineClient.onPipelineInitialized();
                    AndroidPipeline.this.updateAudioInitData();
                    break;
                // Audio is initialized but not yet buffered, so plain UNDERRUN waits for both
                // onBuffered calls.
                case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
                    AndroidPipeline.this.setState(State.UNDERRUN);
                    AndroidPipeline.this.pipelineClient.onPipelineInitialized();
                    AndroidPipeline.this.updateAudioInitData();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mVideoPipelinePartClient.onInitialized");
            }

        }

        @Override
        public void onBuffered() {
            AndroidPipeline.this.logger.d("mVideoPipelinePartClient.onBuffered()");
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_VIDEO_READY);
                    break;
                // Both parts are now buffered. Buffering ends in STOPPED rather than RUNNING, so
                // playback resumes only through another start call. If the timeline end was
                // already reached, the stream is finished instead of reporting onBuffered.
                case UNDERRUN_AUDIO_READY:
                    AndroidPipeline.this.setState(State.STOPPED);
                    if (AndroidPipeline.this.timeline.isEndPositionReached()) {
                        AndroidPipeline.this.handleEndOfStream();
                    } else {
                        AndroidPipeline.this.pipelineClient.onBuffered();
                    }
                    break;
                // Video buffered first; audio onBuffered completes the pair.
                case UNDERRUN:
                    AndroidPipeline.this.setState(State.UNDERRUN_VIDEO_READY);
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mVideoPipelinePartClient.onBuffered");
            }

        }

        @Override
        public void onError(Exception e) {
            AndroidPipeline.this.logger.e(e, "mVideoPipelinePartClient.onError()");
            switch (AndroidPipeline.this.state) {
                // videoPart is cleared before releaseAll so the failed part is skipped and only
                // audio and the shared resources are released.
                case IDLE_HAS_SURFACE:
                case UNDERRUN:
                case UNDERRUN_AUDIO_READY:
                case INITIALIZING_PIPELINES:
                case INITIALIZING_PIPELINES_AUDIO_CREATED:
                case INITIALIZING_PIPELINES_VIDEO_CREATED:
                case INITIALIZING_PIPELINES_CREATE_COMPLETE:
                case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
                case INITIALIZING_PIPELINES_AUDIO_READY:
                case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
                    AndroidPipeline.this.videoPart = null;
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onError();
                    break;
                // Flush, pending-release and audio-error states take the same path. The release
                // they were waiting for happens now, and it is reported as an error rather than as
                // revoked resources.
                case FLUSHING_VIDEO_PIPELINE:
                case FLUSHING_VIDEO_PIPELINE_EOS:
                case FLUSHING_VIDEO_RELEASE_PENDING:
                case INITIALIZING_PIPELINES_AUDIO_ERROR:
                case INITIALIZING_PIPELINES_RELEASE_PENDING:
                    AndroidPipeline.this.videoPart = null;
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onError();
                    break;
                // While playing, audio is stopped first; the finally block still releases and
                // reports if that stop throws.
                case STARTING:
                case RUNNING:
                    try {
                        AndroidPipeline.this.audioPart.stop();
                    } catch (AudioPipelineException exception) {
                        AndroidPipeline.this.logger.w(exception, "Failed to stop audio pipeline during video error, continue release");
                    } finally {
                        AndroidPipeline.this.videoPart = null;
                        AndroidPipeline.this.releaseAll();
                        AndroidPipeline.this.pipelineClient.onError();
                    }
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mVideoPipelinePartClient.onError");
            }

        }

        @Override
        public void onFlushed() {
            switch (AndroidPipeline.this.state) {
                // The audio part and position publisher start here, once the video part reports
                // flushed. If audio start throws, audio is released here and the audio client
                // clears audioPart, stops video and releases everything, so audio is not released
                // twice.
                case STARTING:
                    try {
                        AndroidPipeline.this.audioPart.start(AndroidPipeline.this.playbackRate);
                        AndroidPipeline.this.positionPublisher.start();
                        AndroidPipeline.this.postPlaybackActivated();
                    } catch (AudioPipelineException exception) {
                        AndroidPipeline.this.audioPart.release();
                        AndroidPipeline.this.mAudioPipelinePartClient.onError(exception);
                    }
                    break;
                // An ordinary flush finishes: the parts are kept and the pipeline returns to
                // IDLE_HAS_SURFACE, ready for another initialize.
                case FLUSHING_VIDEO_PIPELINE:
                    AndroidPipeline.this.resetToIdleHasSurface();
                    AndroidPipeline.this.pipelineClient.onPipelineFlushed();
                    break;
                // Resources were lost mid-flush; the release postponed by onSurfaceLost or
                // onDrmSessionLost is done now.
                case FLUSHING_VIDEO_RELEASE_PENDING:
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onResourcesRevoked();
                    break;
                // The end-of-stream flush finishes: playback is deactivated and the client
                // receives onEndOfStream.
                case FLUSHING_VIDEO_PIPELINE_EOS:
                    AndroidPipeline.this.resetPlayback();
                    AndroidPipeline.this.pipelineClient.onEndOfStream();
                    break;
                case INITIALIZING_PIPELINES_AUDIO_ERROR:
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onError();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mVideoPipelinePartClient.onFlushed");
            }

        }

        @Override
        public void onUnderrun() {
            AndroidPipeline.this.logger.d("mVideoPipelinePartClient.onUnderrun()");
            switch (AndroidPipeline.this.state) {
                // Audio and the publisher are stopped before the state becomes UNDERRUN, a state
                // mPositionChangeClient rejects. Audio is then forced to buffer alongside video,
                // and recovery goes through both onBuffered callbacks back to STOPPED.
                case RUNNING:
                case STARTING:
                    try {
                        AndroidPipeline.this.audioPart.stop();
                        AndroidPipeline.this.positionPublisher.stop();
                        AndroidPipeline.this.setState(State.UNDERRUN);
                        AndroidPipeline.this.pipelineClient.onUnderrun();
                        AndroidPipeline.this.postPlaybackDeactivated();
                        AndroidPipeline.this.audioPart.enforceBuffering();
                    } catch (AudioPipelineException exception) {
                        // No release happens and the state is left unchanged; only the error is
                        // reported.
                        AndroidPipeline.this.logger.e(exception, "Failed to stop audio pipeline while handling video underrun");
                        AndroidPipeline.this.pipelineClient.onError();
                    }
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mVideoPipelinePartClient.onUnderrun");
            }

        }

        @Override
        public boolean onOutputFormatChanged(MediaFormat format) {
            // Returns true when the new size is taken. The size, sample aspect ratio and surface
            // placement are refreshed in every accepted state, including while a release is
            // pending.
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_PIPELINES:
                case INITIALIZING_PIPELINES_VIDEO_CREATED:
                case INITIALIZING_PIPELINES_AUDIO_CREATED:
                case INITIALIZING_PIPELINES_CREATE_COMPLETE:
                case INITIALIZING_PIPELINES_AUDIO_READY:
                case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
                case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
                case UNDERRUN_AUDIO_READY:
                case UNDERRUN:
                case INITIALIZING_PIPELINES_RELEASE_PENDING:
                case STARTING:
                case RUNNING:
                    AndroidPipeline.this.videoWidth = CodecUtils.getWidthFromMediaFormat(format);
                    AndroidPipeline.this.videoHeight = CodecUtils.getHeightFromMediaFormat(format);
                    AndroidPipeline.this.sampleAspectRatio = CodecUtils.getSampleAspectRatioFromMediaFormat(format);
                    AndroidPipeline.this.pipelineClient.onVideoSizeChanged(AndroidPipeline.this.videoWidth, AndroidPipeline.this.videoHeight, AndroidPipeline.this.sampleAspectRatio.getNumerator(), AndroidPipeline.this.sampleAspectRatio.getDenominator());
                    AndroidPipeline.this.updateSurfacePosition();
                    return true;
                // Audio has already failed, so the postponed release happens here and false is
                // returned.
                case INITIALIZING_PIPELINES_AUDIO_ERROR:
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onError();
                    return false;
                default:
                    AndroidPipeline.this.throwInvalidState("mVideoPipelinePartClient.onOutputFormatChanged");
            }
            return false;
        }
    };
    /**
     * Audio part callbacks, mirroring mVideoPipelinePartClient for the initialization steps. This
     * client has no flush-state handling, and its underrun stops video rather than audio.
     */
    private final PipelinePartClient mAudioPipelinePartClient = new PipelinePartClient() {
        @Override
        public void onCreated() {
            AndroidPipeline.this.logger.d("mAudioPipelinePartClient.onCreated()");
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_PIPELINES:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_AUDIO_CREATED);
                    break;
                case INITIALIZING_PIPELINES_VIDEO_CREATED:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_CREATE_COMPLETE);
                    // Video was created first; now that both parts exist, video is sent
                    // startOrFlush.
                    AndroidPipeline.this.videoPart.startOrFlush();
                    break;
                // Video has already initialized, so only its start remains; the video-side
                // progress stays in the state.
                case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
                case INITIALIZING_PIPELINES_VIDEO_READY:
                    AndroidPipeline.this.videoPart.startOrFlush();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mAudioPipelinePartClient.onCreated");
            }

        }

        @Override
        public void onInitialized(Long initialPositionUs) {
            AndroidPipeline.this.logger.d("mAudioPipelinePartClient.onInitialized(%sus)", initialPositionUs);
            AndroidPipeline.this.audioInitPositionUs = initialPositionUs;
            // From here on the timeline takes its position from the audio part.
            AndroidPipeline.this.timeline.setPositionProvider(AndroidPipeline.this.audioPart);
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_PIPELINES_AUDIO_CREATED:
                case INITIALIZING_PIPELINES_CREATE_COMPLETE:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY);
                    break;
                // Audio is the second part to initialize. Video is already buffered, so the
                // underrun phase starts in UNDERRUN_VIDEO_READY.
                case INITIALIZING_PIPELINES_VIDEO_READY:
                    AndroidPipeline.this.setState(State.UNDERRUN_VIDEO_READY);
                    AndroidPipeline.this.pipelineClient.onPipelineInitialized();
                    AndroidPipeline.this.updateAudioInitData();
                    break;
                case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
                    AndroidPipeline.this.setState(State.UNDERRUN);
                    AndroidPipeline.this.pipelineClient.onPipelineInitialized();
                    AndroidPipeline.this.updateAudioInitData();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mAudioPipelinePartClient.onInitialized");
            }

        }

        @Override
        public void onBuffered() {
            AndroidPipeline.this.logger.d("mAudioPipelinePartClient.onBuffered()");
            switch (AndroidPipeline.this.state) {
                case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_AUDIO_READY);
                    break;
                // Both parts are buffered; the outcome matches the video side: STOPPED, then end
                // of stream or onBuffered.
                case UNDERRUN_VIDEO_READY:
                    AndroidPipeline.this.setState(State.STOPPED);
                    if (AndroidPipeline.this.timeline.isEndPositionReached()) {
                        AndroidPipeline.this.handleEndOfStream();
                    } else {
                        AndroidPipeline.this.pipelineClient.onBuffered();
                    }
                    break;
                case UNDERRUN:
                    AndroidPipeline.this.setState(State.UNDERRUN_AUDIO_READY);
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mAudioPipelinePartClient.onBuffered");
            }

        }

        @Override
        public void onError(Exception exception) {
            AndroidPipeline.this.logger.e(exception, "mAudioPipelinePartClient.onError()");
            switch (AndroidPipeline.this.state) {
                // During initialization the release is postponed. Audio is dropped, the publisher
                // is released and the state records the failure; the next video part callback then
                // performs releaseAll and reports onError.
                case INITIALIZING_PIPELINES:
                case INITIALIZING_PIPELINES_AUDIO_CREATED:
                case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
                case INITIALIZING_PIPELINES_AUDIO_READY:
                    AndroidPipeline.this.audioPart = null;
                    AndroidPipeline.this.releasePositionPublisher();
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_AUDIO_ERROR);
                    break;
                // While playing, video is stopped before everything is released.
                case STARTING:
                case RUNNING:
                    AndroidPipeline.this.videoPart.stop();
                    AndroidPipeline.this.audioPart = null;
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onError();
                    break;
                // These states release at once; audioPart is cleared first so releaseAll skips the
                // failed part.
                case IDLE_HAS_SURFACE:
                case STOPPED:
                case INITIALIZING_PIPELINES_VIDEO_CREATED:
                case INITIALIZING_PIPELINES_CREATE_COMPLETE:
                case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
                case INITIALIZING_PIPELINES_VIDEO_READY:
                case UNDERRUN:
                case UNDERRUN_AUDIO_READY:
                case UNDERRUN_VIDEO_READY:
                case FLUSHING_VIDEO_PIPELINE:
                case STOPPING:
                    AndroidPipeline.this.audioPart = null;
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onError();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mAudioPipelinePartClient.onError");
            }

        }

        @Override
        public void onUnderrun() {
            AndroidPipeline.this.logger.d("mAudioPipelinePartClient.onUnderrun()");
            switch (AndroidPipeline.this.state) {
                // Video is stopped only while playing; in STOPPING, stop() has already stopped it.
                case RUNNING:
                case STARTING:
                    AndroidPipeline.this.videoPart.stop();
                    break;
                case STOPPING:
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mAudioPipelinePartClient.onUnderrun");
            }

            // Common tail for the accepted states: the same underrun entry as on the video side,
            // with video forced to buffer.
            AndroidPipeline.this.positionPublisher.stop();
            AndroidPipeline.this.setState(State.UNDERRUN);
            AndroidPipeline.this.pipelineClient.onUnderrun();
            AndroidPipeline.this.postPlaybackDeactivated();
            AndroidPipeline.this.videoPart.enforceBuffering();
        }
    };
    /**
     * Position updates from the publisher. The first update after start marks the pipeline
     * RUNNING, and during STOPPING each update is compared with the current video frame.
     */
    private final PositionChangePublisher.Client mPositionChangeClient = new PositionChangePublisher.Client() {
        @Override
        public void onPositionChanged(long positionUs) {
            State currentState = AndroidPipeline.this.state;
            // Updates are valid only while starting, running or stopping; other states go to
            // throwInvalidState, which leaves the default branch below with nothing to do.
            if (currentState != State.STARTING && currentState != State.RUNNING && currentState != State.STOPPING) {
                AndroidPipeline.this.throwInvalidState("mPositionChangeClient.onPositionChanged");
            }

            switch (AndroidPipeline.this.state) {
                case STARTING:
                    AndroidPipeline.this.setState(State.RUNNING);
                    AndroidPipeline.this.pipelineClient.onStarted();
                    AndroidPipeline.this.notifyPositionChanged(positionUs);
                    break;
                case RUNNING:
                    AndroidPipeline.this.notifyPositionChanged(positionUs);
                    break;
                case STOPPING:
                    // The stop completes once the position reaches the start time of the current
                    // video frame; until then positions keep being reported.
                    if (AndroidPipeline.this.hasReachedCurrentFrame(positionUs)) {
                        AndroidPipeline.this.finishStop();
                    } else {
                        AndroidPipeline.this.notifyPositionChanged(positionUs);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onEndPositionReached(long positionUs) {
            AndroidPipeline.this.logger.i("mPositionChangeClient.onEndPositionReached(%sus)", positionUs);
            switch (AndroidPipeline.this.state) {
                case STARTING:
                    AndroidPipeline.this.pipelineClient.onStarted();
                    AndroidPipeline.this.notifyPositionChanged(positionUs);
                    break;
                case STOPPING:
                    AndroidPipeline.this.positionPublisher.stop();
                    AndroidPipeline.this.notifyPositionChanged(positionUs);
                    AndroidPipeline.this.pipelineClient.onStopped();
                    break;
                default:
                    break;
            }
            AndroidPipeline.this.handleEndOfStream();
        }
    };
    /**
     * Surface events from SurfaceController; availability is valid only while waiting in
     * INITIALIZING_SURFACE.
     */
    private final SurfaceController.SurfaceCallback surfaceCallback = new SurfaceController.SurfaceCallback() {

        @Override
        public void onSurfaceAvailable() {
            AndroidPipeline.this.logger.d("onSurfaceAvailable()");
            switch (AndroidPipeline.this.state) {
                // The surface is ready, so the tracks are initialized next.
                case INITIALIZING_SURFACE:
                    AndroidPipeline.this.setState(State.INITIALIZING_TRACKS);
                    AndroidPipeline.this.initializeTracks();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mSurfaceCallback.onSurfaceAvailable");
            }

        }

        @Override
        public void onSurfaceUnavailable() {
            AndroidPipeline.this.logger.d("onSurfaceUnavailable()");
            switch (AndroidPipeline.this.state) {
                // The surface could not be provided, so initialization is abandoned and the client
                // is told resources were revoked.
                case INITIALIZING_SURFACE:
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onResourcesRevoked();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mSurfaceCallback.onSurfaceUnavailable");
            }

        }

        @Override
        public void onSurfaceLost() {
            AndroidPipeline.this.logger.w("onSurfaceLost()");
            switch (AndroidPipeline.this.state) {
                // Both groups release at once and report revoked resources.
                case IDLE_HAS_SURFACE:
                case INITIALIZING_PIPELINES_AUDIO_CREATED:
                case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
                case INITIALIZING_PIPELINES_AUDIO_READY:
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onResourcesRevoked();
                    break;
                case STOPPED:
                case INITIALIZING_TRACKS:
                case INITIALIZING_TRACKS_AUDIO_READY:
                case INITIALIZING_TRACKS_VIDEO_READY:
                case INITIALIZING_PIPELINES_VIDEO_CREATED:
                case INITIALIZING_PIPELINES_CREATE_COMPLETE:
                case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
                case INITIALIZING_PIPELINES_VIDEO_READY:
                case UNDERRUN:
                case UNDERRUN_AUDIO_READY:
                case UNDERRUN_VIDEO_READY:
                    AndroidPipeline.this.releaseAll();
                    AndroidPipeline.this.pipelineClient.onResourcesRevoked();
                    break;
                // The parts are still being created, so the release waits for the next video part
                // callback: onCreated reports revoked resources and onError reports an error.
                // Coming from INITIALIZING_PIPELINES_AUDIO_ERROR, this turns the later report from
                // an error into a revocation.
                case INITIALIZING_PIPELINES:
                case INITIALIZING_PIPELINES_AUDIO_ERROR:
                    AndroidPipeline.this.setState(State.INITIALIZING_PIPELINES_RELEASE_PENDING);
                    break;
                // A flush is in progress, so the release waits for video onFlushed.
                case FLUSHING_VIDEO_PIPELINE:
                case FLUSHING_VIDEO_PIPELINE_EOS:
                    AndroidPipeline.this.setState(State.FLUSHING_VIDEO_RELEASE_PENDING);
                    break;
                // While playing or stopping, both parts are stopped and then everything is
                // released.
                case STARTING:
                case RUNNING:
                case STOPPING:
                    AndroidPipeline.this.stopAndRevokeResources();
                    break;
                default:
                    AndroidPipeline.this.throwInvalidState("mSurfaceCallback.onSurfaceLost");
            }

        }
    };

    /**
     * Static factory that must run on the pipeline thread. It supplies an AndroidPipelineClient
     * for the id and a MediaFactory for the tag; the public constructor takes both as arguments.
     */
    private static AndroidPipeline create(long pipelineId, AndroidUvaBackend.Config config, MediaClient eventListener, String tag, String[] backendPrefsKeys, String[] backendPrefsValues, int bufferSize) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.throwIfNotOnPipelineThread();
        return new AndroidPipeline(pipelineId, config, eventListener, tag, backendPrefsKeys, backendPrefsValues, bufferSize, new AndroidPipelineClient(pipelineId), new MediaFactory(tag));
    }

    /**
     * Requires key and value arrays of equal length, paired by index; with a duplicate key the
     * later value wins. A length mismatch throws PipelineFatalError before the remaining fields
     * are set. The pipeline starts in IDLE with rate 1.0, visible, and an unknown video size, and
     * the logger is given getState as a supplier.
     */
    public AndroidPipeline(long pipelineId, AndroidUvaBackend.Config config, MediaClient mediaClient, String instanceTag, String[] backendPrefsKeys, String[] backendPrefsValues,
                    int videoBufferSize, AndroidPipelineClient pipelineClient, MediaFactory mediaFactory) {
        threadChecker = new ThreadUtils.ThreadChecker();
        this.pipelineId = pipelineId;
        preferences = new HashMap<>();
        if (backendPrefsKeys.length == backendPrefsValues.length) {
            for (int i = 0; i < backendPrefsKeys.length; ++i) {
                preferences.put(backendPrefsKeys[i], backendPrefsValues[i]);
            }
            this.config = config;
            this.mediaClient = mediaClient;
            surfaceController = new SurfaceController(mediaClient, instanceTag);
            tracer = new AsyncTracer("Android pipeline " + this.pipelineId);
            // setState uses tracer, so the tracer must be created before this call.
            setState(State.IDLE);
            this.videoBufferSize = videoBufferSize;
            playbackRate = 1.0D;
            this.pipelineClient = pipelineClient;
            this.mediaFactory = mediaFactory;
            visible = true;
            videoRect = new Rect();
            sampleAspectRatio = new Rational(0, 0);
            videoWidth = 0;
            videoHeight = 0;
            logger = Logger.make(this.getClass().getSimpleName(), instanceTag, () -> {
                return this.getState();
            });
        } else {
            throw new PipelineFatalError(instanceTag, "Number of backend prefs keys and values does not match!");
        }
    }

    /**
     * Allowed only from IDLE, UNUSABLE, IDLE_HAS_SURFACE or STOPPED, and the last two release the
     * parts and surface first. Any other state goes to throwInvalidState; otherwise the trace is
     * then closed.
     */
    public void destroy() {
        this.threadChecker.assertOnValidThread();
        switch (this.state) {
            case IDLE:
            case UNUSABLE:
                break;
            case IDLE_HAS_SURFACE:
            case STOPPED:
                this.releaseAll();
                break;
            default:
                this.throwInvalidState("destroy");
        }
        this.setState(State.DESTROYED);
        this.tracer.traceEnd();
    }

    /**
     * Resets the pipeline toward IDLE or IDLE_HAS_SURFACE. Before the parts exist this happens at
     * once. Once they may exist, both parts are flushed and completion arrives through video
     * onFlushed, which reports onPipelineFlushed. States that are already idle, flushing, failed
     * or waiting on a release ignore the call.
     */
    public void flush() {
        TraceEvent.begin("AndroidPipeline.flush");
        this.logger.d("flush()");
        this.threadChecker.assertOnValidThread();
        switch (this.state) {
            case IDLE:
            case UNUSABLE:
            case INITIALIZING_PIPELINES_RELEASE_PENDING:
            case IDLE_HAS_SURFACE:
            case FLUSHING_VIDEO_PIPELINE:
            case FLUSHING_VIDEO_PIPELINE_EOS:
            case FLUSHING_VIDEO_RELEASE_PENDING:
            case INITIALIZING_PIPELINES_AUDIO_ERROR:
                break;
            // Only the surface request is outstanding. Everything is released and the state is
            // forced back from UNUSABLE to IDLE, so initialize works again.
            case INITIALIZING_SURFACE:
                this.releaseAll();
                this.setState(State.IDLE);
                this.pipelineClient.onPipelineFlushed();
                break;
            // Tracks exist but no parts yet; playback is reset to IDLE_HAS_SURFACE, keeping the
            // surface.
            case INITIALIZING_TRACKS:
            case INITIALIZING_TRACKS_AUDIO_READY:
            case INITIALIZING_TRACKS_VIDEO_READY:
                this.resetPlayback();
                this.pipelineClient.onPipelineFlushed();
                break;
            case STOPPED:
            case INITIALIZING_PIPELINES:
            case INITIALIZING_PIPELINES_VIDEO_CREATED:
            case INITIALIZING_PIPELINES_AUDIO_CREATED:
            case INITIALIZING_PIPELINES_CREATE_COMPLETE:
            case INITIALIZING_PIPELINES_AUDIO_READY:
            case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
            case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
            case INITIALIZING_PIPELINES_VIDEO_READY:
            case UNDERRUN:
            case UNDERRUN_AUDIO_READY:
            case UNDERRUN_VIDEO_READY:
                // The state changes before the flush calls so the video onFlushed callback finds
                // FLUSHING_VIDEO_PIPELINE.
                this.setState(State.FLUSHING_VIDEO_PIPELINE);
                this.audioPart.flush();
                this.videoPart.flush();
                break;
            default:
                this.throwInvalidState("flush");
        }
        TraceEvent.end("AndroidPipeline.flush");
    }

    /**
     * Replaces the timeline before any check, even in UNUSABLE, where nothing else happens; a
     * publisher that is still running is a fatal error. From IDLE it creates the tracks and
     * requests a surface, continuing in onSurfaceAvailable. From IDLE_HAS_SURFACE it reuses the
     * existing surface and initializes the tracks at once.
     */
    public void initialize(long videoTrackId, long audioTrackId, long startPositionUs) {
        TraceEvent.begin("AndroidPipeline.initialize");
        this.logger.i("initialize(%sus)", startPositionUs);
        this.threadChecker.assertOnValidThread();
        this.timeline = new Timeline(startPositionUs, this.logger.getId());
        PipelineFatalError.throwIf(this.positionPublisher != null && this.positionPublisher.isRunning(), this.logger.getId(), "Position change publisher shall to be stopped before reinitialization");
        this.positionPublisher = new PositionChangePublisher(this.timeline, this.mPositionChangeClient, this.logger.getId());
        switch (this.state) {
            case UNUSABLE:
                break;
            case IDLE:
                this.videoTrack = this.mediaFactory.createAndroidTrack(videoTrackId);
                this.audioTrack = this.mediaFactory.createAndroidTrack(audioTrackId);
                this.setState(State.INITIALIZING_SURFACE);
                // The second argument tells the controller whether a protection context is
                // currently set.
                this.surfaceController.createSurface(this.surfaceCallback, this.protectionContext != null);
                break;
            case IDLE_HAS_SURFACE:
                this.videoTrack = this.mediaFactory.createAndroidTrack(videoTrackId);
                this.audioTrack = this.mediaFactory.createAndroidTrack(audioTrackId);
                // Stops the new publisher and reasserts IDLE_HAS_SURFACE before moving to
                // INITIALIZING_TRACKS.
                this.resetToIdleHasSurface();
                this.setState(State.INITIALIZING_TRACKS);
                this.initializeTracks();
                break;
            default:
                this.throwInvalidState("initialize");
        }
        TraceEvent.end("AndroidPipeline.initialize");
    }

    /**
     * Ignored when no audio part exists. A failure releases audio and goes through the audio
     * client's error path, which decides from the state whether to release everything now or
     * later.
     */
    public void setAudioPlaybackSettings(int associatedAudioMixLeveldB, boolean preservePitch) {
        this.logger.d("setAudioPlaybackSettings(%s, %s)", associatedAudioMixLeveldB, preservePitch);
        this.threadChecker.assertOnValidThread();
        try {
            if (this.audioPart != null) {
                this.audioPart.setPlaybackSettings(associatedAudioMixLeveldB, preservePitch);
            }
        } catch (AudioPipelineException exception) {
            this.audioPart.release();
            this.mAudioPipelinePartClient.onError(exception);
        }

    }

    /**
     * The rate is stored in every state so a later start uses it, but it is applied to the parts
     * only in the underrun, starting, running or stopping states. Example: setPlaybackRate(2.0) in
     * STOPPED only stores 2.0, and the next start passes 2.0 to both parts.
     */
    public void setPlaybackRate(double rate) {
        this.logger.d("setPlaybackRate(%s)", rate);
        this.threadChecker.assertOnValidThread();
        this.playbackRate = rate;
        switch (this.state) {
            case UNDERRUN:
            case UNDERRUN_AUDIO_READY:
            case UNDERRUN_VIDEO_READY:
            case STARTING:
            case RUNNING:
            case STOPPING:
                break;
            case DESTROYED:
                this.throwInvalidState("setPlaybackRate");
                return;
            default:
                return;
        }
        try {
            this.videoPart.setPlaybackRate(this.playbackRate);
            this.audioPart.setPlaybackRate(this.playbackRate);
        } catch (AudioPipelineException exception) {
            this.audioPart.release();
            this.mAudioPipelinePartClient.onError(exception);
        }
    }

    /**
     * Converts x, y, width, height to Rect left, top, right, bottom: (10, 20, 640, 360) becomes
     * (10, 20, 650, 380). Every state except DESTROYED is listed.
     */
    public void setVideoRect(int x, int y, int width, int height) {
        this.logger.d("setVideoRect(%s, %s, %s, %s)", x, y, width, height);
        this.threadChecker.assertOnValidThread();
        switch (this.state) {
            case IDLE:
            case UNUSABLE:
            case IDLE_HAS_SURFACE:
            case STOPPED:
            case INITIALIZING_SURFACE:
            case INITIALIZING_TRACKS:
            case INITIALIZING_TRACKS_AUDIO_READY:
            case INITIALIZING_TRACKS_VIDEO_READY:
            case INITIALIZING_PIPELINES:
            case INITIALIZING_PIPELINES_AUDIO_CREATED:
            case INITIALIZING_PIPELINES_VIDEO_CREATED:
            case INITIALIZING_PIPELINES_CREATE_COMPLETE:
            case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
            case INITIALIZING_PIPELINES_AUDIO_READY:
            case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
            case INITIALIZING_PIPELINES_VIDEO_READY:
            case UNDERRUN:
            case UNDERRUN_AUDIO_READY:
            case UNDERRUN_VIDEO_READY:
            case FLUSHING_VIDEO_PIPELINE:
            case FLUSHING_VIDEO_PIPELINE_EOS:
            case FLUSHING_VIDEO_RELEASE_PENDING:
            case INITIALIZING_PIPELINES_AUDIO_ERROR:
            case INITIALIZING_PIPELINES_RELEASE_PENDING:
            case STARTING:
            case RUNNING:
            case STOPPING:
                this.videoRect.set(x, y, x + width, y + height);
                this.updateSurfacePosition();
                break;
            default:
                this.throwInvalidState("setVideoRect");
        }

    }

    /**
     * Repositions the surface only when the value changes; hiding gives the 1x1 placement at (-1,
     * -1) from calculateSurfaceRect.
     */
    public void setVisibility(boolean visible) {
        this.logger.d("setVisibility(%s)", visible);
        this.threadChecker.assertOnValidThread();
        if (visible != this.visible) {
            this.visible = visible;
            this.updateSurfacePosition();
        }
    }

    /**
     * No state check: without an audio part the volume is dropped, since it is not stored anywhere
     * for later.
     */
    public void setVolume(float value) {
        this.threadChecker.assertOnValidThread();
        this.logger.d("setVolume(%s)", value);
        if (this.audioPart != null) {
            this.audioPart.setVolume(value);
        }

    }

    /**
     * Only STOPPED starts playback, while the idle and unusable states ignore the call. RUNNING is
     * entered later, on the first position update.
     */
    public void start() {
        TraceEvent.begin("AndroidPipeline.start");
        this.logger.d("start()");
        this.threadChecker.assertOnValidThread();
        switch (this.state) {
            case IDLE:
            case UNUSABLE:
            case IDLE_HAS_SURFACE:
                break;
            case STOPPED:
                this.setState(State.STARTING);
                // When the video part returns false, the pipeline drops into underrun with audio
                // forced to buffer; both onBuffered callbacks later return it to STOPPED.
                if (!this.videoPart.start(this.playbackRate)) {
                    this.setState(State.UNDERRUN);
                    this.pipelineClient.onUnderrun();
                    this.audioPart.enforceBuffering();
                    return;
                }

                try {
                    this.audioPart.start(this.playbackRate);
                    this.positionPublisher.start();
                    this.postPlaybackActivated();
                } catch (AudioPipelineException exception) {
                    this.audioPart.release();
                    this.mAudioPipelinePartClient.onError(exception);
                }
                break;
            default:
                this.throwInvalidState("start");
        }
        TraceEvent.end("AndroidPipeline.start");
    }

    /**
     * From STARTING or RUNNING, video stops at once, and audio stops in finishStop when the
     * position reaches the current video frame. The underrun and idle states ignore the call and
     * stay where they are.
     */
    public void stop() {
        TraceEvent.begin("AndroidPipeline.stop");
        this.logger.d("stop()");
        this.threadChecker.assertOnValidThread();
        switch (this.state) {
            case IDLE:
            case UNUSABLE:
            case IDLE_HAS_SURFACE:
            case STOPPED:
                break;
            case STARTING:
            case RUNNING:
                this.videoPart.stop();
                // Stop right away if the current video frame is already due, otherwise wait for the position to reach it
                if (this.hasReachedCurrentFrame(this.timeline.getPositionUs())) {
                    this.finishStop();
                    break;
                }
                this.setState(State.STOPPING);
                break;
            case UNDERRUN:
            case UNDERRUN_AUDIO_READY:
            case UNDERRUN_VIDEO_READY:
                break;
            default:
                this.throwInvalidState("stop");
        }
        TraceEvent.end("AndroidPipeline.stop");
    }

    /**
     * A handle of 0 means no context and is passed on as null.
     */
    public int setProtectionContext(long context) {
        this.threadChecker.assertOnValidThread();
        AndroidProtectionContext protectionContext = context != 0L ? new AndroidProtectionContext(context, this.logger.getId()) : null;
        return this.setProtectionContext(protectionContext);
    }

    /**
     * Runs when audio initialize throws inside initializePipelineParts. If video has not yet
     * reported onCreated, the state becomes INITIALIZING_PIPELINES_AUDIO_ERROR and the release
     * waits for the next video callback; if it has, the release happens now. The error state is
     * assigned directly, so no trace step is recorded for it.
     */
    private void handleAudioPipelineInitializationError(Exception exception) {
        this.logger.e(exception, "Audio pipeline initialization failed");
        this.audioPart = null;
        this.releasePositionPublisher();
        switch(this.state) {
            case INITIALIZING_PIPELINES:
                this.state = State.INITIALIZING_PIPELINES_AUDIO_ERROR;
                break;
            case INITIALIZING_PIPELINES_VIDEO_CREATED:
                this.releaseAll();
                this.pipelineClient.onError();
                break;
            default:
                this.throwInvalidState("handleAudioPipelineInitializationError");
        }

    }

    /**
     * Returns to IDLE_HAS_SURFACE and posts the playback-deactivated notice to the main thread.
     */
    private void resetPlayback() {
        this.resetToIdleHasSurface();
        this.postPlaybackDeactivated();
    }

    /**
     * Fits the video into videoRect, keeping its display aspect (width times sample aspect ratio
     * over height), centers it and rounds to the nearest pixel. Example: a 1920x1080 rect with
     * 1440x1080 video and SAR 1 gives 1.333 against 1.778, so the result is 1440x1080 at a left
     * offset of 240. When hidden, empty or of unknown size, it returns Rect(-1, -1, 0, 0).
     */
    private Rect calculateSurfaceRect() {
        if (this.visible && !this.videoRect.isEmpty() && this.videoHeight != 0 && this.videoWidth != 0 && !this.sampleAspectRatio.isZero()) {
            int width;
            int height;
            double inputRatio = (double)this.videoRect.width() * 1.0D / (double)this.videoRect.height();
            double videoRatio = (double)this.videoWidth * this.sampleAspectRatio.doubleValue() / (double)this.videoHeight;
            // Video wider than the target fills the width and reduces the height; otherwise it
            // fills the height and reduces the width.
            if (videoRatio > inputRatio) {
                width = this.videoRect.width();
                height = (int)((double)this.videoRect.width() / videoRatio + 0.5D);
            } else {
                width = (int)((double)this.videoRect.height() * videoRatio + 0.5D);
                height = this.videoRect.height();
            }

            int left = this.videoRect.left + (this.videoRect.width() - width) / 2;
            int top = this.videoRect.top + (this.videoRect.height() - height) / 2;
            int right = left + width;
            int bottom = top + height;
            return new Rect(left, top, right, bottom);
        } else {
            return new Rect(-1, -1, 0, 0);
        }
    }

    /**
     * Supplier for the logger, given in the constructor.
     */
    private Enum getState() {
        return this.state;
    }

    /**
     * Builds each part only if it is missing, so parts kept through a flush are reused. It then
     * initializes video with the surface and audio with the timeline and protection context. Video
     * is initialized first, and handleAudioPipelineInitializationError handles both the case where
     * video has already reported onCreated and the case where it has not.
     */
    private void initializePipelineParts() {
        TraceEvent.begin("AndroidPipeline.initializePipelineParts");
        if (this.videoPart == null) {
            this.videoPart = new VideoPipelinePart(String.format("%s-V", this.logger.getId()), this.config, this.mVideoPipelinePartClient, this.videoTrack, this.videoBufferSize, this.mediaFactory);
        }

        this.videoPart.initialize(this.timeline, this.surfaceController.getSurface(), this.protectionContext);
        if (this.audioPart == null) {
            this.audioPart = new AudioPipelinePart(String.format("%s-A", this.logger.getId()), this.config, this.mAudioPipelinePartClient, this.audioTrack, this.mediaFactory, this.mediaClient);
        }

        try {
            this.audioPart.initialize(this.timeline, this.protectionContext);
        } catch (AudioPipelineException exception) {
            this.handleAudioPipelineInitializationError(exception);
            return;
        }
        TraceEvent.end("AndroidPipeline.initializePipelineParts");
    }

    /**
     * Each track client counts readiness on its own, so the order of these calls does not affect
     * the resulting state.
     */
    private void initializeTracks() {
        this.videoTrack.initialize(this.mVideoTrackClient);
        this.audioTrack.initialize(this.mAudioTrackClient);
    }

    /**
     * Stops the publisher but keeps it, unlike releasePositionPublisher, which also clears the
     * field.
     */
    private void resetToIdleHasSurface() {
        if (this.positionPublisher != null) {
            this.positionPublisher.stop();
        }

        this.setState(State.IDLE_HAS_SURFACE);
    }

    private boolean isIdle() {
        return this.state == State.IDLE || this.state == State.IDLE_HAS_SURFACE;
    }

    /**
     * True if either existing part reports that it uses the protection context.
     */
    private boolean isProtectionContextUsed() {
        return this.videoPart != null && this.videoPart.isProtectionContextUsed() || this.audioPart != null && this.audioPart.isProtectionContextUsed();
    }

    private void notifyPlaybackActivated() {
        this.mediaClient.onPlaybackActivated(this.pipelineId);
    }

    private void notifyPlaybackDeactivated() {
        this.mediaClient.onPlaybackDeactivated(this.pipelineId);
    }

    /**
     * Playback notifications are posted to the main thread instead of being called on the pipeline
     * thread.
     */
    private void postPlaybackActivated() {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToMainThread(() -> {
            this.notifyPlaybackActivated();
        });
    }

    private void postPlaybackDeactivated() {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToMainThread(() -> {
            this.notifyPlaybackDeactivated();
        });
    }

    /**
     * Invoked through the callback set in replaceProtectionContext, and mostly mirrors
     * onSurfaceLost. The difference is that the idle states and the states where only audio has
     * progressed release without notifying the client and end in IDLE rather than UNUSABLE.
     */
    private void onDrmSessionLost() {
        switch (this.state) {
            case IDLE_HAS_SURFACE:
            case IDLE:
            case INITIALIZING_PIPELINES_AUDIO_CREATED:
            case INITIALIZING_PIPELINES_AUDIO_FIRST_FRAME_READY:
            case INITIALIZING_PIPELINES_AUDIO_READY:
                this.releaseAll();
                this.setState(State.IDLE);
                break;
            case INITIALIZING_PIPELINES:
            case INITIALIZING_PIPELINES_AUDIO_ERROR:
                this.setState(State.INITIALIZING_PIPELINES_RELEASE_PENDING);
                break;
            case INITIALIZING_PIPELINES_VIDEO_FIRST_FRAME_READY:
            case INITIALIZING_PIPELINES_VIDEO_READY:
            case INITIALIZING_TRACKS_AUDIO_READY:
            case INITIALIZING_TRACKS_VIDEO_READY:
            case INITIALIZING_PIPELINES_CREATE_COMPLETE:
            case INITIALIZING_PIPELINES_VIDEO_CREATED:
            case STOPPED:
            case INITIALIZING_TRACKS:
            case UNDERRUN:
            case UNDERRUN_AUDIO_READY:
            case UNDERRUN_VIDEO_READY:
                this.releaseAll();
                this.pipelineClient.onResourcesRevoked();
                break;
            case FLUSHING_VIDEO_PIPELINE:
            case FLUSHING_VIDEO_PIPELINE_EOS:
                this.setState(State.FLUSHING_VIDEO_RELEASE_PENDING);
                break;
            case STARTING:
            case RUNNING:
            case STOPPING:
                this.stopAndRevokeResources();
                break;
            case DESTROYED:
            default:
                this.throwInvalidState("onDrmSessionLost");
        }

    }

    /**
     * Releases both parts (in parallel when both exist), then the publisher, the protection
     * context and the surface, and ends in UNUSABLE. resetPlayback passes briefly through
     * IDLE_HAS_SURFACE and posts the deactivated notice. Callers that already dropped a failed
     * part clear its field first so it is skipped here.
     */
    private void releaseAll() {
        TraceEvent.begin("AndroidPipeline.releaseAll");
        this.logger.d("releaseAll()");
        if (this.videoPart != null && this.audioPart != null) {
            this.releasePipelinePartsInParallel();
        } else if (this.videoPart != null) {
            // asyncRelease returns the release work as a Runnable, which here runs on this thread.
            Runnable releaseAction = this.videoPart.asyncRelease();
            releaseAction.run();
        } else if (this.audioPart != null) {
            this.audioPart.release();
        }

        this.videoPart = null;
        this.audioPart = null;
        this.releasePositionPublisher();
        this.releaseProtectionContext();
        this.resetPlayback();
        this.surfaceController.removeSurface();
        this.setState(State.UNUSABLE);
        TraceEvent.end("AndroidPipeline.releaseAll");
    }

    // Releases the video part on the thread pool while the audio part is released on this thread.
    private void releasePipelinePartsInParallel() {
        Runnable releaseAction = this.videoPart.asyncRelease();
        FutureTask<Void> task = com.norsavex.core.sdk.uva.util.ThreadUtils.postToThreadPoolAndGetTask(releaseAction);
        this.audioPart.release();

        try {
            // Blocks until the video release finishes; any failure of it, or an interruption,
            // becomes a PipelineFatalError.
            task.get();
        } catch (Exception exception) {
            throw new PipelineFatalError(this.logger.getId(), "An exception occured while performing video pipeline release", exception);
        }
    }

    private void releasePositionPublisher() {
        if (this.positionPublisher != null) {
            this.positionPublisher.stop();
            this.positionPublisher = null;
        }

    }

    /**
     * Releases and drops the context; unlike replaceProtectionContext, it does not remove the
     * DRM-lost callback first.
     */
    private void releaseProtectionContext() {
        if (this.protectionContext != null) {
            this.protectionContext.release();
            this.protectionContext = null;
        }

    }

    /**
     * Called only after isProtectionContextUsed returned false, so neither part is using its
     * current context when the new one is handed over.
     */
    private void updateUnusedProtectionContext() {
        if (this.videoPart != null) {
            this.videoPart.updateUnusedProtectionContext(this.protectionContext);
        }

        if (this.audioPart != null) {
            this.audioPart.updateUnusedProtectionContext(this.protectionContext);
        }

    }

    /**
     * Stops and flushes audio, logging and tolerating a stop failure, then stops and flushes
     * video. The state is set to FLUSHING_VIDEO_PIPELINE_EOS before the video calls so the video
     * onFlushed callback finds it and reports onEndOfStream.
     */
    private void handleEndOfStream() {
        try {
            this.audioPart.stop();
        } catch (AudioPipelineException exception) {
            this.logger.w(exception, "Failed to stop audio pipeline when EOS is reached, continue flush");
        }

        this.audioPart.flush();
        this.setState(State.FLUSHING_VIDEO_PIPELINE_EOS);
        this.videoPart.stop();
        this.videoPart.flush();
    }

    /**
     * The finally block releases and reports revoked resources whether or not the audio stop
     * throws; the return in the catch changes nothing beyond that.
     */
    private void stopAndRevokeResources() {
        this.videoPart.stop();

        try {
            this.audioPart.stop();
        } catch (AudioPipelineException exception) {
            this.logger.w(exception, "Failed to stop audio pipeline, continue release");
            return;
        } finally {
            this.releaseAll();
            this.pipelineClient.onResourcesRevoked();
        }

    }

    /**
     * Stops the publisher, then publishes once more if the timeline end has been reached.
     */
    private void publishEndPositionIfReached() {
        this.positionPublisher.stop();
        if (this.timeline.isEndPositionReached()) {
            this.positionPublisher.publish();
        }

    }

    /**
     * Picks the audio start position as the earlier of the two reported init positions, counting a
     * missing one as Long.MAX_VALUE, but never earlier than the timeline position. Example: video
     * 2,000,000, audio 1,960,000 and timeline 1,980,000 give a min of 1,960,000, then a max of
     * 1,980,000. Skipped when both are null.
     */
    private void updateAudioInitData() {
        if (this.videoInitPositionUs != null || this.audioInitPositionUs != null) {
            long videoPositionUs = this.videoInitPositionUs != null ? this.videoInitPositionUs : 9223372036854775807L;
            long audioPositionUs = this.audioInitPositionUs != null ? this.audioInitPositionUs : 9223372036854775807L;
            long positionUs = Math.min(videoPositionUs, audioPositionUs);
            positionUs = Math.max(this.timeline.getPositionUs(), positionUs);
            this.logger.d("updateAudioInitData(), audio start position %sus", positionUs);
            this.audioPart.updateInitData(positionUs);
        }

    }

    /**
     * Passes calculateSurfaceRect as left, top, width, height; the hidden rect becomes position
     * (-1, -1) with size 1x1.
     */
    private void updateSurfacePosition() {
        this.threadChecker.assertOnValidThread();
        Rect rect = this.calculateSurfaceRect();
        this.surfaceController.setSurfacePosition(rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Returns 0 when the context is accepted and 1 when it is refused because a part is using the
     * current one. Passing the same context does nothing, and while idle the context is simply
     * replaced. Otherwise an unused context is replaced and the new one is pushed to the parts.
     */
    public int setProtectionContext(AndroidProtectionContext protectionContext) {
        this.threadChecker.assertOnValidThread();
        this.logger.d("setProtectionContext(0x%X)", protectionContext == null ? 0L : protectionContext.getId());
        if (AndroidProtectionContext.isSame(this.protectionContext, protectionContext)) {
            return 0;
        } else if (this.isIdle()) {
            this.replaceProtectionContext(protectionContext);
            return 0;
        } else {
            if (this.isProtectionContextUsed()) {
                return 1;
            } else {
                this.replaceProtectionContext(protectionContext);
                this.updateUnusedProtectionContext();
                return 0;
            }
        }
    }

    /**
     * Every state change goes through here so the tracer records it, except the direct assignment
     * in handleAudioPipelineInitializationError.
     */
    private void setState(State state) {
        this.state = state;
        this.tracer.traceStep(this.state.toString());
    }

    private void throwInvalidState(String action) {
        PipelineFatalError.throwDueToInvalidState(this.logger.getId(), this.state, action);
    }

    /**
     * Example: a current frame start of 5,000,000 and a position of 4,990,000 give false, so stop
     * waits in STOPPING.
     */
    private boolean hasReachedCurrentFrame(long positionUs) {
        return positionUs >= this.videoPart.getCurrentFrameStartPresentationTimeUs();
    }

    /**
     * On success it enters STOPPED, notifies the client, posts deactivation and publishes the end
     * position if it was reached. If the audio stop throws, only the publisher is stopped and an
     * error reported, and the state stays as it was.
     */
    private void finishStop() {
        try {
            this.audioPart.stop();
            this.setState(State.STOPPED);
            this.pipelineClient.onStopped();
            this.postPlaybackDeactivated();
            this.publishEndPositionIfReached();
        } catch (AudioPipelineException exception) {
            this.positionPublisher.stop();
            this.logger.e(exception, "Failed to stop audio pipeline");
            this.pipelineClient.onError();
        }

    }

    /**
     * Each position report carries the video part's displayed and dropped frame counts.
     */
    private void notifyPositionChanged(long positionUs) {
        PipelineStatistics statistics = this.videoPart.getPipelineStatistics();
        this.pipelineClient.onPositionChanged(positionUs, statistics.getVideoFramesDisplayed(), statistics.getVideoFramesDropped());
    }

    /**
     * The old context's DRM-lost callback is removed before the context is released. The new
     * context, if any, gets a callback into onDrmSessionLost.
     */
    private void replaceProtectionContext(AndroidProtectionContext protectionContext) {
        if (this.protectionContext != null) {
            this.protectionContext.removeOnDrmSessionLostCallback();
            this.protectionContext.release();
        }

        this.protectionContext = protectionContext;
        if (this.protectionContext != null) {
            this.protectionContext.setOnDrmSessionLost(() -> {
                this.onDrmSessionLost();
            });
        }

    }

}
