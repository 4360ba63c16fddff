/*
 * Names the playback commands a media session can issue, including seeking and stop.
 */
package com.norsavex.core.shared;

public enum MediaSessionAction {
    PLAY,
    PAUSE,
    PREVIOUS_TRACK,
    NEXT_TRACK,
    SEEK_BACKWARD,
    SEEK_FORWARD,
    SEEK_TO,
    STOP,
}
