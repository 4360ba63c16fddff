/*
 * Receives buffer underrun, buffer full and error notifications from an audio sink.
 */
package com.norsavex.core.sdk.uva.media;

interface AudioSinkClient {
    void onAudioBufferUnderrun();

    void onAudioBufferFull();

    void onError(Exception audioSinkException);
}
