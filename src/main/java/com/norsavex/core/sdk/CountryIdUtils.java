/*
 * Returns a three-letter country code for a Fire TV device whose two-letter region is one of four
 * mapped values, for example "GB" becomes "GBR". Any other region is logged and, like every
 * non-Fire TV device, yields an empty string.
 */
package com.norsavex.core.sdk;

import android.util.Log;

import com.norsavex.core.shared.DeviceTypeUtils;

import unnamed.AppContextHolder;

public class CountryIdUtils {
    public static String getCountryId() {
        if (DeviceTypeUtils.isFireTv()) {
            String id = DeviceTypeUtils.getCountryId(AppContextHolder.getContext());
            switch (id) {
                case "DE":
                    return "DEU";
                case "ES":
                    return "ESP";
                case "GB":
                    return "GBR";
                case "IT":
                    return "ITA";
                default:
                    Log.w("quarenex_CountryIdUtils", "Unmapped FireTv region: " + id);
                    break;
            }
        }
        return "";
    }
}
