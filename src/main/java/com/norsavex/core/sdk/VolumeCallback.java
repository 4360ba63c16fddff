/*
 * Receives the level to apply when a volume is set.
 */
package com.norsavex.core.sdk;

public interface VolumeCallback {
    public void onSetVolume(float level);
}
