/*
 * Describes one web resource request, with its method, URL, headers and two flags, and copies it
 * through a Parcel. The public constructor builds the header map from parallel key and value
 * arrays. writeToParcel writes the method, the url, the header count, each key/value pair and then
 * the two flags as bytes. The Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class WebResourceRequest implements Parcelable {
    private final String method;
    private final Map<String, String> requestHeaders;
    private final String url;
    private final boolean hasGesture;
    private final boolean isForMainFrame;

    public WebResourceRequest(String method, String url, boolean hasGesture,
                              boolean isForMainFrame, String[] headerKeys, String[] headerValues) {
        this.method = method;
        this.url = url;
        this.hasGesture = hasGesture;
        this.isForMainFrame = isForMainFrame;
        // Values pair with keys by index, so headerValues must be at least as long as headerKeys;
        // a repeated key keeps the later value, and extra values are ignored.
        this.requestHeaders = new HashMap<>(headerKeys.length);

        for (int i = 0; i < headerKeys.length; i++) {
            this.requestHeaders.put(headerKeys[i], headerValues[i]);
        }
    }

    protected WebResourceRequest(Parcel in) {
        this.method = in.readString();
        this.url = in.readString();

        // The count sizes the map and bounds the loop; zero yields an empty map.
        int headersCount = in.readInt();
        this.requestHeaders = new HashMap<>(headersCount);

        for (int i = 0; i < headersCount; i++) {
            String key = in.readString();
            String value = in.readString();
            this.requestHeaders.put(key, value);
        }

        this.hasGesture = in.readByte() != 0;
        this.isForMainFrame = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.method);
        dest.writeString(this.url);

        dest.writeInt(this.requestHeaders.size());
        // Pairs are written in HashMap iteration order, not the order the arrays gave.
        for (Map.Entry<String, String> param : this.requestHeaders.entrySet()) {
            dest.writeString(param.getKey());
            dest.writeString(param.getValue());
        }

        // Booleans travel as single bytes; any nonzero byte reads back as true.
        dest.writeByte(this.hasGesture ? (byte) 1 : 0);
        dest.writeByte(this.isForMainFrame ? (byte) 1 : 0);
    }

    // Getters
    public String getMethod() {
        return this.method;
    }

    /**
     * Returns the internal map itself, so changes made through it alter this request.
     */
    public Map<String, String> getRequestHeaders() {
        return this.requestHeaders;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean hasGesture() {
        return this.hasGesture;
    }

    public boolean isForMainFrame() {
        return this.isForMainFrame;
    }

    @Override
    public String toString() {
        return "{method: " + this.method +
                ", url: " + this.url +
                ", hasGesture: " + this.hasGesture +
                ", isForMainFrame: " + this.isForMainFrame +
                ", headers: " + this.requestHeaders.toString() + "}";
    }

    public static final Creator<WebResourceRequest> CREATOR = new Creator<WebResourceRequest>() {
        @Override
        public WebResourceRequest createFromParcel(Parcel source) {
            return new WebResourceRequest(source);
        }

        @Override
        public WebResourceRequest[] newArray(int size) {
            return new WebResourceRequest[size];
        }
    };
}
