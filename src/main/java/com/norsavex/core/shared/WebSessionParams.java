/*
 * Extends the base session parameters with browsing options, a host-client binder and a
 * WebContext, and parcels them after the base fields. writeToParcel calls the superclass first,
 * and the Parcel constructor calls super(in) first, so both sides stay aligned.
 */
package com.norsavex.core.shared;

import android.os.Parcel;

public class WebSessionParams extends BaseSessionParams {
    public boolean privateBrowsing;
    public String browserContext;
    public IWebViewHostClient webViewHostClient;
    public WebContext webContext;
    public boolean addDeviceModelSuffixToUaString;
    public boolean hasSerializedBrowsingState;

    public WebSessionParams() {}

    protected WebSessionParams(Parcel in) {
        super(in);
        this.privateBrowsing = in.readByte() != 0;
        this.browserContext = in.readString();
        // Turns the received binder back into an IWebViewHostClient interface through the AIDL
        // stub.
        this.webViewHostClient = IWebViewHostClient.Stub.asInterface(in.readStrongBinder());
        // Uses WebContext's class loader to resolve the class name that writeParcelable recorded.
        this.webContext = in.readParcelable(WebContext.class.getClassLoader());
        this.addDeviceModelSuffixToUaString = in.readByte() != 0;
        this.hasSerializedBrowsingState = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (privateBrowsing ? 1 : 0));
        dest.writeString(browserContext);
        // webViewHostClient must be set before writing, since asBinder is called on it directly.
        dest.writeStrongBinder(webViewHostClient.asBinder());
        dest.writeParcelable(webContext, flags);
        dest.writeByte((byte) (addDeviceModelSuffixToUaString ? 1 : 0));
        dest.writeByte((byte) (hasSerializedBrowsingState ? 1 : 0));
    }

    public static final Creator<WebSessionParams> CREATOR = new Creator<WebSessionParams>() {
        @Override
        public WebSessionParams createFromParcel(Parcel source) {
            return new WebSessionParams(source);
        }

        @Override
        public WebSessionParams[] newArray(int size) {
            return new WebSessionParams[size];
        }
    };

}
