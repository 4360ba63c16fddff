/*
 * Describes one web resource response, with its MIME type, encoding, status code, reason phrase
 * and headers, and copies it through a Parcel. The public constructor builds the header map from
 * parallel key and value arrays. writeToParcel writes mimeType, encoding, reasonPhrase,
 * statusCode, the header count and each key/value pair. The Parcel constructor, reached through
 * CREATOR, reads them in that same order.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class WebResourceResponse implements Parcelable {
    private final String encoding;
    private final String mimeType;
    private final String reasonPhrase;
    private final Map<String, String> responseHeaders;
    private final int statusCode;

    public WebResourceResponse(String mimeType, String encoding, int statusCode,
                               String reasonPhrase, String[] headerKeys, String[] headerValues) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;

        // Keys and values pair up by index, so headerValues needs at least headerKeys.length
        // entries; a repeated key keeps its last value.
        this.responseHeaders = new HashMap<String, String>(headerKeys.length);
        for (int i = 0; i < headerKeys.length; i++) {
            this.responseHeaders.put(headerKeys[i], headerValues[i]);
        }
    }

    protected WebResourceResponse(Parcel in) {
        this.mimeType = in.readString();
        this.encoding = in.readString();
        this.reasonPhrase = in.readString();
        // The status code sits between the strings and the header count; reading it at any other
        // point would shift every later value.
        this.statusCode = in.readInt();
        // The count written by writeToParcel sizes the map and bounds the loop; zero gives an
        // empty map.
        int headerCount = in.readInt();

        this.responseHeaders = new HashMap<>(headerCount);
        for (int i = 0; i < headerCount; i++) {
            String key = in.readString();
            String value = in.readString();
            this.responseHeaders.put(key, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mimeType);
        dest.writeString(this.encoding);
        dest.writeString(this.reasonPhrase);
        dest.writeInt(this.statusCode);
        dest.writeInt(this.responseHeaders.size());
        // Entries are iterated as raw Map.Entry, cast back to String and written in HashMap
        // iteration order.
        for (Object item : this.responseHeaders.entrySet()) {
            Map.Entry param = (Map.Entry) item;
            dest.writeString((String) param.getKey());
            dest.writeString((String) param.getValue());
        }
    }

    // Getters
    public String getEncoding() {
        return this.encoding;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getReasonPhrase() {
        return this.reasonPhrase;
    }

    /**
     * Returns the internal map, not a copy, so edits made through it change this response.
     */
    public Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public String toString() {
        return "{mimeType: " + this.mimeType +
                ", encoding: " + this.encoding +
                ", statusCode: " + this.statusCode +
                ", reasonPhrase: " + this.reasonPhrase +
                ", headers: " + this.responseHeaders.toString() + "}";
    }

    public static final Creator<WebResourceResponse> CREATOR = new Creator<WebResourceResponse>() {
        @Override
        public WebResourceResponse createFromParcel(Parcel source) {
            return new WebResourceResponse(source);
        }

        @Override
        public WebResourceResponse[] newArray(int size) {
            return new WebResourceResponse[size];
        }
    };
}
