/*
 * Classifies the running device into one of the Device codes and derives model, region and country
 * strings from Build fields, system properties, a secure setting and the display width.
 * detectDevice tries name prefixes and exact device names first. Only then does it fall back to
 * comparing Base64 encodings of Build.DEVICE with stored constants. Most of the predicates call
 * detectDevice again on every call, so nothing is cached. getMappedBuildModel feeds both
 * detectDevice and fullModelName, so a change to its mapping also changes the detected family.
 */
package com.norsavex.core.shared;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceTypeUtils {
    private static final String TAG = "quarenex_DeviceTypeUtils";

    private static final String MODEL_AFTSHN01 = "AFTSHN01";
    private static final String MODEL_AFT6E0FA = "AFT6E0FA";

    /**
     * These constants hold Base64 text and are only ever compared with base64Encode results of
     * Build or property values, never with the raw values.
     */
    private static final String AML_VP_VARIANT = "c2hpbmUtdnA=";
    private static final String AMLOGIC_DEVICE = "c2hpbmU=";
    private static final String MT9025_BOARD = "Z3JvdmVldQ==";
    private static final String MT9025_BOARD_ALT = "Z3JvdmU=";
    private static final String MT9026_BOARD = "Z2luemFldQ==";
    private static final String MT9026_BOARD_ALT = "Z2luemE=";
    /**
     * A match of any of these four against the encoded Build.DEVICE makes the fallback report
     * MEDIATEK_T22.
     */
    private static final String[] MEDIATEK_BOARDS = { MT9025_BOARD_ALT, MT9025_BOARD, MT9026_BOARD_ALT, MT9026_BOARD };

    /**
     * Keys take the form "MODEL:widthPixels", as built in getMappedBuildModel; a model seen at an
     * unlisted width keeps its raw name.
     */
    private static final Map<String, String> MODEL_RESOLUTION_MAP = new HashMap<String, String>();

    static {
        MODEL_RESOLUTION_MAP.put(MODEL_AFT6E0FA + ":1366", "AFTSHNHD-03");
        MODEL_RESOLUTION_MAP.put("AFT982FE" + ":1366", "AFTSHNHD-03");
        MODEL_RESOLUTION_MAP.put(MODEL_AFT6E0FA + ":1920", "AFTSHN-03");
        MODEL_RESOLUTION_MAP.put("AFT982FE" + ":1920", "AFTSHN-03");
        MODEL_RESOLUTION_MAP.put(MODEL_AFTSHN01 + ":1920", "AFTSHN-01");
        MODEL_RESOLUTION_MAP.put("AFTSHN02" + ":1920", "AFTSHN-02");
    }

    /**
     * One flag is shared by both log paths of detectFallbackDevice, so at most one of those
     * messages is logged while the class stays loaded, whichever path comes first.
     */
    private static boolean loggedUnknownDevice = false;

    private static boolean isMediatekBoard(String deviceBase64) {
        return Arrays.stream(MEDIATEK_BOARDS).anyMatch(deviceBase64::equals);
    }

    /**
     * Encodes the UTF-8 bytes without line breaks so results can equal the stored constants;
     * returns an empty string if encoding throws.
     */
    private static String base64Encode(String toBeEncoded) {
        try {
            return Base64.encodeToString(toBeEncoded.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException ignored) {
        }
        return "";
    }

    public static final String FIRETV_OOBE_COUNTRY = "CHANNEL_SCAN_COUNTRY";

    private static void logAlternativeDetection(String deviceType) {
        if (!loggedUnknownDevice) {
            Log.i(TAG, "Use alternative method for " + deviceType + " device detection, model: " + android.os.Build.MODEL);
            loggedUnknownDevice = true;
        }
    }

    /**
     * Reached only for device names that no rule in detectDevice matched; the board list is tested
     * before the single AMLOGIC_DEVICE constant.
     */
    private static int detectFallbackDevice() {
        String device = android.os.Build.DEVICE;
        String deviceBase64 = base64Encode(device);

        if (isMediatekBoard(deviceBase64)) {
            logAlternativeDetection("Mediatek");
            return Device.MEDIATEK_T22;
        }

        if (AMLOGIC_DEVICE.equals(deviceBase64)) {
            logAlternativeDetection("Amlogic");
            return Device.AMLOGIC;
        }

        if (!loggedUnknownDevice) {
            Log.w(TAG, "Detected unknown type of device: " + device + ", model: " + android.os.Build.MODEL);
            loggedUnknownDevice = true;
        }
        return Device.UNKNOWN;
    }

    public static String ammoProdVariant() {
        return SystemPropertiesUtils.get("ro.boot.ammo.prod.var");
    }

    public static String boardName() {
        return SystemPropertiesUtils.get("ro.board.platform");
    }

    /**
     * The order of checks decides overlapping cases. Models that map to AFTSHN names, such as
     * AFT6E0FA at width 1920, also start with AFT, so the mapped check must come before the AFT
     * rule or they would be reported as MEDIATEK. Only the first check ignores case; the switch
     * compares the raw device name exactly.
     */
    public static int detectDevice() {
        String device = android.os.Build.DEVICE;
        String lDevice = device.toLowerCase(Locale.ROOT);

        if (lDevice.startsWith("bravia")) {
            return Device.BRAVIA;
        } else if (getMappedBuildModel().startsWith("AFTSHN")) {
            return Device.AMLOGIC;
        } else if (android.os.Build.MODEL.startsWith("AFT")) {
            // Within the AFT branch, only the board name m7632 selects MEDIATEK_T31; every other
            // board gives MEDIATEK_T22.
            return android.os.Build.BOARD.equals("m7632") ? Device.MEDIATEK_T31 : Device.MEDIATEK_T22;
        } else if (device.startsWith("bmw")) {
            return Device.BMW;
        } else {
            switch (device) {
                case "n00015":
                case "MB250":
                    return Device.NOVATEK;
                case "darcy":
                    // go to group
                case "mdarcy":
                    return Device.SHIELD;
                case "f511":
                    return Device.BCM72180;
                case "balto_eu":
                    return Device.MT5598;
                case "RealtekATV":
                    return Device.REALTEK;
                case "IP1400":
                    // go to group
                case "IP2000":
                    return Device.SWISSCOM;
                case "foster":
                    return Device.SHIELD;
                case "fugu":
                    return Device.NEXUS;
                default:
                    return detectFallbackDevice();
            }
        }
    }

    public static String fireosVersion() {
        return SystemPropertiesUtils.get("ro.build.version.fireos");
    }

    /**
     * Joins the mapped model and the OEM model property, with underscores turned into hyphens.
     * Listed models, and models without an OEM name, come back unchanged; others become MODEL-OEM.
     * For AFTKA models the five characters after AFTKA form a region: model AFTKAUK002 with OEM
     * AMZ_HD40N200U gives AFTKAUK002FHD-AMZ-HD40N200U, while region DE001 is replaced by UK001.
     */
    public static String fullModelName() {
        String modelName = getMappedBuildModel();

        final List<String> predefinedModels = Arrays.asList("AFTSO001", "AFTEU014", "AFTEUFF014", "AFTWI001", "AFTWMST22", "AFTJULI1");
        if (predefinedModels.contains(modelName)) {
            return modelName;
        }

        String oemModel = oemModelName();
        if (oemModel != null && !oemModel.isEmpty()) {
            String oemModelSuffix = oemModel.replace('_', '-');
            if (modelName.startsWith("AFTKA")) {
                final String AFTKAXX001 = "AFTKA%s001";
                // The format string serves only for its length of ten; shorter names skip the
                // region logic and take the generic form below.
                if (modelName.length() >= AFTKAXX001.length()) {
                    final StringBuilder result = new StringBuilder("AFTKA");
                    final String region = modelName.substring("AFTKA".length(), AFTKAXX001.length());
                    if (region.equals("DE001")) {
                        // DE001 is reported as UK001
                        result.append("UK001");
                    } else {
                        result.append(region);
                        if (region.equals("UK002")) {
                            if (oemModelSuffix.equals("AMZ-HD40N200U")) {
                                result.append("FHD");
                            } else if (oemModelSuffix.equals("AMZ-HD32N200U")) {
                                result.append("HD");
                            }
                        }
                    }
                    result.append("-");
                    result.append(oemModelSuffix);
                    return result.toString();
                }
            }
            modelName = String.format("%s-%s", modelName, oemModelSuffix);
        }
        return modelName;
    }

    public static String getBuildModel() {
        return android.os.Build.MODEL;
    }

    /**
     * The secure setting is consulted only when isFireTv holds, and only a non-empty value is
     * used; otherwise the region property decides.
     */
    public static String getCountryId(Context context) {
        if (isFireTv()) {
            String oobeCountry = Settings.Secure.getString(context.getContentResolver(), FIRETV_OOBE_COUNTRY);
            if (oobeCountry != null && !oobeCountry.isEmpty()) {
                return oobeCountry;
            }
        }
        return regionCode();
    }

    public static String getISO3CountryId(Context context) {
        // Builds a locale from the two-letter id to get its three-letter code, for example GB
        // gives GBR; Locale.getISO3Country throws MissingResourceException when no such code
        // exists.
        java.util.Locale locale = new java.util.Locale("en", getCountryId(context));
        String countryCode = locale.getISO3Country();
        return countryCode;
    }

    public static String getMappedBuildModel() {
        String model = android.os.Build.MODEL;

        String modelName = oemModelName();
        // Two OEM-name overrides win over the width table; the second applies only when
        // Build.MODEL is AFTSHN01.
        if (modelName != null && modelName.startsWith("TCL_") && modelName.endsWith("SF540")) {
            return "AFTSHN-02";
        }

        if (MODEL_AFTSHN01.equals(model) && modelName != null && modelName.startsWith("Xiaomi_L") && modelName.endsWith("M7-FVEU")) {
            return "AFTSHN-01";
        }

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Locale.US keeps the digits ASCII; for example, AFT6E0FA on a 1366-pixel-wide display
        // maps to AFTSHNHD-03.
        String resolutionName = String.format(Locale.US, "%s:%d", model, displayMetrics.widthPixels);
        return MODEL_RESOLUTION_MAP.getOrDefault(resolutionName, model);
    }

    public static boolean isDeviceAmlVP() {
        // The production variant is compared in Base64 form, while the product model property is
        // compared as plain text.
        String prodVariant = base64Encode(ammoProdVariant());
        String productModel = productModel();
        if (prodVariant != null && !prodVariant.isEmpty() && productModel != null && !productModel.isEmpty()) {
            return prodVariant.equals(AML_VP_VARIANT) && productModel().equals(MODEL_AFT6E0FA);
        }
        return false;
    }

    public static boolean isDeviceFOS8() {
        return isFireTv() && fireosVersion().equals("8.0");
    }

    public static boolean isDeviceMT9025() {
        // Only MT9025_BOARD is tested here, not its ALT form, and only after the device is classed
        // as a MEDIATEK type.
        return isDeviceMediatek() && base64Encode(Build.BOARD).equals(MT9025_BOARD);
    }

    public static boolean isDeviceMT9026() {
        return isDeviceMediatek() && base64Encode(Build.BOARD).equals(MT9026_BOARD);
    }

    public static boolean isDeviceMediatek() {
        int detectedDevice = detectDevice();
        return detectedDevice == Device.MEDIATEK_T31 || detectedDevice == Device.MEDIATEK_T22;
    }

    public static boolean isDeviceNT72676() {
        return android.os.Build.DEVICE.equals("n00019") && Build.BOARD.equals("n00019");
    }

    public static boolean isDeviceT31CPR() {
        String oemModel = oemModelName();
        if (oemModel != null && !oemModel.isEmpty()) {
            return detectDevice() == Device.MEDIATEK_T31 && oemModel.equals("Panasonic_TV");
        }
        return false;
    }

    public static boolean isFireTv() {
        int deviceType = detectDevice();
        return deviceType == Device.MEDIATEK_T31 || deviceType == Device.MEDIATEK_T22 || deviceType == Device.AMLOGIC;
    }

    public static boolean isNordig(Context context) {
        // Exact, case-sensitive match against these five uppercase codes, after regionCode has
        // already mapped UK to GB.
        final List<String> normds = Arrays.asList("DK", "FI", "IE", "NO", "SE");
        return normds.contains(getCountryId(context));
    }

    @Deprecated
    public static int maxAVDecoderResources() {
        return 0;
    }

    public static String oemModelName() {
        return SystemPropertiesUtils.get("ro.nrdp.oemmodel");
    }

    public static String productModel() {
        return SystemPropertiesUtils.get("ro.product.model");
    }

    public static String regionCode() {
        String regionCode = SystemPropertiesUtils.get("ro.product.region");
        // UK, null and empty all become GB; any other value is returned unchanged.
        if ("UK".equals(regionCode) || regionCode == null || regionCode.isEmpty()) {
            regionCode = "GB";
        }
        return regionCode;
    }
}
