package unnamed;

import android.net.Uri;

/**
 * URIs of the device agent's attributes provider. Its rows are keyed by dotted attribute paths;
 * each value has its own URI below the root, and a path URI asks for every row under a prefix.
 */
public class AttributesUris {
    public static final String AUTHORITY = "com.norsavex.dac.attributesprovider";

    public static Uri allAttributes() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("attributes").build();
    }

    public static Uri forPath(String prefix) {
        return allAttributes().buildUpon().appendQueryParameter("prefix", prefix).build();
    }

    public static Uri forValue(String key) {
        return allAttributes().buildUpon().appendPath(key).build();
    }
}
