/*
 * Answers whether the device's active network claims internet access.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public abstract class ConnectivityUtils {
    /**
     * Whether the active network reaches the internet.
     */
    public static boolean isNetworkConnected(ConnectivityManager connectivityManager) {
        NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Only the declared internet capability is checked, not whether the network was validated;
        // null capabilities give false.
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
