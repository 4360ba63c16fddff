/*
 * Implements the IInputConnectionHost stub by forwarding each call to the InputConnection that the
 * supplied getter returns, fetched afresh on every call, so the connection may change or vanish
 * between calls. Every public method wraps a private helper that re-checks the connection and
 * falls back to false, 0 or null when it is absent. beginBatchEdit, commitText, endBatchEdit and
 * getExtractedText go through runOnMainThread, which runs the helper on the connection's own
 * handler and blocks for the result. All other methods hand their helper to ThreadUtils.b, and
 * each public method casts the returned Object back to its declared type.
 */
package com.norsavex.core.sdk;

import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.norsavex.core.shared.IInputConnectionHost;

import org.chromium.base.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@SuppressWarnings("UnusedDeclaration")
class InputConnectionHost extends IInputConnectionHost.Stub {

    /**
     * Consulted on every call rather than once, so the host never keeps a connection of its own.
     */
    private final InputConnectionGetter connectionGetter;
    public InputConnectionHost(final InputConnectionGetter getter) {
        this.connectionGetter = getter;
    }

    // Runs the callable on the input connection's handler thread and waits for its result.
    private Object runOnMainThread(Callable callback) {
        // Blocks the calling thread until the handler has run the task, with no timeout. Calling
        // this from that handler's own thread would wait forever, since the posted task cannot run
        // while get() blocks.
        // Without a connection or its handler, the helper runs on the UI thread like the other
        // calls and reports false, 0 or null.
        InputConnection connection = getConnection();
        if (connection == null || connection.getHandler() == null)
            return ThreadUtils.b(callback);
        // FutureTask captures the callable's result or exception, so get() can return it or
        // rethrow it on the waiting thread.
        FutureTask futureTask = new FutureTask(callback);
        connection.getHandler().post(futureTask);
        try {
            return futureTask.get();
        } catch (InterruptedException e) {
            // Interruption becomes an unchecked exception because the interface methods declare no
            // checked exceptions.
            throw new RuntimeException("Interrupted waiting for callable", e);
        } catch (ExecutionException e) {
            // An exception thrown by the InputConnection call arrives wrapped in
            // ExecutionException and is rethrown with that wrapper as the cause.
            throw new RuntimeException("Error occurred waiting for callable", e);
        }
    }

    private InputConnection getConnection() {
        return connectionGetter.getInputConnection();
    }

    /**
     * Used by setComposingText further down and follows the same null-check pattern as the other
     * helpers.
     */
    private Boolean applyComposingText(CharSequence text, int newCursorPosition) {
        return getConnection() != null
                ? getConnection().setComposingText(text, newCursorPosition)
                : false;
    }

    @Override
    public boolean beginBatchEdit() {
        // Both batch calls and commitText take the handler path, so when a handler exists the
        // edits between begin and end run on the same thread as the batch markers.
        return (Boolean) runOnMainThread(this::beginBatch);
    }

    private Boolean beginBatch() {
        // Each Boolean helper returns false, never null, so the unboxing cast in its public method
        // cannot meet null.
        return getConnection() != null
                ? getConnection().beginBatchEdit()
                : false;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        return (Boolean) runOnMainThread(() -> commit(text, newCursorPosition));
    }

    private Boolean commit(CharSequence text, int newCursorPosition) {
        return getConnection() != null
                ? getConnection().commitText(text, newCursorPosition)
                : false;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return (Boolean) ThreadUtils.b(() -> deleteSurroundingChars(beforeLength, afterLength));
    }

    private Boolean deleteSurroundingChars(int beforeLength, int afterLength) {
        return getConnection() != null
                ? getConnection().deleteSurroundingText(beforeLength, afterLength)
                : false;
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return (Boolean) ThreadUtils.b(() -> deleteSurroundingCodePoints(beforeLength, afterLength));
    }

