/*
 * Looks up an icon URI in a fixed order: the in-memory map, the bundled-drawable resolver, stored
 * Open Graph info, then an og:image that must be reachable. The first hit is stored under the
 * normalized authority. The three source fields are set through the app component in the
 * constructor, and resolveUri dereferences every one of them.
 */
package recommendations;

import app.db.favorites.OpenGraphDao;
import app.db.favorites.OpenGraphInfo;
import app.thumbnail.OgImageHelper;

import android.content.Context;
import android.net.Uri;

import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Icon URI cache. Resolves icon URIs for sites through IconResolver,
 * OpenGraphDao and OgImageHelper and caches the results, misses included.
 */
public class IconCache {
    OpenGraphDao fallbackSource;
    OgImageHelper urlResolver;
    IconResolver iconResolver;

    private final Map<String, Uri> uriCache = new HashMap<>();

    public IconCache(Context context) {
        BaseApp.getAppComponent(context).injectIconCache(this);
    }

    public void cacheUri(String urlAuthority, Uri uri) {
        // Keys are normalized both here and in resolveUri, so stores and look-ups use the same
        // form.
        urlAuthority = UrlUtils.normalizeAuthority(urlAuthority);
        uriCache.put(urlAuthority, uri);
    }

    public Uri resolveUri(Context context, String urlAuthority, String url) {
        urlAuthority = UrlUtils.normalizeAuthority(urlAuthority);
        Uri uri = uriCache.get(urlAuthority);

        // A recorded miss is Uri.EMPTY, which is non-null, so a repeated miss returns Uri.EMPTY
        // rather than null and skips every source.
        if (uri != null) return uri;

        uri = iconResolver.resolveIconUri(context, urlAuthority);

        if (uri != null) {
            cacheUri(urlAuthority, uri);
            return uri;
        }

        OpenGraphInfo info = fallbackSource.getByUrl(urlAuthority);

        if (info != null && info.imageUrl != null) {
            uri = Uri.parse(info.imageUrl);
            cacheUri(urlAuthority, uri);
            return uri;
        }

        String ogimage = urlResolver.findOgImage(urlAuthority, url);

        // An unreachable og:image is not cached as a hit. It falls through to the miss entry
        // below.
        if (ogimage != null && urlResolver.isUrlReachable(ogimage)) {
            uri = Uri.parse(ogimage);
            if (uri != null) {
                cacheUri(urlAuthority, uri);
                return uri;
            }
            return null;
        }

        cacheUri(urlAuthority, Uri.EMPTY);

        return null;
    }
}
