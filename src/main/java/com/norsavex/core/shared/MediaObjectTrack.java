/*
 * Describes one track of a media object with its id, type, language, active flag, audio
 * description flag, audio service type and label, and moves it across Binder as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * MediaObjectInfo relies on that order because it writes and reads tracks inline through these
 * methods. TrackType and AudioServiceType only group int constants, and the int fields accept any
 * value.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaObjectTrack implements Parcelable {

    /**
     * Source-only retention means the annotation marks int parameters and return values for
     * compile-time checks and is absent from the compiled class, so nothing stops other ints at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackType {
        int VIDEO = 0;
        int AUDIO = 1;
        int SUBTITLE = 2;
        int UNKNOWN = 3;
    }

    public @interface AudioServiceType {
        /**
         * An audio stream that conforms to specifications for any audio service defined in an implementation's service discovery specification.
         */
        int STANDARD = 0;
        /**
         * An audio stream containing "Audio Description" intended for visually impaired users.
         */
        int VISUALLY_IMPAIRED = 1;
        /**
         * An audio stream containing "Subtitles for the disabled"
         */
        int HEARING_IMPAIRED = 2;
        /**
         * An audio stream containing "Commentary"
         */
        int COMMENTARY = 3;
        /**
         * An audio stream containing "Spoken Subtitles"
         */
        int SPOKEN_SUBTITLE = 4;
    }

    private String trackId;
    private @TrackType int trackType;
    private String language;
    private boolean active;
    private boolean audioDescription;
    /**
     * Holds an AudioServiceType value by convention; unlike trackType, it carries no annotation.
     */
    private int audioServiceType;
    private String label;

    public MediaObjectTrack(String trackId, @TrackType int trackType, String language, boolean active,
            boolean audioDescription, int audioServiceType, String label) {
        this.trackId = trackId;
        this.trackType = trackType;
        this.language = language;
        this.active = active;
        this.audioDescription = audioDescription;
        this.audioServiceType = audioServiceType;
        this.label = label;
    }

    protected MediaObjectTrack(Parcel in) {
        trackId = in.readString();
        trackType = in.readInt();
        language = in.readString();
        // Each boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        active = in.readByte() != 0;
        audioDescription = in.readByte() != 0;
        audioServiceType = in.readInt();
        label = in.readString();
    }

    public String getId() {
        return trackId;
    }

    public @TrackType int getTrackType() {
        return trackType;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAudioDescription() {
        return audioDescription;
    }

    public int getAudioServiceType() {
        return audioServiceType;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, so adding or moving a field means
        // changing both places.
        dest.writeString(trackId);
        dest.writeInt(trackType);
        dest.writeString(language);
        dest.writeByte((byte)(active ? 1 : 0));
        dest.writeByte((byte)(audioDescription ? 1 : 0));
        dest.writeInt(audioServiceType);
        dest.writeString(label);
    }

    public static final Creator<MediaObjectTrack> CREATOR = new Creator<MediaObjectTrack>() {
        @Override
        public MediaObjectTrack createFromParcel(Parcel in) {
            return new MediaObjectTrack(in);
        }

        @Override
        public MediaObjectTrack[] newArray(int size) {
            return new MediaObjectTrack[size];
        }
    };
}
