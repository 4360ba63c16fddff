package com.norsavex.core.sdk.uva.media;

/**
 * Mutable holder with public fields. Defaults: both volumes 1, pitch preserved, mix level 0 dB.
 */
class AudioPlaybackSettings {
    public static final float VOLUME_DEFAULT = 1f;
    public static final float EXTERNAL_VOLUME_DEFAULT = 1f;
    public static final boolean PRESERVE_PITCH_DEFAULT = true;
    public static final int ASSOCIATED_AUDIO_MIX_LEVEL_BALANCED = 0;

    /**
     * [dB] - choose the mix between main and associated audio streams.
     */
    public int associatedAudioMixLeveldB = ASSOCIATED_AUDIO_MIX_LEVEL_BALANCED;

    public float volume = VOLUME_DEFAULT;

    /**
     * The audio level selected by an external volume control (i.e. outside the app).
     */
    public float externalVolume = EXTERNAL_VOLUME_DEFAULT;

    public boolean preservePitch = PRESERVE_PITCH_DEFAULT;
}
