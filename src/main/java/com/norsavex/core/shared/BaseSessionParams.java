/*
 * Parcelable base for session parameters: content size, favicon flag and two binder interfaces.
 * The parcel constructor reads fields in the same order writeToParcel writes them: width, height,
 * host client, input method proxy, favicon flag.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSessionParams implements Parcelable {

	public int contentWidth;
	public int contentHeight;
	public boolean faviconsEnabled;
	public IInputMethodManagerProxy inputMethodManagerProxy;
    public IViewBaseHostClient viewBaseHostClient;

	public BaseSessionParams() {
		// Empty.
	}

	protected BaseSessionParams(Parcel source) {
		contentWidth = source.readInt();
		contentHeight = source.readInt();
        viewBaseHostClient = IViewBaseHostClient.Stub.asInterface(source.readStrongBinder());
		inputMethodManagerProxy = IInputMethodManagerProxy.Stub.asInterface(source.readStrongBinder());
		// Any nonzero int reads as true; writing uses 1 or 0.
		faviconsEnabled = source.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(contentWidth);
		dest.writeInt(contentHeight);
		// Both binder fields must be set before writing, since asBinder is called on each.
		dest.writeStrongBinder(viewBaseHostClient.asBinder());
		dest.writeStrongBinder(inputMethodManagerProxy.asBinder());
		dest.writeInt(faviconsEnabled ? 1 : 0);
	}
}
