// Stand-in for androidx.tvprovider's androidx.tvprovider.media.tv.PreviewChannelHelper (tvprovider
// is not served by a registry reachable here): inserts a preview channel and its logo into the
// platform TV provider, and deletes channels.
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PreviewChannelHelper {
    private static final String TAG = "PreviewChannelHelper";

    private final Context mContext;

    public PreviewChannelHelper(Context context) {
        mContext = context;
    }

    public long publishChannel(PreviewChannel channel) throws IOException {
        try {
            Uri channelUri = mContext.getContentResolver().insert(
                    TvContractCompat.Channels.CONTENT_URI, channel.toContentValues());
            if (channelUri == null || channelUri.equals(Uri.EMPTY)) {
                throw new NullPointerException("Channel insertion failed");
            }
            long channelId = ContentUris.parseId(channelUri);
            if (!addChannelLogo(channelId, channel.getLogoUri())) {
                deletePreviewChannel(channelId);
                throw new IOException("Failed to add logo, so channel (ID=" + channelId + ") was not created");
            }
            return channelId;
        } catch (SecurityException e) {
            Log.e(TAG, "Your app's ability to insert data into the TvProvider may have been revoked.", e);
        }
        return -1;
    }

    public void deletePreviewChannel(long channelId) {
        mContext.getContentResolver().delete(TvContract.buildChannelUri(channelId), null, null);
    }

    /**
     * The logo's bytes are copied exactly as read here, whereas the androidx helper decodes the
     * URI into a bitmap and stores that as PNG, so an image that does not decode can still be
     * stored here.
     */
    private boolean addChannelLogo(long channelId, Uri logoUri) {
        if (logoUri == null) return true;
        try (InputStream in = mContext.getContentResolver().openInputStream(logoUri);
                OutputStream out = mContext.getContentResolver().openOutputStream(
                        TvContract.buildChannelLogoUri(channelId))) {
            if (in == null || out == null) return false;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException | SecurityException e) {
            Log.i(TAG, "Failed to store the logo of channel " + channelId, e);
            return false;
        }
    }
}
