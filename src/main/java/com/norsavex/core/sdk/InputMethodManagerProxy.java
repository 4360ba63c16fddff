/*
 * Receives input method requests over binder and applies them to a local view through the platform
 * InputMethodManager. The IInputMethodManagerProxy stub is handed out directly or wrapped in a
 * parcelable RemoteHandle. Each incoming call is handed to the UI thread, where a private helper
 * fetches the target view from the delegate, drops the request if the view is null, and calls the
 * matching InputMethodManager method. The delegate also decides whether the on-screen keyboard may
 * be shown and is told about show and hide requests that succeed.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;

import com.norsavex.core.shared.IInputMethodManagerProxy;
import org.chromium.base.ThreadUtils;

public class InputMethodManagerProxy {
    private static final String TAG = "quarenex_InputMethodManagerProxy";

    /**
     * Supplies the view the input method acts on, which is queried again on every request, plus
     * the keyboard suppression check and the visibility callback.
     */
    public interface InputManagerProxyDelegate {
        View getView();

        boolean shouldSuppressOnScreenKeyboard(View view);

        /**
         * A default no-op, so delegates that do not track keyboard visibility need not implement
         * it.
         */
        default void softInputVisibilityChangeRequested(boolean isSoftInputEnabled) {}
    }

    /**
     * Parcels only the stub's binder; reading it back in another process gives a proxy whose calls
     * land in this object's stub.
     */
    public static class RemoteHandle implements Parcelable {
        public static final Creator<RemoteHandle> CREATOR = new Creator<RemoteHandle>() {
            @Override
            public RemoteHandle createFromParcel(Parcel in) {
                return new RemoteHandle(IInputMethodManagerProxy.Stub.asInterface(in.readStrongBinder()));
            }

            @Override
            public RemoteHandle[] newArray(int size) {
                return new RemoteHandle[size];
            }
        };

        private final IInputMethodManagerProxy stub;

        private RemoteHandle(IInputMethodManagerProxy stub) {
            this.stub = stub;
        }

        IInputMethodManagerProxy getStub() {
            return stub;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStrongInterface(stub);
        }
    }

    /**
     * Binder calls arrive off the UI thread, so each method passes its work to
     * ThreadUtils.runOnUiThread. By the time a helper runs the view may have changed or be gone,
     * which is why every helper checks it again.
     */
    private final IInputMethodManagerProxy stub = new IInputMethodManagerProxy.Stub() {
        @Override
        public void updateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
            ThreadUtils.runOnUiThread(() -> updateCursorAnchorInfoInternal(cursorAnchorInfo));
        }

        @Override
        public void notifyUserAction() {
        }

        @Override
        public void restartInput() {
            ThreadUtils.runOnUiThread(() -> restartInputInternal());
        }

        @Override
        public void showSoftInput(int flags, ResultReceiver resultReceiver) {
            ThreadUtils.runOnUiThread(() -> showSoftInputInternal(flags, resultReceiver));
        }

        @Override
        public void hideSoftInputFromWindow(int flags, ResultReceiver resultReceiver) {
            ThreadUtils.runOnUiThread(() -> hideSoftInputInternal(flags, resultReceiver));
        }

        @Override
        public void updateSelection(int selStart, int selEnd, int candidatesStart, int candidatesEnd) {
            ThreadUtils.runOnUiThread(() -> updateSelectionInternal(selStart, selEnd, candidatesStart, candidatesEnd));
        }

        @Override
        public void updateExtractedText(int token, ExtractedText extractedText) {
            ThreadUtils.runOnUiThread(() -> updateExtractedTextInternal(token, extractedText));
        }

        private void updateCursorAnchorInfoInternal(CursorAnchorInfo cursorAnchorInfo) {
            if (getTargetView() == null) return;
            getInputMethodManager().updateCursorAnchorInfo(getTargetView(), cursorAnchorInfo);
        }

        private void restartInputInternal() {
            if (delegate.getView() == null) return;
            getInputMethodManager().restartInput(getTargetView());
        }

        // The order matters: a null view is dropped first, then the delegate may veto the request,
        // and only a true result from showSoftInput is reported to the delegate as a visibility
        // change.
        private void showSoftInputInternal(int flags, ResultReceiver resultReceiver) {
            if (getTargetView() == null) {
                Log.w(TAG, "showSoftInput ignored: view is null");
                return;
            }
            if (delegate.shouldSuppressOnScreenKeyboard(getTargetView())) {
                Log.i(TAG, "showSoftInput suppressed");
                return;
            }
            if (!getInputMethodManager().showSoftInput(
                    getTargetView(), flags, resultReceiver)) {
                Log.w(TAG, "showSoftInput failed on " + getTargetView());
                return;
            }
            delegate.softInputVisibilityChangeRequested(true);
        }

        // The window token comes from the target view, and a false result from
        // hideSoftInputFromWindow leaves the delegate uninformed.
        private void hideSoftInputInternal(int flags, ResultReceiver resultReceiver) {
            if (getTargetView() == null) return;
            if (getInputMethodManager().hideSoftInputFromWindow(
                    getTargetView().getWindowToken(),
                    flags, resultReceiver)) {
                delegate.softInputVisibilityChangeRequested(false);
            }
        }

        private void updateSelectionInternal(int selStart, int selEnd, int candidatesStart, int candidatesEnd) {
            if (getTargetView() == null) return;

            getInputMethodManager().updateSelection(getTargetView(), selStart, selEnd,
                    candidatesStart, candidatesEnd);
        }

        private void updateExtractedTextInternal(int token, ExtractedText extractedText) {
            if (getTargetView() == null) return;

            getInputMethodManager().updateExtractedText(getTargetView(), token, extractedText);
        }
    };

    /**
     * The stub's helpers read this as well, and every helper dereferences it, so it must not be
     * null.
     */
    private final InputManagerProxyDelegate delegate;

    public InputMethodManagerProxy(InputManagerProxyDelegate delegate) {
        this.delegate = delegate;
    }

    IInputMethodManagerProxy getStub() {
        return stub;
    }

    /**
     * Each call creates a new handle around the same stub, so every handle reaches this one proxy.
     */
    public RemoteHandle getRemoteHandle() {
        return new RemoteHandle(stub);
    }

    /**
     * Precondition: the target view is non-null, because its context supplies the service; every
     * helper checks the view before calling this.
     */
    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getTargetView().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private View getTargetView() {
        return delegate.getView();
    }

}
