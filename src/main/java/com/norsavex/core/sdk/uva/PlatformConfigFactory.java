/*
 * Builds a PlatformConfig from a device type code. Two codes have platform-specific defaults
 * applied to a fresh object, and every other code gets the object back with both flags still
 * false.
 */
package com.norsavex.core.sdk.uva;

import com.norsavex.core.sdk.uva.platforms.MediatekT31;
import com.norsavex.core.sdk.uva.platforms.Shield;

public class PlatformConfigFactory {
    public static PlatformConfig create(int detectedDeviceType) {
        PlatformConfig platform = new PlatformConfig();

        // Device type values as returned by DeviceTypeUtils.detectDevice()
        switch (detectedDeviceType) {
            case 4:
                Shield.setDefaults(platform);
                break;

            case 12:
                MediatekT31.setDefaults(platform);
                break;

            default:
                break;
        }

        return platform;
    }
}
