/*
 * Returns the device IMEI as a unique ID and caches it in a static field shared by all instances.
 * A read is tried only when READ_PHONE_STATE is granted, and a failed or missing ID yields an
 * empty string.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ImeiProvider implements UniqueIdProvider {
    private static String imei;

    @Override
    public String getUniqueId(Context context) {
        return readImei(context);
    }

    private static String readImei(Context context) {
        if (imei != null) {
            return imei;
        }

        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.i("quarenex_UniqueIdImei", "READ_PHONE_STATE permission not granted");
            // This return leaves the cache null, so a later call checks the permission again and
            // can succeed once it is granted.
            return "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = "";
            } else {
                MetricsRecorder.recordBoolean("Quarenex.Identifiers.Fingerprint.Imei", true);
            }
            // An empty result is cached as well, so after one failed or empty read the device is
            // never queried again.
            imei = deviceId;
        } catch (Exception e) {
            Log.w("quarenex_UniqueIdImei", "Can not get IMEI", e);
            imei = "";
        }

        return imei;
    }
}
