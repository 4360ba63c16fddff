/*
 * String identifiers of the key systems, as reported by getSupportedDrmIds and matched in switch
 * statements across the package. Several PlayReady and Widevine variants share one underlying
 * system.
 */
package com.norsavex.core.sdk.uva.drm;

class DrmId {
    public static final String CLEARKEY = "org.w3.clearkey";
    public static final String PLAYREADY = "com.microsoft.playready";
    public static final String PLAYREADY_RECOMMENDATION = "com.microsoft.playready.recommendation";
    public static final String PLAYREADY_OIPF = "urn:dvb:casystemid:19219";
    public static final String PLAYREADY_YOUTUBE = "com.youtube.playready";
    public static final String PLAYREADY_RECOMMENDATION_3000 = "com.microsoft.playready.recommendation.3000";
    public static final String WIDEVINE = "com.widevine.alpha";
    public static final String WIDEVINE_OIPF = "urn:dvb:casystemid:19156";
    public static final String MARLIN = "urn:dvb:casystemid:19188";
}
