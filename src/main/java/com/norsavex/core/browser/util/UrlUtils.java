package com.norsavex.core.browser.util;

import app.help.HelpDocuments;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.google.common.base.Strings;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Various utils for working with URLs.
 */
public abstract class UrlUtils {
    private static final String TAG = "quarenex_UrlUtils";

    private static final String[] schemePrefixes = {"chrome://", "vewd://"};

    /**
     * Returns null for malformed input, including an unknown protocol, after logging the URL.
     */
    public static String getHost(String url) {
        String result = null;
        try {
            result = new URL(url).getHost();
        } catch (MalformedURLException e) {
            Log.e(TAG, "Malformed URL string: '" + url + "'", e);
        }
        return result;
    }

    /**
     * Strip a known scheme prefix (chrome:// or vewd://) from a URL for displaying to the user.
     */
    public static String stripScheme(String url) {
        String result = url;
        for (String schemePrefix : schemePrefixes) {
            if (result.startsWith(schemePrefix)) {
                result = result.substring(schemePrefix.length(), result.length());
                break;
            }
        }

        return result;
    }

    /**
     * Check if URL leads to an image.
     * @param url URL to check.
     * @return {@code true} if named resource located by URL is an image.
     */
    public static boolean isImageUrl(String url) {
        // Case-sensitive suffix test. "a.JPG" and "a.png?x=1" do not count as images.
        return    url.endsWith(".jpg")
                  || url.endsWith(".jpeg")
                  || url.endsWith(".png")
                  || url.endsWith(".svg")
                  || url.endsWith(".tiff");
    }

    /**
     * Check if action allowed for URL with scheme.
     * @param url url string to inspect.
     * @return Boolean value indicating if URL's scheme is allowed.
     */
    public static Boolean isKnownScheme(String url) {
        if (HelpDocuments.isHelpPage(url) || HelpDocuments.isCreditsPage(url)) {
            return true;
        }

        for (String schemePrefix : schemePrefixes) {
            if (url.startsWith(schemePrefix)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isHttpUrl(URL url) {
        // Requires a non-empty host and an exact lowercase http or https protocol.
        if (url == null || Strings.isNullOrEmpty(url.toString())) {
            return false;
        }
        if (Strings.isNullOrEmpty(url.getHost())) {
            return false;
        }
        return url.getProtocol().equals("http") || url.getProtocol().equals("https");
    }

    /**
     * Normalize URL's authority.
     * Adds '/' to the path if it's empty.
     *
     * @param url URL to normalize.
     * @return Normalized URL.
     */
    public static String normalizeAuthority(String url) {
        Uri origUri = Uri.parse(url);
        String authority = origUri.getAuthority();
        String path = origUri.getPath();
        if (authority != null && !authority.isEmpty() && path != null && path.isEmpty()) {
            Uri newUri = origUri.buildUpon().path("/").build();
            return newUri.toString();
        }
        return url;
    }

    /**
     * If {@code input} is a valid Web address, returns a normalized URL - otherwise returns
     * {@code null}.
     *
     * @param input the input string
     * @return normalized URL
     */
    public static String toWebUrl(String input) {
        if (!isWebUrl(input)) {
            return null;
        }

        String resolvedInput = !URLUtil.isNetworkUrl(input) ? "http://" + input : input;

        return normalizeAuthority(resolvedInput);
    }

    public static boolean isFileUrl(String url) {
        if (url == null) {
            return false;
        }

        return url.startsWith("file://");
    }

    public static boolean isWebUrl(String url) {
        Pattern webUrlPattern = Patterns.WEB_URL;
        // matches() requires the whole string to match. url must be non-null.
        return webUrlPattern.matcher(url).matches();
    }

    /**
     * Check if {@code url} is a credits page URL.
     *
     * @param url web page URL.
     * @return {@code true} if {@code url} is a credits page URL, {@code false} otherwise.
     */
    public static boolean isCreditsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        URI myUri;
        try {
            myUri = new URI(url.toLowerCase(Locale.US));
        } catch (URISyntaxException e) {
            return false;
        }

        return myUri.getScheme() != null
                && myUri.getScheme().equals("chrome")
                && myUri.getHost() != null
                && myUri.getHost().equals("credits");
    }
}
