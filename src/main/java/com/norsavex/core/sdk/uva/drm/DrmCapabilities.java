/*
 * Answers which DRM key systems and robustness strings the device supports, for audio and for
 * video. Robustness strings map to integer security levels through static tables. From API level Q
 * on, a nonzero level is checked by asking MediaDrmBridge.isCryptoSchemeSupported with the key
 * system UUID and MIME type. Earlier releases only check membership in fixed per-system lists,
 * some of which widen on certain device types. getSupportedDrmIds probes MediaCrypto once under a
 * lock and caches the resulting array. The remaining helpers decide persistent-license support,
 * secure decoder needs and the MediaCodec secure suffix from the DRM id and device type.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norsavex.core.shared.DeviceTypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.chromium.base.TraceEvent;

public class DrmCapabilities {

    private static final String TAG = "quarenex_DrmCapabilities";

    /**
     * Lazily built cache of supported DRM ids. It stays null until the first getSupportedDrmIds
     * call and is written only while holding supportedDrmIdsLock.
     */
    private static String[] supportedDrmIds;

    /**
     * Audio robustness values accepted for Widevine before API level Q. This list stops at
     * HW_SECURE_CRYPTO, unlike the video lists.
     */
    private static final String[] widevineAudioRobustnessLevels = {
            "", "SW_SECURE_CRYPTO", "SW_SECURE_DECODE", "HW_SECURE_CRYPTO" };

    private static final String[] clearKeyRobustnessLevels = { "" };

    /**
     * PlayReady robustness values that getPlayReadyRobustnessLevels returns on isFireTv() devices
     * or device type 4. On other devices only the empty string is listed.
     */
    private static final String[] playReadyFireTvRobustnessLevels = { "", "150", "2000" };
    private static final String[] playReadyRobustnessLevels = { "" };

    /**
     * These are raw maps from robustness string to level, and callers cast each result to Integer
     * or int, so only Integer values may be stored.
     */
    private static final Map clearKeySecurityLevels = new HashMap();
    private static final Map playReadySecurityLevels = new HashMap();
    private static final Map widevineSecurityLevels = new HashMap();

    // Robustness strings mapped to the security levels passed to MediaDrmBridge
    static {
        clearKeySecurityLevels.put("", 0);

        playReadySecurityLevels.put("", 0);
        playReadySecurityLevels.put("150", 2);
        playReadySecurityLevels.put("2000", 2);
        // "3000" has a level here but appears in no robustness list, so before Q the listed checks
        // never accept it.
        playReadySecurityLevels.put("3000", 3);

        widevineSecurityLevels.put("", 0);
        widevineSecurityLevels.put("SW_SECURE_CRYPTO", 1);
        widevineSecurityLevels.put("SW_SECURE_DECODE", 2);
        widevineSecurityLevels.put("HW_SECURE_CRYPTO", 3);
        widevineSecurityLevels.put("HW_SECURE_DECODE", 4);
        widevineSecurityLevels.put("HW_SECURE_ALL", 5);
    }

    /**
     * Full video list, returned for isFireTv() devices and device type 4. It adds HW_SECURE_ALL to
     * the default list below.
     */
    private static final String[] widevineVideoRobustnessLevelsAll = {
            "", "SW_SECURE_CRYPTO", "SW_SECURE_DECODE", "HW_SECURE_CRYPTO", "HW_SECURE_DECODE", "HW_SECURE_ALL" };
    private static final String[] widevineVideoRobustnessLevels = {
            "", "SW_SECURE_CRYPTO", "SW_SECURE_DECODE", "HW_SECURE_CRYPTO", "HW_SECURE_DECODE" };

    /**
     * Serialises the one-time build of supportedDrmIds so that concurrent first callers probe
     * MediaCrypto only once.
     */
    private static Object supportedDrmIdsLock = new Object();

    private static String[] getPlayReadyRobustnessLevels() {
        // isFireTv() is tested first, so detectDevice() runs only when it returns false.
        if (DeviceTypeUtils.isFireTv() || (DeviceTypeUtils.detectDevice() == 4)) {
            return playReadyFireTvRobustnessLevels;
        }

        return playReadyRobustnessLevels;
    }

    private static String[] getWidevineVideoRobustnessLevels() {
        if (DeviceTypeUtils.isFireTv()) {
            return widevineVideoRobustnessLevelsAll;
        }

        int device = DeviceTypeUtils.detectDevice();
        if (device == 4) {
            return widevineVideoRobustnessLevelsAll;
        }

        return widevineVideoRobustnessLevels;
    }

    /**
     * Picks the level table and scheme UUID for the id, then maps robustness to a level. Unknown
     * strings fail, level 0 passes without a platform call, and any other level goes to
     * MediaDrmBridge.isCryptoSchemeSupported. Example: WIDEVINE with "HW_SECURE_CRYPTO" gives
     * level 3 and a query with WIDEVINE_UUID. WIDEVINE_OIPF and MARLIN reach the default branch
     * and return false.
     */
    private static boolean isRobustnessSupported(String drmId, String mimeType, String robustness) {
        Map securitylevels;
        UUID drmUUid;
        switch (drmId) {
        case DrmId.CLEARKEY:
            securitylevels = clearKeySecurityLevels;
            drmUUid = ClearKeyDrmDelegate.CLEARKEY_UUID;
            break;

        case DrmId.PLAYREADY:
        case DrmId.PLAYREADY_RECOMMENDATION:
        case DrmId.PLAYREADY_OIPF:
        case DrmId.PLAYREADY_YOUTUBE:
        case DrmId.PLAYREADY_RECOMMENDATION_3000:
            securitylevels = playReadySecurityLevels;
            drmUUid = PlayReadyDrmDelegate.PLAYREADY_UUID;
            break;

        case DrmId.WIDEVINE:
            securitylevels = widevineSecurityLevels;
            drmUUid = WidevineDrmDelegate.WIDEVINE_UUID;
            break;

        default:
            return false;
        }

        // A null robustness also misses the map and is rejected here, with a log line.
        Integer securitylevel = (Integer)securitylevels.get(robustness);
        if (securitylevel == null) {
            Log.i(TAG, String.format("Robustness is not supported for drmRobustness value: %s", robustness));
            return false;
        }

        if (securitylevel == 0) {
            return true;
        }

        try {
            boolean cryptoSchemeSupported = MediaDrmBridge.isCryptoSchemeSupported(drmUUid, mimeType, securitylevel);
            return cryptoSchemeSupported;
        } catch (MediaDrmException e) {
            Log.w(TAG, e.toString());
            return false;
        }
    }

    /**
     * Pre-Q video check, which is pure membership in the per-system list with no platform query.
     * The Widevine list depends on the device type.
     */
    private static boolean isVideoRobustnessListed(String drmId, String robustness) {
        String[] levels;
        switch (drmId) {
            case DrmId.CLEARKEY:
                levels = clearKeyRobustnessLevels;
                break;
            case DrmId.WIDEVINE:
                levels = getWidevineVideoRobustnessLevels();
                break;
            case DrmId.PLAYREADY:
            case DrmId.PLAYREADY_RECOMMENDATION:
            case DrmId.PLAYREADY_OIPF:
            case DrmId.PLAYREADY_YOUTUBE:
            case DrmId.PLAYREADY_RECOMMENDATION_3000:
                levels = getPlayReadyRobustnessLevels();
                break;
            default:
                return false;
        }

        return Arrays.asList(levels).contains(robustness);
    }

    /**
     * Same as the video check, except that Widevine uses the shorter audio list, so
     * "HW_SECURE_DECODE" and "HW_SECURE_ALL" are rejected for audio before Q.
     */
    private static boolean isAudioRobustnessListed(String drmId, String robustness) {
        String[] levels;
        switch (drmId) {
            case DrmId.CLEARKEY:
                levels = clearKeyRobustnessLevels;
                break;
            case DrmId.WIDEVINE:
                levels = widevineAudioRobustnessLevels;
                break;
            case DrmId.PLAYREADY:
            case DrmId.PLAYREADY_RECOMMENDATION:
            case DrmId.PLAYREADY_OIPF:
            case DrmId.PLAYREADY_YOUTUBE:
            case DrmId.PLAYREADY_RECOMMENDATION_3000:
                levels = getPlayReadyRobustnessLevels();
                break;
            default:
                return false;
        }

        return Arrays.asList(levels).contains(robustness);
    }

    /**
     * Before Q the && skips the platform query and the 3000 id is never offered. From Q on, "3000"
     * maps to level 3 and is queried for "video/mp4".
     */
    private static boolean isPlayReadyRecommendation3000Supported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
                isRobustnessSupported(DrmId.PLAYREADY_RECOMMENDATION_3000, "video/mp4", "3000");
    }

    /**
     * Returns true only for the device type codes in the case list, and false for every other
     * code.
     */
    public static boolean doesDeviceRequireMediaCodecSecureSuffix() {
        switch (DeviceTypeUtils.detectDevice()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 12:
                return true;
            default:
                return false;
        }
    }

    /**
     * Unlike isRobustnessSupported, an unknown robustness string or an unmatched system falls back
     * to 0 instead of failing. Example: WIDEVINE_OIPF with "SW_SECURE_DECODE" resolves to WIDEVINE
     * and returns 2, while CLEARKEY and MARLIN always return 0.
     */
    public static int getSecurityLevelFromRobustnessString(String drmId, String robustness) {
        DrmHelper.DrmSystem drmSystem = DrmHelper.getDrmSystemFromDrmId(drmId);
        switch (drmSystem) {
            case PLAYREADY:
                return (int)playReadySecurityLevels.getOrDefault(robustness, 0);
            case WIDEVINE:
                return (int)widevineSecurityLevels.getOrDefault(robustness, 0);
            default:
                return 0;
        }
    }

    /**
     * Probes each scheme UUID through MediaCrypto and adds the matching ids in a fixed order. The
     * array is cached, so every later call returns the same array instance without probing again.
     */
    public static String[] getSupportedDrmIds() {
        synchronized (supportedDrmIdsLock) {
            if (supportedDrmIds == null) {
                TraceEvent.b("init SupportedDrmIds");
                List<String> drmIds = new ArrayList<String>();
                if (MediaCrypto.isCryptoSchemeSupported(ClearKeyDrmDelegate.CLEARKEY_UUID)) {
                    drmIds.add(DrmId.CLEARKEY);
                }
                if (MediaCrypto.isCryptoSchemeSupported(PlayReadyDrmDelegate.PLAYREADY_UUID)) {
                    drmIds.add(DrmId.PLAYREADY);
                    drmIds.add(DrmId.PLAYREADY_RECOMMENDATION);
                    drmIds.add(DrmId.PLAYREADY_OIPF);
                    drmIds.add(DrmId.PLAYREADY_YOUTUBE);
                }

                // This is checked separately from the PLAYREADY_UUID probe above, so the id is
                // added only when the Q-level query passes.
                if (isPlayReadyRecommendation3000Supported()) {
                    drmIds.add(DrmId.PLAYREADY_RECOMMENDATION_3000);
                }

                if (MediaCrypto.isCryptoSchemeSupported(WidevineDrmDelegate.WIDEVINE_UUID)) {
                    drmIds.add(DrmId.WIDEVINE);
                    drmIds.add(DrmId.WIDEVINE_OIPF);
                }

                // A match on either Marlin UUID is enough to report the single MARLIN id.
                if (MediaCrypto.isCryptoSchemeSupported(MarlinDrmDelegate.MARLIN_MPD_UUID) ||
                    MediaCrypto.isCryptoSchemeSupported(MarlinDrmDelegate.MARLIN_PSSH_UUID)) {
                    drmIds.add(DrmId.MARLIN);
                }

                supportedDrmIds =
                    drmIds.toArray(new String[drmIds.size()]);
                TraceEvent.c("init SupportedDrmIds");
            }
        }

        return supportedDrmIds;
    }

    /**
     * An empty or null drmId means no key system, so only an empty robustness is accepted.
     * Example: an empty drmId with "SW_SECURE_CRYPTO" returns false. Otherwise the answer comes
     * from the static lists before Q and from the platform query from Q on.
     */
    public static boolean isAudioRobustnessSupported(String drmId, String mimeType, String robustness) {
        if (TextUtils.isEmpty(drmId)) {
            return TextUtils.isEmpty(robustness);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isAudioRobustnessListed(drmId, robustness);
        }

        return isRobustnessSupported(drmId, mimeType, robustness);
    }

    /**
     * Only PlayReady ids can report true, and only on device type 10 or when isDeviceFOS8() holds.
     * A null drmId throws NullPointerException from the string switch.
     */
    public static boolean isPersistentLicenseSupported(String drmId) {
        switch (drmId) {
        case DrmId.PLAYREADY:
        case DrmId.PLAYREADY_RECOMMENDATION:
        case DrmId.PLAYREADY_OIPF:
        case DrmId.PLAYREADY_YOUTUBE:
        case DrmId.PLAYREADY_RECOMMENDATION_3000:
            return DeviceTypeUtils.detectDevice() == 10
                    || DeviceTypeUtils.isDeviceFOS8();
        case DrmId.CLEARKEY:
        case DrmId.WIDEVINE:
            return false;
        default:
            return false;
        }
    }

    /**
     * For WIDEVINE, a secure decoder is required as soon as any session robustness is
     * "HW_SECURE_CRYPTO" or "HW_SECURE_DECODE", and the array must be non-null in that branch.
     * PlayReady ids and MARLIN always need one, while CLEARKEY and unmatched ids never do.
     */
    public static boolean isSecureVideoDecoderRequired(String drmId, String[] appSessionRobustness) {
        switch (drmId) {
        case DrmId.WIDEVINE:
            for (String robustness : appSessionRobustness) {
                if ("HW_SECURE_CRYPTO".equals(robustness) ||
                    "HW_SECURE_DECODE".equals(robustness)) {
                    return true;
                }
            }
            return false;

        case DrmId.CLEARKEY: return false;

        case DrmId.PLAYREADY_RECOMMENDATION_3000: // fall through
        case DrmId.PLAYREADY:
        case DrmId.PLAYREADY_RECOMMENDATION:
        case DrmId.PLAYREADY_OIPF:
        case DrmId.PLAYREADY_YOUTUBE:
        case DrmId.MARLIN:
            return true;

        default: return false;
        }
    }

    /**
     * Mirrors isAudioRobustnessSupported, but before Q it uses the video lists, which can vary
     * with the device type.
     */
    public static boolean isVideoRobustnessSupported(String drmId, String mimeType, String robustness) {
        if (TextUtils.isEmpty(drmId)) {
            return TextUtils.isEmpty(robustness);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isVideoRobustnessListed(drmId, robustness);
        }

        return isRobustnessSupported(drmId, mimeType, robustness);
    }
}
