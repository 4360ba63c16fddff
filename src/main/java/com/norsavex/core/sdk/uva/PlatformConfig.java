/*
 * Mutable per-device flags that start as false. The package-private constructor keeps creation
 * inside this package, where the platform classes used by PlatformConfigFactory may adjust them.
 */
package com.norsavex.core.sdk.uva;

public class PlatformConfig {
    public boolean applyAudioTrackHacks = false;
    public boolean ignoreChannelCountChangeInPassthroughMode = false;

    PlatformConfig() {}

    public String toString() {
        return "{ applyAudioTrackHacks: " + applyAudioTrackHacks +
               ", ignoreChannelCountChangeInPassthroughMode: " + ignoreChannelCountChangeInPassthroughMode +
               " }";
    }
}
