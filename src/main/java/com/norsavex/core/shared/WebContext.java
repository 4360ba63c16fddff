/*
 * Carries a single long identifier through a Parcel. writeToParcel writes only that long, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads it back, so both sides
 * must keep this one-field layout.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

public class WebContext implements Parcelable {

    private final long id;

    public WebContext(long id) {
        this.id = id;
    }

    protected WebContext(Parcel in) {
        this.id = in.readLong();
    }

    public long getId() {
        return this.id;
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
    }

    public static final Parcelable.Creator<WebContext> CREATOR = new Parcelable.Creator<WebContext>() {
        @Override
        public WebContext createFromParcel(Parcel source) {
            return new WebContext(source);
        }

        @Override
        public WebContext[] newArray(int size) {
            return new WebContext[size];
        }
    };
}
