/*
 * Read-only view of a Bundle of browser settings, keyed by the string constants below. Each getter
 * looks up one key. When a key is missing, the version and tuner name fall back to "Unknown", the
 * dispose delay to 0 and flags to false. The window preference list is returned as stored, or
 * null.
 */
package com.norsavex.core.shared;

import android.os.Bundle;

import java.util.List;

public class BrowserInfo {
    /**
     * These strings are the Bundle keys, so the code that fills the bundle must use the same
     * values.
     */
    public static final String CHROMIUM_VERSION = "chromium-version";
    public static final String OFFLINE_IMAGE_CONTEXTS = "offline-image-contexts";
	public static final String RENDERING_TARGET_DISPOSE_DELAY = "rendering-target-dispose-delay";
	public static final String WINDOW_PREF_NAMES = "window-pref-names";
    public static final String BROADCAST_PLAYER = "broadcast-player";
    public static final String BROADCAST_RECT_REROUTING = "broadcast-rect-rerouting";
    public static final String BROADCAST_PID_FILTER_REROUTING = "broadcast-pid-filter-rerouting";
    public static final String BROADCAST_RESOURE_MANAGEMENT = "broadcast-resource-management";
    public static final String HBBTV_CALL_REROUTING = "hbbtv-call-rerouting";
    public static final String TUNER_NAME = "tuner-name";
    public static final String INTERNAL_ANDROID_APPMAN = "internal-android-appman";
    public static final String MCP_INTEGRATION = "mcp-integration";
    public static final String USE_TEXTURE_VIEW = "use-texture-view";
    public static final String USE_TEXTURE_VIEW_FOR_VIDEO = "use-texture-view-for-video";
    public static final String USE_SURFACE_CONTROL_FOR_VIDEO = "use-surface-control-for-video";
    public static final String VERBOSE_EPG_LOGGING = "verbose-epg-logging";
    public static final String EPG_EVENTS_DELETION_BASED_ON_VERSION = "epg-events-deletion-based-on-version";
    public static final String SECTION_BASED_DVB_API = "section-based-dvb-api";

	/**
	 * The reference is kept rather than copied, so later changes to the bundle show up in the
	 * getters.
	 */
	private Bundle bundle;

	public BrowserInfo(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getChromiumVersion() {
		// containsKey only checks presence, so a key stored with a null value returns null rather
		// than "Unknown".
		if (bundle.containsKey(CHROMIUM_VERSION)) {
			return bundle.getString(CHROMIUM_VERSION);
		}

		return "Unknown";
	}

	public boolean getOfflineImageContexts() {
		// An explicit false default gives the same result as the one-argument getBoolean calls
		// below.
		return bundle.getBoolean(OFFLINE_IMAGE_CONTEXTS, false);
	}

	public int getRenderingTargetDisposeDelay() {
		// A key stored with a non-int value makes getInt return 0, the same as a missing key.
		if (bundle.containsKey(RENDERING_TARGET_DISPOSE_DELAY)) {
			return bundle.getInt(RENDERING_TARGET_DISPOSE_DELAY);
		}

		return 0;
	}

	public String getTunerName() {
		if (bundle.containsKey(TUNER_NAME)) {
			return bundle.getString(TUNER_NAME);
		}

		return "Unknown";
	}

    public List<String> getWindowPrefNames() {
		// Returns null when the key is absent or holds another type, so callers must check before
		// iterating.
		return bundle.getStringArrayList(WINDOW_PREF_NAMES);
	}

    /**
     * Bundle.getBoolean returns false when the key is missing or not a boolean, and the same holds
     * for each flag below.
     */
    public boolean isBroadcastPlayerEnabled() {
        return bundle.getBoolean(BROADCAST_PLAYER);
    }

    public boolean isBroadcastRectReroutingEnabled() {
        return bundle.getBoolean(BROADCAST_RECT_REROUTING);
    }

    public boolean isPidFilterReroutingEnabled() {
        return bundle.getBoolean(BROADCAST_PID_FILTER_REROUTING);
    }

    public boolean isBroadcastResourceManagementEnabled() {
        return bundle.getBoolean(BROADCAST_RESOURE_MANAGEMENT);
    }

    public boolean isHbbtvCallReroutingEnabled() {
        return bundle.getBoolean(HBBTV_CALL_REROUTING);
    }

    public boolean isInternalAndroidAppManEnabled() {
        return bundle.getBoolean(INTERNAL_ANDROID_APPMAN);
    }

    public boolean isMcpEnabled() {
        return bundle.getBoolean(MCP_INTEGRATION);
    }

    public boolean isUseTextureViewEnabled() {
        return bundle.getBoolean(USE_TEXTURE_VIEW);
    }

    public boolean isUseTextureViewForVideoEnabled() {
        return bundle.getBoolean(USE_TEXTURE_VIEW_FOR_VIDEO);
    }

    public boolean isUseSurfaceControlForVideoEnabled() {
        return bundle.getBoolean(USE_SURFACE_CONTROL_FOR_VIDEO);
    }

    public boolean isVerboseEpgLoggingEnabled() {
        return bundle.getBoolean(VERBOSE_EPG_LOGGING);
    }

    public boolean isEpgEventsDeletionBasedOnVersionEnabled() {
        return bundle.getBoolean(EPG_EVENTS_DELETION_BASED_ON_VERSION);
    }

    public boolean isSectionBasedDvbApiEnabled() {
        return bundle.getBoolean(SECTION_BASED_DVB_API);
    }
}
