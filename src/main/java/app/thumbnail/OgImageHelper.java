/*
 * Finds a page's OpenGraph image and checks whether a URL answers. findOgImage fetches and parses
 * the page with Jsoup, takes the first og:image meta tag inside head and passes its content to
 * resolveImageUrl, which resolves it against the page URL. isUrlReachable sends its own HEAD
 * request and does not use the other methods. Failures are logged and returned as null or false
 * instead of being thrown.
 */
package app.thumbnail;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.norsavex.core.browser.util.UrlUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public class OgImageHelper {
    @Nullable
    public String findOgImage(@NonNull final String url, @Nullable final String userAgent) {
        Document doc;

        try {
            // Jsoup sends "Mozilla" as the user agent when the caller gives none.
            final String userAgentValue = (null == userAgent) ? "Mozilla" : userAgent;
            doc = Jsoup.connect(url).parser(Parser.htmlParser()).userAgent(userAgentValue).get();
        } catch (IOException e) {
            Log.e(TAG, "I/O exception while retrieving OpenGraph metadata at " + url, e);
            return null;
        } catch (RuntimeException e) {
            Log.e(TAG, "Error while fetching OpenGraph image URL:", e);
            return null;
        }

        if (null != doc) {
            final Element head = doc.selectFirst("head");
            if (null != head) {
                final Element imageMeta = head.selectFirst("meta[property=og:image]");
                if (null != imageMeta) {
                    return resolveImageUrl(url, imageMeta.attr("content"));
                }
            }
        }

        return null;
    }

    public boolean isUrlReachable(final String url) {
        HttpURLConnection connection = null;
        try {
            final int successResponse = 200;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            // Connecting is limited to 1000 ms; a timeout surfaces as an IOException and gives
            // false.
            connection.setConnectTimeout(1000);
            final int statusCode = connection.getResponseCode();
            // Only exactly 200 counts, so other 2xx codes such as 204 give false.
            return (successResponse == statusCode);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Malformed URL string: '" + url + "'", e);
            return false;
        } catch (IOException e) {
            Log.e(TAG, "I/O exception while fetching thumbnail image at " + url, e);
            return false;
        } finally {
            // connection is still null when new URL or openConnection threw, hence the check.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    @Nullable
    @VisibleForTesting
    // Allow different base URL and relative URL parts
    String resolveImageUrl(@NonNull final String baseUrl, @NonNull final String relativeUrl) {
        try {
            // For a page path /a/b/c, a content of "../img.png" resolves to /a/img.png on the same
            // host, while an absolute content replaces the base entirely.
            final String resultUrl = URI.create(baseUrl)
                                        .resolve(URI.create(relativeUrl))
                                        .normalize()
                                        .toString();
                // A resolved result that UrlUtils.isWebUrl rejects gives null, the same as a parse
                // failure.
                if (UrlUtils.isWebUrl(resultUrl)) {
                    return resultUrl;
                }

        } catch (IllegalArgumentException e) {
            // URI.create throws IllegalArgumentException for strings with illegal characters, such
            // as an unencoded space.
            Log.e(TAG, "IllegalArgumentException : " + e);
        }

        return null;
    }

    private static final String TAG = "quarenex_" + OgImageHelper.class.getSimpleName();
}
