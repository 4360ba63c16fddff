/*
 * Holds one web notification's fields and passes them through a Parcel as a size-prefixed group.
 * writeToParcel writes a placeholder int and then the fields in a fixed order, and afterwards
 * patches the placeholder with the group's byte length. readFromParcel reads that length, reads
 * the fields in the same order while bytes remain, and finally jumps to the group's end. CREATOR
 * runs readFromParcel on a new instance, so any fields a shorter group lacks keep their defaults.
 */
package com.norsavex.core.shared;

import android.graphics.Bitmap;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class WebNotificationData implements Parcelable {
    public String id;
    public String origin;
    public String title;
    public String body;
    public Bitmap icon;
    public boolean requireInteraction = false;
    public boolean isPersistent = false;
    public NotificationActionData actions[];

    /**
     * Null and non-Parcelable objects give 0, a Parcelable gives its describeContents, and an
     * array gives the OR over its elements, recursing into nested arrays.
     */
    private int describeContentsOf(Object obj) {
        if (obj == null) return 0;

        if (obj instanceof Object[]) {
            Object elements[] = (Object[]) obj;
            int descriptionFlags = 0;
            for (Object o : elements) {
                descriptionFlags |= describeContentsOf(o);
            }
            return descriptionFlags;
        } else if (obj instanceof Parcelable) {
            return ((Parcelable) obj).describeContents();
        }

        return 0;
    }

    @Override
    public int describeContents() {
        return describeContentsOf(this.icon) |
                describeContentsOf(this.actions);
    }

    /**
     * Writes a possibly null Parcelable as int marker 1 plus its data, or as just 0 for null; any
     * nonzero marker reads back as present.
     */
    static class ParcelableHelper {
        private static <T> T readNullable(Parcel parcel, Creator<T> creator) {
            boolean notNull = parcel.readInt() != 0;
            return notNull ? creator.createFromParcel(parcel) : null;
        }

        private static <T extends Parcelable> void writeNullable(Parcel dest, T parcelable, int flags) {
            if (parcelable != null) {
                dest.writeInt(1);
                parcelable.writeToParcel(dest, flags);
            } else {
                dest.writeInt(0);
            }
        }

        static <T> T readNullableObject(Parcel parcel, Creator<T> creator) {
            return ParcelableHelper.readNullable(parcel, creator);
        }

        static <T extends Parcelable> void writeNullableParcelable(Parcel dest, T parcelable, int flags) {
            ParcelableHelper.writeNullable(dest, parcelable, flags);

        }
    }

    public final void readFromParcel(Parcel parcel) {
        final int startPosition = parcel.dataPosition();
        // The length includes this 4-byte header, since the writer measures from before its
        // placeholder.
        final int totalSizeOfGroup = parcel.readInt();

        try {
            // A length below 4 cannot cover its own header.
            if (totalSizeOfGroup < 4) {
                throw new BadParcelableException("Parcelable too small");
            }
            // Each check stops once the group is used up and leaves the remaining fields
            // unchanged; a group of length 4 holds only the header.
            if (parcel.dataPosition() - startPosition >= totalSizeOfGroup) {
                return;
            }

            this.id = parcel.readString();

            if (parcel.dataPosition() - startPosition >= totalSizeOfGroup) {
                return;
            }

            this.origin = parcel.readString();

            if (parcel.dataPosition() - startPosition >= totalSizeOfGroup) {
                return;
            }

            this.title = parcel.readString();

            if (parcel.dataPosition() - startPosition >= totalSizeOfGroup) {
                return;
            }

            this.body = parcel.readString();

            if (parcel.dataPosition() - startPosition >= totalSizeOfGroup) {
                return;
            }

            this.icon = ParcelableHelper.readNullableObject(parcel, Bitmap.CREATOR);

            if (parcel.dataPosition() - startPosition >= totalSizeOfGroup) {
                return;
            }

            this.requireInteraction = parcel.readInt() != 0;

            if (parcel.dataPosition() - startPosition >= totalSizeOfGroup) {
                return;
            }

            this.isPersistent = parcel.readInt() != 0;

            if (parcel.dataPosition() - startPosition >= totalSizeOfGroup) {
                return;
            }

            this.actions = parcel.createTypedArray(NotificationActionData.CREATOR);

        } finally {
            // Runs even on exceptions and moves to the group's end so unread extra bytes are
            // skipped; start 100 and length 60 leave the position at 160.
            if (startPosition > Integer.MAX_VALUE - totalSizeOfGroup) {
                throw new BadParcelableException("Overflow in the size of parcelable");
            }
            parcel.setDataPosition(startPosition + totalSizeOfGroup);
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        final int beginningPosition = dest.dataPosition();

        // Placeholder, overwritten below with the group length.
        dest.writeInt(0);

        dest.writeString(this.id);
        dest.writeString(this.origin);
        dest.writeString(this.title);
        dest.writeString(this.body);
        ParcelableHelper.writeNullableParcelable(dest, this.icon, flags);
        dest.writeInt(this.requireInteraction ? 1 : 0);
        dest.writeInt(this.isPersistent ? 1 : 0);
        dest.writeTypedArray(this.actions, flags);

        // Back-patches the length: a group from 0 to 120 gets 120 written at position 0, then the
        // position returns to 120.
        final int finalPosition = dest.dataPosition();
        dest.setDataPosition(beginningPosition);
        dest.writeInt(finalPosition - beginningPosition);
        dest.setDataPosition(finalPosition);
    }

    public static final Creator<WebNotificationData> CREATOR = new Creator<WebNotificationData>() {
        @Override
        public WebNotificationData createFromParcel(Parcel source) {
            WebNotificationData data = new WebNotificationData();
            data.readFromParcel(source);
            return data;
        }

        @Override
        public WebNotificationData[] newArray(int size) {
            return new WebNotificationData[size];
        }
    };
}
