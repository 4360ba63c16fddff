package com.norsavex.core.shared;

interface IMediaSessionHost {
    void didReceiveAction(int action);
    void requestSystemAudioFocus();
    void resume();
    void seek(long seekAmount);
    void seekTo(long pos);
    void stop();
    void suspend();
}
