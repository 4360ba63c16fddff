/*
 * Sets the Mediatek T31 platform default: ignore channel-count changes in passthrough mode.
 */
package com.norsavex.core.sdk.uva.platforms;

import com.norsavex.core.sdk.uva.PlatformConfig;

public class MediatekT31 {
	public static void setDefaults(PlatformConfig platformCfg) {
		platformCfg.ignoreChannelCountChangeInPassthroughMode = true;
	}
}
