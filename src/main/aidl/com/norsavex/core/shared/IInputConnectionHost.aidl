package com.norsavex.core.shared;

interface IInputConnectionHost {
    boolean beginBatchEdit();
    boolean endBatchEdit();
    boolean commitText(in CharSequence text, int newCursorPosition);
    boolean deleteSurroundingText(int beforeLength, int afterLength);
    boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength);
    boolean finishComposingText();
    boolean setComposingRegion(int start, int end);
    boolean setComposingText(in CharSequence text, int newCursorPosition);
    boolean setSelection(int start, int end);
    int getCursorCapsMode(int reqModes);
    ExtractedText getExtractedText(in ExtractedTextRequest request, int flags);
    CharSequence getSelectedText(int flags);
    CharSequence getTextAfterCursor(int n, int flags);
    CharSequence getTextBeforeCursor(int n, int flags);
    boolean performContextMenuAction(int id);
    boolean performEditorAction(int editorAction);
    boolean requestCursorUpdates(int cursorUpdateMode);
    boolean sendKeyEvent(in KeyEvent event);
}
