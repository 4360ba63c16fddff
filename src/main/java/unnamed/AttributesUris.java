package unnamed;

import android.net.Uri;

/**
 * URIs of the device agent's attributes provider: its root holds every attribute row, and each
 * dotted key (a value or the prefix of a subtree) has its own URI below the root.
 */
public class AttributesUris {
    public static final String AUTHORITY = "com.norsavex.dac.attributesprovider";

    public static Uri allAttributes() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).build();
    }

    public static Uri forPath(String prefix) {
        return allAttributes().buildUpon().appendPath(prefix).build();
    }

    public static Uri forValue(String key) {
        return allAttributes().buildUpon().appendPath(key).build();
    }
}
