// Stand-in for androidx.tvprovider's androidx.tvprovider.media.tv.TvContractCompat (tvprovider is
// not served by a registry reachable here): the platform TvContract's URIs.
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {
    public static final class Channels {
        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
    }

    public static final class PreviewPrograms {
        public static final Uri CONTENT_URI = TvContract.PreviewPrograms.CONTENT_URI;
    }
}
