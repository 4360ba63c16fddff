package com.norsavex.core.shared;

interface IInputMethodManagerProxy {
    void updateCursorAnchorInfo(in CursorAnchorInfo cursorAnchorInfo);
    void notifyUserAction();
    void restartInput();
    void showSoftInput(int flags, in ResultReceiver resultReceiver);
    void hideSoftInputFromWindow(int flags, in ResultReceiver resultReceiver);
    void updateSelection(int selStart, int selEnd, int candidatesStart, int candidatesEnd);
    void updateExtractedText(int token, in ExtractedText extractedText);
}
