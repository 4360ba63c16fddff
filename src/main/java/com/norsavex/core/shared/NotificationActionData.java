/*
 * Parcels one web notification action so it can cross process boundaries: the name and title
 * strings go out in writeToParcel and come back, in the same order, through the Parcel constructor
 * that CREATOR calls.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One action button of a web notification: the name the page gave it and its title.
 */
public class NotificationActionData implements Parcelable {
    public String name;
    public String title;

    public NotificationActionData() {
    }

    /**
     * Reading title before name would swap the two fields, because the Parcel stores only the
     * strings in sequence.
     */
    protected NotificationActionData(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    public static final Creator<NotificationActionData> CREATOR = new Creator<NotificationActionData>() {
        @Override
        public NotificationActionData createFromParcel(Parcel source) {
            return new NotificationActionData(source);
        }

        @Override
        public NotificationActionData[] newArray(int size) {
            return new NotificationActionData[size];
        }
    };
}