    private Boolean deleteSurroundingCodePoints(int beforeLength, int afterLength) {
        return getConnection() != null
                ? getConnection().deleteSurroundingTextInCodePoints(beforeLength, afterLength)
                : false;
    }

    @Override
    public boolean endBatchEdit() {
        return (Boolean) runOnMainThread(this::endBatch);
    }

    private Boolean endBatch() {
        return getConnection() != null
                ? getConnection().endBatchEdit()
                : false;
    }

    @Override
    public boolean finishComposingText() {
        return (Boolean) ThreadUtils.b(this::finishComposing);
    }

    private Boolean finishComposing() {
        return getConnection() != null
                ? getConnection().finishComposingText()
                : false;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        // The cast unboxes an Integer, and getCapsMode returns 0 without a connection, so the int
        // result is never null.
        return (Integer) ThreadUtils.b(() -> getCapsMode(reqModes));
    }

    private Integer getCapsMode(int reqModes) {
        return getConnection() != null
                ? getConnection().getCursorCapsMode(reqModes)
                : 0;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        // Unlike the Boolean calls, null is a normal result here and is passed straight back when
        // there is no connection.
        return (ExtractedText) runOnMainThread(() -> extractText(request, flags));
    }

    private ExtractedText extractText(ExtractedTextRequest request, int flags) {
        return getConnection() != null
                ? getConnection().getExtractedText(request, flags)
                : null;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return (CharSequence) ThreadUtils.b(() -> getSelected(flags));
    }

    private CharSequence getSelected(int flags) {
        return getConnection() != null
                ? getConnection().getSelectedText(flags)
                : null;
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        // n and flags reach the connection unchanged, and no limit is applied to n here.
        return (CharSequence) ThreadUtils.b(() -> getTextAfter(n, flags));
    }

    private CharSequence getTextAfter(int n, int flags) {
        return getConnection() != null
                ? getConnection().getTextAfterCursor(n, flags)
                : null;
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return (CharSequence) ThreadUtils.b(() -> getTextBefore(n, flags));
    }

    private CharSequence getTextBefore(int n, int flags) {
        return getConnection() != null
                ? getConnection().getTextBeforeCursor(n, flags)
                : null;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return (Boolean) ThreadUtils.b(() -> performContextMenu(id));
    }

    private Boolean performContextMenu(int id) {
        return getConnection() != null
                ? getConnection().performContextMenuAction(id)
                : false;
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        return (Boolean) ThreadUtils.b(() -> performEditor(editorAction));
    }

    private Boolean performEditor(int editorAction) {
        return getConnection() != null
                ? getConnection().performEditorAction(editorAction)
                : false;
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return (Boolean) ThreadUtils.b(() -> requestCursor(cursorUpdateMode));
    }

    private Boolean requestCursor(int cursorUpdateMode) {
        return getConnection() != null
                ? getConnection().requestCursorUpdates(cursorUpdateMode)
                : false;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return (Boolean) ThreadUtils.b(() -> sendKey(event));
    }

    private Boolean sendKey(KeyEvent event) {
        return getConnection() != null
                ? getConnection().sendKeyEvent(event)
                : false;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return (Boolean) ThreadUtils.b(() -> applyComposingRegion(start, end));
    }

    private Boolean applyComposingRegion(int start, int end) {
        return getConnection() != null
                ? getConnection().setComposingRegion(start, end)
                : false;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return (Boolean) ThreadUtils.b(() -> applyComposingText(text, newCursorPosition));
    }

    @Override
    public boolean setSelection(int start, int end) {
        return (Boolean) ThreadUtils.b(() -> applySelection(start, end));
    }

    private Boolean applySelection(int start, int end) {
        return getConnection() != null
                ? getConnection().setSelection(start, end)
                : false;
    }

    /**
     * Supplies the current connection and may return null, which every helper treats as having no
     * connection.
     */
    public interface InputConnectionGetter {
        InputConnection getInputConnection();
    }
}
