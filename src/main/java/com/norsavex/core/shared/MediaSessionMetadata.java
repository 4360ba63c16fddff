/*
 * Moves a media session's title, artist and album across processes: writeToParcel writes the three
 * strings in order, and CREATOR rebuilds the object through the Parcel constructor, which reads
 * them in that same order.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title, artist and album of what a web media session plays.
 */
public class MediaSessionMetadata implements Parcelable {
    public String title;
    public String artist;
    public String album;

    public MediaSessionMetadata() {
    }

    /**
     * Any of the three fields may be null, since readString gives back a null that writeString
     * wrote.
     */
    protected MediaSessionMetadata(Parcel in) {
        this.title = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.album);
    }

    public static final Creator<MediaSessionMetadata> CREATOR = new Creator<MediaSessionMetadata>() {
        @Override
        public MediaSessionMetadata createFromParcel(Parcel source) {
            return new MediaSessionMetadata(source);
        }

        @Override
        public MediaSessionMetadata[] newArray(int size) {
            return new MediaSessionMetadata[size];
        }
    };
}
