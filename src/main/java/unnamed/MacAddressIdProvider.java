/*
 * Supplies a unique id taken from the device's network hardware addresses. It formats each
 * interface's non-empty hardware address as colon-joined hex, sorts the strings and keeps the
 * first. The result is cached in a static field for the life of the process, including an empty
 * string after a failure.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class MacAddressIdProvider implements UniqueIdProvider {
    private static String cachedMacAddress;

    private static String toHexByte(byte[] bytes, int index) {
        // Masking with 255 turns the signed byte into 0..255 before formatting, so byte -1 becomes
        // ff rather than ffffffff.
        return Integer.toHexString(bytes[index] & 255);
    }

    private static String readMacAddress(Context context) {
        String str = cachedMacAddress;
        if (str != null) {
            return str;
        }
        // Returns empty without caching, so a later call tries again once the permission is
        // granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") != 0) {
            Log.i("quarenex_UniqueIdMacAddress", "ACCESS_NETWORK_STATE permission not granted");
            return "";
        }
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            Iterator<NetworkInterface> it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                byte[] hardwareAddress = it.next().getHardwareAddress();
                if (hardwareAddress != null && hardwareAddress.length > 0) {
                    arrayList.add(IntStream.range(0, hardwareAddress.length).mapToObj(i -> toHexByte(hardwareAddress, i)).collect(Collectors.joining(":")));
                }
            }
            // Sorting makes the chosen address independent of the order in which the interfaces
            // are enumerated.
            Collections.sort(arrayList);
            if (arrayList.isEmpty()) {
                cachedMacAddress = "";
            } else {
                MetricsRecorder.recordBoolean("Quarenex.Identifiers.Fingerprint.MacUAA", true);
                cachedMacAddress = arrayList.get(0);
            }
        } catch (Exception e) {
            Log.w("quarenex_UniqueIdMacAddress", "Can not get MAC Address", e);
            cachedMacAddress = "";
        }
        return cachedMacAddress;
    }

    @Override
    public String getUniqueId(Context context) {
        return readMacAddress(context);
    }
}
