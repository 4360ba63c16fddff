package unnamed;

import android.net.Uri;

/**
 * URIs of the device agent's id provider: its root lists the identifiers as name/value rows, and
 * each value has its own URI below the root.
 */
public class IdProviderContract {
    public static final String AUTHORITY = "com.norsavex.dac.idprovider";

    public static Uri contentUri() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).build();
    }

    public static Uri valueUri(String name) {
        return contentUri().buildUpon().appendPath(name).build();
    }
}
