/*
 * Carries one media session artwork entry across processes as a Parcelable: writeToParcel writes
 * the source, the type and the list of size rectangles in that order, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.norsavex.core.shared;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One artwork image of a web media session: its URL, MIME type and the sizes it offers.
 */
public class MediaSessionImage implements Parcelable {
    public String src;
    public String type;
    public List<Rect> sizes;

    public MediaSessionImage() {
    }

    /**
     * Reads must follow the write order in writeToParcel exactly, since a Parcel holds no field
     * names, only values in sequence.
     */
    protected MediaSessionImage(Parcel in) {
        this.src = in.readString();
        this.type = in.readString();
        this.sizes = in.createTypedArrayList(Rect.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.src);
        dest.writeString(this.type);
        dest.writeTypedList(this.sizes);
    }

    public static final Creator<MediaSessionImage> CREATOR = new Creator<MediaSessionImage>() {
        @Override
        public MediaSessionImage createFromParcel(Parcel source) {
            return new MediaSessionImage(source);
        }

        @Override
        public MediaSessionImage[] newArray(int size) {
            return new MediaSessionImage[size];
        }
    };
}
