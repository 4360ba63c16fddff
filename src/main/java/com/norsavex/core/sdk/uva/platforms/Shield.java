/*
 * Sets the Shield platform default: turn on audio track hacks.
 */
package com.norsavex.core.sdk.uva.platforms;

import com.norsavex.core.sdk.uva.PlatformConfig;

public class Shield {
	public static void setDefaults(PlatformConfig platformCfg) {
		platformCfg.applyAudioTrackHacks = true;
	}
}
