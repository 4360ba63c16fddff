/*
 * Bridges an editor that sits behind a binder into a local InputConnection for the platform input
 * method framework. The factory is parceled as nothing more than its IViewBaseHost binder.
 * onCreateInputConnection asks that host for a connection and receives a Bundle holding an
 * IInputConnectionHost binder under "host" and the remote EditorInfo under "info". It then copies
 * that info into the caller's EditorInfo and wraps the binder in an InputConnectionProxy. After
 * dispose() clears the host, later connection requests return null and a newly written parcel
 * carries a null binder.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.norsavex.core.shared.IInputConnectionHost;
import com.norsavex.core.shared.IViewBaseHost;

/**
 * Only the host field is written to a Parcel, so a factory moved to another process arrives as a
 * wrapper around the same remote host.
 */
public class InputConnectionProxyFactory implements Parcelable {

    /**
     * Rebuilds a factory from the binder that writeToParcel wrote; a disposed factory wrote null,
     * asInterface(null) gives null, and the rebuilt factory then creates no connections.
     */
    public static final Parcelable.Creator<InputConnectionProxyFactory> CREATOR
            = new Parcelable.Creator<InputConnectionProxyFactory>() {
        @Override
        public InputConnectionProxyFactory createFromParcel(Parcel in) {
            return new InputConnectionProxyFactory(
                    IViewBaseHost.Stub.asInterface(in.readStrongBinder()));
        }

        @Override
        public InputConnectionProxyFactory[] newArray(int size) {
            return new InputConnectionProxyFactory[size];
        }
    };

    /**
     * Not final, because dispose() sets it to null; onCreateInputConnection and writeToParcel both
     * read its value at the time of the call.
     */
    private IViewBaseHost host;

    /**
     * Forwards InputConnection calls to IInputConnectionHost over binder. On RemoteException, each
     * forwarded call reports the failure through Browser.handleRemoteException and returns the
     * interface's "failed" value: false, 0 or null.
     */
    private static class InputConnectionProxy implements InputConnection {

        private final IInputConnectionHost host;

        /**
         * Holds the per-connection binder taken from the Bundle. Every forwarding method that
         * returns a value waits for the host's reply on the calling thread.
         */
        public InputConnectionProxy(IInputConnectionHost host) {
            this.host = host;
        }

