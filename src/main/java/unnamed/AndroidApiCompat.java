/*
 * Collects one-line static pass-throughs to Android framework calls on action modes, motion
 * events, view configuration, connectivity, users, network security policy and the process, so
 * callers reach them through one class. The methods share no state and need no call order; each
 * returns or does just what its one wrapped framework call does, apart from getWindowFlagValue,
 * which returns a fixed constant.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.UserManager;
import android.security.NetworkSecurityPolicy;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class AndroidApiCompat {
    public static int getActionModeType(ActionMode actionMode) {
        return actionMode.getType();
    }

    public static int getMotionActionButton(MotionEvent motionEvent) {
        return motionEvent.getActionButton();
    }

    public static long getActionModeHideDuration() {
        return ViewConfiguration.getDefaultActionModeHideDuration();
    }

    public static long getNetworkHandle(Network network) {
        return network.getNetworkHandle();
    }

    public static Network getActiveNetwork(ConnectivityManager connectivityManager) {
        return connectivityManager.getActiveNetwork();
    }

    /**
     * Looks the service up by class rather than by name string, and the result comes back as
     * Object, so callers cast it to the class they passed.
     */
    public static Object getSystemService(Context context, Class cls) {
        return context.getSystemService(cls);
    }

    /**
     * hasConnectivity reports whether the network was observed to have working connectivity.
     */
    public static void reportNetworkConnectivity(ConnectivityManager connectivityManager, Network network, boolean hasConnectivity) {
        connectivityManager.reportNetworkConnectivity(network, hasConnectivity);
    }

    public static void hideActionMode(ActionMode actionMode, long duration) {
        actionMode.hide(duration);
    }

    public static void onWindowFocusChanged(ActionMode actionMode, boolean hasFocus) {
        actionMode.onWindowFocusChanged(hasFocus);
    }

    public static boolean isSystemUser(UserManager userManager) {
        return userManager.isSystemUser();
    }

    /**
     * Returns a fixed int instead of reading any framework field, so changing it changes the value
     * every caller gets.
     */
    public static int getWindowFlagValue() {
        return 67108864;
    }

    public static void invalidateActionModeRect(ActionMode actionMode) {
        actionMode.invalidateContentRect();
    }

    /**
     * Reads the process-wide NetworkSecurityPolicy singleton, so the answer applies to the whole
     * app rather than to one host.
     */
    public static boolean isCleartextTrafficPermitted2() {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    public static boolean is64BitProcess() {
        return android.os.Process.is64Bit();
    }
}
