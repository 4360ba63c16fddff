package com.norsavex.core.shared;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Mutable holder for audio and subtitle choices. equals and hashCode both cover all seven fields,
 * so a new field must be added to both.
 */
public class MediaComponentsPreferences {

    /**
     * This field should have the same importance as the main audio component
     */
    public static final int ASSOCIATED_AUDIO_MIX_LEVEL_BALANCED = 0;

    public enum AudioSelection {

        /**
         * Values are bit flags: 1, 2 and their union 3. contains only works while each single
         * choice stays one distinct bit.
         */
        NORMAL_AUDIO(1),
        AUDIO_DESCRIPTIONS(1 << 1),
        NORMAL_AUDIO_AND_AUDIO_DESCRIPTIONS(NORMAL_AUDIO.value | AUDIO_DESCRIPTIONS.value);

        private final int value;

        AudioSelection(int val) {
            this.value = val;
        }

        /**
         * True when every bit of the argument is also set here. Example:
         * NORMAL_AUDIO_AND_AUDIO_DESCRIPTIONS.contains(AUDIO_DESCRIPTIONS) is 3 & 2 == 2, so true.
         * NORMAL_AUDIO.contains(NORMAL_AUDIO_AND_AUDIO_DESCRIPTIONS) is 1 & 3 == 1, which is not
         * 3, so false.
         */
        public boolean contains(AudioSelection audioSelection) {
            int mask = audioSelection.value;
            return mask == (value & mask);
        }
    }

    /**
     * Associated audio service type.
     */
    public enum AssociatedAudioServiceType {
        /**
         * An associated audio stream which of unspecified service type.
         */
        UNSPECIFIED             (0),
        /**
         * An associated audio stream with content for the visually impaired.
         */
        VISUALLY_IMPAIRED       (1),
        /**
         * An associated audio stream with content for the hearing impaired.
         */
        HEARING_IMPAIRED        (2),
        /**
         * An associated audio stream with a commentary.
         */
        COMMENTARY              (3),
        /**
         * An associated audio stream with spoken subtitles.
         */
        SPOKEN_SUBTITLE         (4);

        private final int value;

        AssociatedAudioServiceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public AudioSelection audioSelection;
    public ArrayList<String> preferredAudioLanguages;
    public boolean enableSubtitles;
    public ArrayList<String> preferredSubtitlesLanguages;
    public boolean timeShiftSynchronized;
    public AssociatedAudioServiceType associatedAudioServiceType = AssociatedAudioServiceType.UNSPECIFIED;
    /**
     * Reference audio level to make sure the associated audio stream is in a similar volume as the main stream.
     */
    public int associatedAudioMixLeveldB = ASSOCIATED_AUDIO_MIX_LEVEL_BALANCED;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MediaComponentsPreferences other = (MediaComponentsPreferences) obj;
        // Either language list may be null here. ArrayList.equals makes entry
        // order count, so [en, de] differs from [de, en].
        return !(audioSelection != other.audioSelection
            || !Objects.equals(preferredAudioLanguages, other.preferredAudioLanguages)
            || enableSubtitles != other.enableSubtitles
            || !Objects.equals(preferredSubtitlesLanguages, other.preferredSubtitlesLanguages)
            || timeShiftSynchronized != other.timeShiftSynchronized
            || associatedAudioServiceType != other.associatedAudioServiceType
            || associatedAudioMixLeveldB != other.associatedAudioMixLeveldB);
    }

    @Override
    public int hashCode() {
        return Objects.hash(audioSelection, preferredAudioLanguages,
            enableSubtitles, preferredSubtitlesLanguages,
            timeShiftSynchronized,
            associatedAudioServiceType, associatedAudioMixLeveldB);
    }
}
