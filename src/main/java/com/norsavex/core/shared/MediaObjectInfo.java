/*
 * Carries a media object's id, playing flag and track list across Binder calls as a Parcelable.
 * writeToParcel writes the id, the flag as one byte, a track count and then each track's own
 * fields inline. The Parcel constructor reads them back in the same order and builds each track
 * through MediaObjectTrack.CREATOR. No field names or types are written, so both sides must keep
 * this order.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaObjectInfo implements Parcelable {

    private int objectId;
    private boolean playing;
    private MediaObjectTrack[] tracks;

    public MediaObjectInfo(int objectId, boolean playing, MediaObjectTrack[] tracks) {
        this.objectId = objectId;
        this.playing = playing;
        this.tracks = tracks;
    }

    protected MediaObjectInfo(Parcel in) {
        objectId = in.readInt();
        playing = in.readByte() != 0;

        // A count of 0 leaves tracks null, so a null or empty array written by writeToParcel
        // always comes back as null, never as a zero-length array.
        int trackCount = in.readInt();
        if (trackCount > 0) {
            tracks = new MediaObjectTrack[trackCount];
            for (int i = 0; i < trackCount; ++i)
                tracks[i] = MediaObjectTrack.CREATOR.createFromParcel(in);
        }
    }

    public int getId() {
        return objectId;
    }

    public void setId(int objectId) {
        this.objectId = objectId;
    }

    public MediaObjectTrack[] getTracks() {
        return tracks;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeByte((byte)(playing ? 1 : 0));

        dest.writeInt(this.tracks != null ? this.tracks.length : 0);
        if (this.tracks != null) {
            for (MediaObjectTrack track : this.tracks) {
                // Tracks are written with no type header, so the reader must already know that
                // each entry is a MediaObjectTrack.
                track.writeToParcel(dest, flags);
            }
        }
    }

    public static final Creator<MediaObjectInfo> CREATOR = new Creator<MediaObjectInfo>() {
        @Override
        public MediaObjectInfo createFromParcel(Parcel in) {
            return new MediaObjectInfo(in);
        }

        @Override
        public MediaObjectInfo[] newArray(int size) {
            return new MediaObjectInfo[size];
        }
    };
}