        @Override
        public boolean beginBatchEdit() {
            try {
                return host.beginBatchEdit();
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        /**
         * Answered locally with false and never sent to the host, as are completions, content,
         * corrections, private commands and fullscreen reports below.
         */
        @Override
        public boolean clearMetaKeyStates(int states) {
            return false;
        }

        @Override
        public void closeConnection() {
        }

        @Override
        public boolean commitCompletion(CompletionInfo completionInfo) {
            return false;
        }

        @Override
        public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
            return false;
        }

        @Override
        public boolean commitCorrection(CorrectionInfo correctionInfo) {
            return false;
        }

        @Override
        public boolean commitText(CharSequence charSequence, int newCursorPosition) {
            try {
                return host.commitText(charSequence, newCursorPosition);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        /**
         * Lengths here are UTF-16 char counts, while the next method takes code points; both pairs
         * go to the host unchanged and the host applies them.
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            try {
                return host.deleteSurroundingText(beforeLength, afterLength);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
            try {
                return host.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean endBatchEdit() {
            try {
                return host.endBatchEdit();
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean finishComposingText() {
            try {
                return host.finishComposingText();
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        /**
         * On failure this returns 0, which is an empty set of caps-mode flags, so the input method
         * applies no automatic capitalization.
         */
        @Override
        public int getCursorCapsMode(int reqModes) {
            try {
                return host.getCursorCapsMode(reqModes);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return 0;
            }
        }

        /**
         * Under the InputConnection contract, a null ExtractedText tells the input method that no
         * extracted text is available.
         */
        @Override
        public ExtractedText getExtractedText(ExtractedTextRequest extractedTextRequest, int flags) {
            try {
                return host.getExtractedText(extractedTextRequest, flags);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return null;
            }
        }

        /**
         * Under the InputConnection contract, null means the framework dispatches calls to this
         * connection on its default handler.
         */
        @Override
        public Handler getHandler() {
            return null;
        }

        @Override
        public CharSequence getSelectedText(int flags) {
            try {
                return host.getSelectedText(flags);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return null;
            }
        }

        @Override
        public CharSequence getTextAfterCursor(int n, int flags) {
            try {
                return host.getTextAfterCursor(n, flags);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return null;
            }
        }

        @Override
        public CharSequence getTextBeforeCursor(int n, int flags) {
            try {
                return host.getTextBeforeCursor(n, flags);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return null;
            }
        }

        @Override
        public boolean performContextMenuAction(int id) {
            try {
                return host.performContextMenuAction(id);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean performEditorAction(int editorAction) {
            try {
                return host.performEditorAction(editorAction);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean performPrivateCommand(String action, Bundle bundle) {
            return false;
        }

        @Override
        public boolean reportFullscreenMode(boolean enabled) {
            return false;
        }

        @Override
        public boolean requestCursorUpdates(int cursorUpdateMode) {
            try {
                return host.requestCursorUpdates(cursorUpdateMode);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean sendKeyEvent(KeyEvent keyEvent) {
            try {
                return host.sendKeyEvent(keyEvent);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean setComposingRegion(int start, int end) {
            try {
                return host.setComposingRegion(start, end);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean setComposingText(CharSequence charSequence, int newCursorPosition) {
            try {
                return host.setComposingText(charSequence, newCursorPosition);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean setSelection(int start, int end) {
            try {
                return host.setSelection(start, end);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }
    }

    /**
     * Package-private, so instances come from CREATOR or from code in this package that already
     * holds an IViewBaseHost.
     */
    InputConnectionProxyFactory(IViewBaseHost host) {
        this.host = host;
    }

    // Copies the remote editor info into the local one, with this app's package name.
    private static void copyEditorInfo(Context context, EditorInfo src, EditorInfo dest) {
        dest.actionId = src.actionId;
        dest.actionLabel = src.actionLabel;
        // extras and hintLocales are plain reference assignments, so dest shares the Bundle and
        // locale list objects with the src taken from the reply.
        dest.extras = src.extras;
        dest.fieldId = src.fieldId;
        dest.fieldName = src.fieldName;
        dest.hintText = src.hintText;
        dest.imeOptions = src.imeOptions;
        dest.initialCapsMode = src.initialCapsMode;
        dest.initialSelEnd = src.initialSelEnd;
        dest.initialSelStart = src.initialSelStart;
        dest.inputType = src.inputType;
        dest.label = src.label;
        dest.privateImeOptions = src.privateImeOptions;
        dest.packageName = context.getPackageName();
        dest.hintLocales = src.hintLocales;
        // contentMimeTypes is cleared rather than copied, so the local info offers no content
        // types; this matches commitContent, which this proxy answers with false.
        dest.contentMimeTypes = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Drops only the factory's reference; a connection already returned keeps its own
     * IInputConnectionHost and keeps forwarding to it.
     */
    public void dispose() {
        this.host = null;
    }

    public InputConnection onCreateInputConnection(Context context, EditorInfo info) {
        // The field is read once into a local, so a concurrent dispose() cannot null it between
        // the check and the remote call.
        IViewBaseHost host = this.host;
        if (host == null)
            return null;

        Bundle bundle;
        try {
            // The caller's EditorInfo goes to the host as the request, and the same object is
            // overwritten from the reply's "info" entry further down.
            bundle = host.onCreateInputConnection(info);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
            return null;
        }

        // A null Bundle, or a Bundle without a "host" binder, yields null, which the framework
        // takes as no input connection; info is then left as the caller passed it.
        if (bundle == null || bundle.getBinder("host") == null)
            return null;

        IInputConnectionHost connectionHost =
                IInputConnectionHost.Stub.asInterface(bundle.getBinder("host"));

        // This runs only after the binder check, so info is overwritten only when a connection is
        // actually returned.
        copyEditorInfo(context, (EditorInfo) bundle.getParcelable("info"), info);

        return new InputConnectionProxy(connectionHost);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the current host, which is null after dispose(), so a factory rebuilt from this
        // parcel offers no connections.
        parcel.writeStrongInterface(this.host);
    }
}
