/*
 * Wraps one AudioTrackBridge for playback. The nested Factory picks a channel mask and buffer
 * size, creates the bridge, and releases it again if construction fails. The controller keeps
 * speed, pitch, volume and mix level in step with AudioPlaybackSettings, and writes data without
 * blocking. It reports a head position that prefers AudioTrackTimestamp extrapolation over the
 * latency-corrected polled position and never moves backwards. Calls run construction, start,
 * writes, stop, release; start posts a 10 ms poll on the creating thread's Handler that fires the
 * client's marker callback once, and stop cancels it.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioFormat;
import android.media.AudioPresentation;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.chromium.base.TraceEvent;

class AudioTrackController {
  /**
   * Pitch sent with every speed change while pitch is preserved, so changing speed leaves pitch
   * untouched.
   */
  public static final float NORMAL_PITCH = 1.0f;

  /**
   * Holds the settings shared by every controller it creates; applyHacks is passed through to each
   * controller's constructor.
   */
  public static class Factory {
    private final String tag;
    private final MediaFactory mediaFactory;
    private final boolean applyHacks;

    public Factory(String tag, boolean applyHacks, MediaFactory mediaFactory) {
      this.tag = tag;
      this.applyHacks = applyHacks;
      this.mediaFactory = mediaFactory;
    }

    /**
     * Returns eight times the platform minimum, and for 16-bit PCM clamps that to 250–750 ms of
     * audio; other encodings get the unclamped value. For example, if the minimum were 3840 bytes
     * at 48 kHz stereo, 30720 bytes is 7680 frames or 160 ms, so it is raised to the lower bound.
     */
    public static int calculateAudioBufferSize(
        int sampleRate,
        int audioFormat,
        int numChannels,
        int channelConfig) {
      // Calculate minimum buffer size (in bytes).
      int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
      int bufSize = (int)(minBufSize * 4 * 2.0);
      if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
        // The value is in microseconds, so the bounds below are 250 ms and 750
        // ms. At 48 kHz stereo that is 12000 frames × 4 = 48000 bytes and 144000 bytes.
        long bufferDurationUs = AudioUtils.pcmBytesToDurationUs(bufSize, sampleRate, numChannels);
        if (bufferDurationUs < 250 * 1000)
          bufSize = (int) AudioUtils.durationUsToPcmBytes(250 * 1000, sampleRate, numChannels);
        else if (bufferDurationUs > 750 * 1000)
          bufSize = (int) AudioUtils.durationUsToPcmBytes(750 * 1000, sampleRate, numChannels);
      }
      return bufSize;
    }

    public AudioTrackController create(
        AudioTrackControllerClient client,
        int sampleRate,
        int numChannels,
        int audioFormat,
        boolean isPassthrough) throws Exception {
      try (TraceEvent e = TraceEvent.scoped("AudioTrackController.Factory.create")) {
        // In standard mode this throws for channel counts outside 1 to 8, before any track exists.
        int channelConfig = getRecommendedChannelConfig(numChannels, isPassthrough);
        int bufferSize = calculateAudioBufferSize(sampleRate, audioFormat, numChannels, channelConfig);
        AudioTrackBridge bridge = mediaFactory.createAudioTrack(
            sampleRate, audioFormat, channelConfig, bufferSize);
        try {
          return new AudioTrackController(tag, client, bridge, bufferSize, applyHacks);
        } catch (Exception ex) {
          // If the constructor throws, for instance on an encoding that calculateLatencyInFrames
          // rejects, the newly created track is released here and the error is rethrown.
          bridge.release();
          throw ex;
        }
      }
    }
  }

  private final Logger logger;

  private final AudioTrackBridge bridge;

  private final AudioTrackControllerClient client;

  private final AudioTrackTimestamp timestamp;
  private final AudioTrackPlaybackHeadPosition headPosition;

  /**
   * Last speed sent to the track; it also scales the timestamp extrapolation.
   */
  private double playbackRate;
  private final int sampleRate;
  /**
   * Not final because setNumberOfChannels can change it after construction.
   */
  private int channelCount;
  private final int encoding;
  private final int bufferSize;

  private boolean preservePitch;
  private final boolean applyHacks;

  /**
   * Largest position reported so far; getPlaybackHeadPosition returns this value, so its result
   * never decreases.
   */
  private long maxHeadPosition;

  /**
   * Raw frame position at which the client is notified; 0 means no marker is armed.
   */
  private long notificationMarkerPosition;

  /**
   * Bound to the looper of the thread that ran the constructor, so positionChecker runs on that
   * thread.
   */
  private final Handler handler;

  private final Runnable positionChecker = new Runnable() {
    @Override
    public void run() {
      // Reposting before the check keeps polling every 10 ms, even after the marker fires, until
      // stop removes the callbacks.
      handler.postDelayed(this, 10);
      // Compares the raw position, without latency subtraction. Clearing the marker before the
      // callback makes it fire once per setNotificationMarkerPosition.
      if (notificationMarkerPosition != 0 &&
          headPosition.getRawPlaybackHeadPosition() >= notificationMarkerPosition) {
        notificationMarkerPosition = 0;
        client.onMarkerReached();
      }
    }
  };

  /**
   * Maps 1 to 8 channels to an output mask; any other count yields 0, which callers treat as
   * unsupported.
   */
  private static int getChannelMaskForChannels(int channels) {
    switch (channels) {
      case 1:
        return AudioFormat.CHANNEL_OUT_MONO;
      case 2:
        return AudioFormat.CHANNEL_OUT_STEREO;
      case 3:
        return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER; // L R C
      case 4:
        return AudioFormat.CHANNEL_OUT_QUAD;
      case 5:
        return AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER; // L R C BL BR
      case 6:
        return AudioFormat.CHANNEL_OUT_5POINT1;
      case 7:
        return AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER; // L R C LFE BL BR BC
      case 8:
        // L R C LFE BL BR SL SR
        return AudioFormat.CHANNEL_OUT_5POINT1 |
               AudioFormat.CHANNEL_OUT_SIDE_LEFT |
               AudioFormat.CHANNEL_OUT_SIDE_RIGHT;
      default:
        return 0;
    }
  }

  public static int getRecommendedChannelConfig(int channels, boolean passthrough) throws Exception {
    return passthrough
        ? getRecommendedChannelConfigInPassthroughMode(channels)
        : getRecommendedChannelConfigInStandardMode(channels);
  }

  public static int getRecommendedChannelConfigInPassthroughMode(int channels) {
    int channelMask = getChannelMaskForChannels(channels);
    if (channelMask == 0) {
      // Unsupported channel counts fall back to the 7.1 mask (L R C LFE BL BR SL SR).
      channelMask = AudioFormat.CHANNEL_OUT_5POINT1 |
                    AudioFormat.CHANNEL_OUT_SIDE_LEFT |
                    AudioFormat.CHANNEL_OUT_SIDE_RIGHT;
    }
    return channelMask;
  }

  public static int getRecommendedChannelConfigInStandardMode(int channels) throws Exception {
    int channelMask = getChannelMaskForChannels(channels);
    // Unlike passthrough mode there is no fallback, so an unsupported count aborts track creation.
    if (channelMask == 0)
      throw new Exception("Unsupported number of channels: " + channels);
    return channelMask;
  }

  public AudioTrackController(
      String tag,
      AudioTrackControllerClient client,
      AudioTrackBridge bridge,
      int bufferSize,
      boolean applyHacks) throws Exception {
    this.logger = Logger.make(getClass().getSimpleName(), tag);
    this.client = client;
    this.bridge = bridge;
    // Sample rate, channel count and encoding are read back from the bridge, not taken from the
    // factory arguments.
    sampleRate = bridge.getSampleRate();
    channelCount = bridge.getChannelCount();
    encoding = bridge.getAudioFormat();
    this.bufferSize = bufferSize;
    preservePitch = true;
    this.applyHacks = applyHacks;

    maxHeadPosition = 0;

    // Starts at normal speed and, with preservePitch true, normal pitch; volume stays at zero
    // until start applies settings.
    setPlaybackRate(1.0);
    bridge.setVolume(0.0f);

    logger.i("AudioTrackController() sampleRate:%sHz, channelCount:%s", sampleRate, channelCount);

    timestamp = new AudioTrackTimestamp(bridge, tag);
    // The latency depends on the encoding; calculateLatencyInFrames throws for anything other than
    // 16-bit PCM, AC-3, E-AC-3 and AC-4.
    headPosition = new AudioTrackPlaybackHeadPosition(bridge,
        AudioTrackPlaybackHeadPosition.calculateLatencyInFrames(bridge, sampleRate, channelCount, bufferSize, encoding));

    if (applyHacks)
      applyHacks2();

    // Created last; the no-argument Handler needs the constructing thread to have a Looper.
    handler = new Handler();
  }

  /**
   * Writes one buffer of zero bytes, runs play and pause, flushes that data, then runs play and
   * pause again, so the track ends paused with nothing queued.
   */
  private void applyHacks2() throws AudioTrackException {
    logger.d("applyHacks() encodig:%s", encoding);

    byte[] buf = new byte[bufferSize];
    Arrays.fill(buf, (byte)0);

    bridge.write(buf, 0, buf.length);
    bridge.play();
    bridge.pause();
    bridge.flush();

    bridge.play();
    bridge.pause();
  }

  public int getBufferSize() {
    return bufferSize;
  }

  public int getEncoding() {
    return encoding;
  }

  public int getNumberOfChannels() {
    return channelCount;
  }

  /**
   * Uses the timestamp extrapolation when it is valid, otherwise the polled position minus
   * latency. Example: after returning 48000 from a timestamp, a fallback reading of 47000 still
   * returns 48000.
   */
  public long getPlaybackHeadPosition() {
    long headPosition = this.headPosition.getHeadPosition();
    long timestampHeadPosition = timestamp.getHeadPosition(sampleRate, playbackRate);

    if (timestampHeadPosition != AudioTrackTimestamp.INVALID_POSITION)
      headPosition = timestampHeadPosition;

    if (headPosition > maxHeadPosition)
      maxHeadPosition = headPosition;
    return maxHeadPosition;
  }

  public double getPlaybackRate() {
    return playbackRate;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public void release() {
    TraceEvent.begin("AudioTrackController.release");
    logger.d("release()");
    try {
      // stop may throw, but the finally block still flushes and releases the bridge.
      stop();
    } catch (AudioTrackException e2) {
      logger.w(e2, "Failed to stop, continue release");
    } finally {
      bridge.flush();
      bridge.release();
    }
    TraceEvent.end("AudioTrackController.release");
  }

  /**
   * Frames are compared against the raw head position; passing 0 disarms the marker.
   */
  public void setNotificationMarkerPosition(long positionFrames) {
    notificationMarkerPosition = positionFrames;
  }

  /**
   * Caps at 8 and changes only the reported count; the track and the latency computed at
   * construction are not reconfigured.
   */
  public void setNumberOfChannels(int numChannels) {
    channelCount = Math.min(numChannels, 8);
  }

  /**
   * Reads the current params so their other fields stay as they are, then sets speed and the pitch
   * chosen by getPitch.
   */
  public void setPlaybackRate(double playbackRate) throws AudioTrackException {
    this.playbackRate = playbackRate;
    PlaybackParams res = bridge.getPlaybackParams();
    res.setSpeed((float)playbackRate);
    res.setPitch(getPitch(playbackRate));
    bridge.setPlaybackParams(res);
  }

  public void setPresentation(AudioPresentation presetation) throws AudioTrackException {
    if (presetation == null)
      return;
    bridge.setPresentation(presetation);
  }

  public void start(AudioPlaybackSettings settings) throws AudioTrackException {
    TraceEvent.begin("AudioTrackController.start");
    // Settings, including volume, are applied before play. timestamp.enable runs after play and
    // rejects any timestamp taken before this point.
    handler.postDelayed(positionChecker, 10);
    applySettings(settings);
    bridge.play();
    timestamp.enable();
    TraceEvent.end("AudioTrackController.start");
  }

  /**
   * Returns the head position after pausing. The finally block disables timestamps and removes all
   * pending handler callbacks, including positionChecker, even if pause throws.
   */
  public long stop() throws AudioTrackException {
    try (TraceEvent e = TraceEvent.scoped("AudioTrackController.stop")) {
      bridge.pause();
      return getPlaybackHeadPosition();
    } finally {
      timestamp.disable();
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Non-blocking, so the returned count may be less than sizeInBytes.
   */
  public int write(ByteBuffer audioData, int sizeInBytes) throws AudioTrackException {
    return bridge.write(audioData, sizeInBytes, AudioTrack.WRITE_NON_BLOCKING);
  }

  void applySettings(AudioPlaybackSettings settings) throws AudioTrackException {
    setAudioDescriptionMixLevel(settings.associatedAudioMixLeveldB);
    // Effective volume is the product of both factors; for example 0.5 and 0.8 give 0.4.
    bridge.setVolume(settings.volume * settings.externalVolume);
    setPreservePitch(settings.preservePitch);
  }

  /**
   * With preservePitch off, pitch follows speed, so rate 2.0 also gives pitch 2.0.
   */
  private float getPitch(double playbackRate) {
    if (preservePitch) return NORMAL_PITCH;
    return (float)playbackRate;
  }

  private void setPreservePitch(boolean preservePitch) throws AudioTrackException {
    if (this.preservePitch == preservePitch) return;
    this.preservePitch = preservePitch;
    // At rate 1.0 both modes give pitch 1.0, so nothing needs resending.
    if (playbackRate != 1.0)
      setPlaybackRate(playbackRate); // re-apply playback rate to change pitch
  }

  private void setAudioDescriptionMixLevel(int mixLevel_dB) {
    // Clamps to the range -48 to 48 dB; for example, -60 becomes -48.
    int clippedLevel = Math.min(Math.max(mixLevel_dB, -48), 48);
    bridge.setAudioDescriptionMixLeveldB(clippedLevel);
  }
}
