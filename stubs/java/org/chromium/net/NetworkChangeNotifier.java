// Stand-in for Chromium's org.chromium.net.NetworkChangeNotifier (engine Java API, not served by a
// registry).
package org.chromium.net;

public class NetworkChangeNotifier {
    private static NetworkChangeNotifier sInstance;
    private boolean mAutoDetect;

    public static void init() {
        if (sInstance == null) sInstance = new NetworkChangeNotifier();
    }

    public static void setAutoDetectConnectivityState(boolean shouldAutoDetect) {
        sInstance.mAutoDetect = shouldAutoDetect;
    }
}
