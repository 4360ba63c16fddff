/*
 * Matches the labels of a host against the bundled thumbnail names. On a match it builds an
 * android.resource URI from the package, type and entry name of that thumbnail's resource id.
 */
package recommendations;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.norsavex.core.browser.util.ThumbnailUtils;
import com.norsavex.core.browser.util.UrlUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

/**
 * Resolves bundled drawable URIs for known domains.
 */
public class IconResolver {
    /**
     * Loaded once, when the class is initialized.
     */
    private static final Set<String> knownKeys = ThumbnailUtils.getThumbnailNames();

    private static boolean isKnownKey(String key) {
        return knownKeys.contains(key);
    }

    public String findKnownKey(String url) {
        String host = UrlUtils.getHost(url);

        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // The -1 limit keeps trailing empty labels. For example, "news.example.com" splits into
        // "news", "example", "com", and the first label found in knownKeys is returned, so label
        // order decides between two known names.
        String[] words = host.toLowerCase(Locale.ROOT).split("\\.", -1);
        return Arrays.stream(words)
                .filter(IconResolver::isKnownKey)
                .findFirst().orElse(null);
    }

    public Uri resolveIconUri(Context context, String urlAuthority) {
        String brand = findKnownKey(urlAuthority);

        if (brand != null) {
            Resources resources = context.getResources();
            int resId = ThumbnailUtils.getThumbnailResId(context, brand);
            return new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(resources.getResourcePackageName(resId))
                    .appendPath(resources.getResourceTypeName(resId))
                    .appendPath(resources.getResourceEntryName(resId))
                    .build();
        }

        return null;
    }
}
