/*
 * Wraps an array of byte arrays so it can pass through a Parcel. writeToParcel writes the outer
 * length, then each entry's length followed by its bytes, and the private Parcel constructor
 * rebuilds the same nesting.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableArrayOfByteArrays implements Parcelable {
    private final byte[][] payload;

    public ParcelableArrayOfByteArrays(byte[][] payload) {
        this.payload = payload;
    }

    public byte[][] getPayload() { return payload; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null payload writes nothing at all; the reader sees an empty parcel and maps it back
        // to null.
        if (payload != null) {
            dest.writeInt(payload.length);
            for (byte[] resultElement : payload) {
                dest.writeInt(resultElement.length);
                dest.writeByteArray(resultElement);
            }
        }
    }

    public static final Creator<ParcelableArrayOfByteArrays> CREATOR = new Creator<ParcelableArrayOfByteArrays>() {
        @Override
        public ParcelableArrayOfByteArrays createFromParcel(Parcel in) {
            return new ParcelableArrayOfByteArrays(in);
        }

        @Override
        public ParcelableArrayOfByteArrays[] newArray(int size) {
            return new ParcelableArrayOfByteArrays[size];
        }
    };

    private ParcelableArrayOfByteArrays(Parcel in) {
        if (in.dataSize() > 0) {
            payload = new byte[in.readInt()][];
            for (int i = 0; i < payload.length; i++) {
                // Each entry is allocated at its written length so readByteArray can fill it
                // exactly; for example, [[1,2],[3]] is written as 2, then 2 and its bytes, then 1
                // and its byte.
                payload[i] = new byte[in.readInt()];
                in.readByteArray(payload[i]);
            }
        } else
            payload = null;
    }
}
