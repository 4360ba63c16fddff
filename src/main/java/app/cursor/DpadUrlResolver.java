package app.cursor;

import app.db.favorites.UrlCache;
import com.norsavex.core.browser.util.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves navigation mode (DPad vs Cursor) for URLs by matching against known DPad navigation patterns.
 */
public class DpadUrlResolver {

    /**
     * Non-greedy, so each text=...-BCCKLSVW entry in the fragment is matched separately.
     */
    private static final Pattern DPAD_URL_PATTERN = Pattern.compile("text=(.*?)-BCCKLSVW");
    /**
     * Needs the ":~:text=" marker and serves only as a gate before the entries are parsed.
     */
    private static final Pattern DPAD_REF_PATTERN = Pattern.compile(":~:text=(.*)-BCCKLSVW");

    private Set<String> dpadUrls;
    private UrlCache host;

    /** Navigation mode for a URL */
    public enum NavMode { DPAD_NAV, CURSOR_NAV }

    /**
     * Constructor.
     * @param host UrlCache implementation for DPad/cursor mode storage
     */
    public DpadUrlResolver(UrlCache host) {
        this.dpadUrls = new HashSet<>();
        this.host = host;
    }

    /**
     * Determines whether the given URL contains DPad navigation fragment parameters.
     *
     * This method parses the URL's reference fragment (#fragment) and checks whether
     * it contains the special marker <code>:~:text=</code> followed by DPad navigation
     * metadata in the format <code>text=key,value-BCCKLSVW</code>.
     *
     * If such a pattern is found, the fragment is parsed into key-value pairs.
     * The URL is considered a DPad fragment if it contains <code>navigation=dpad</code>.
     *
     * @param url the URL to inspect
     * @return <code>true</code> if the URL fragment specifies DPad navigation,
     *         <code>false</code> otherwise
     */
    private boolean isDpadFragment(URL url) {
        if (!UrlUtils.isHttpUrl(url))
            return false;

        String fragment = url.getRef();

        if(fragment == null) {

            return false;
        }

        Matcher matcher = DPAD_REF_PATTERN.matcher(fragment);
        if (!matcher.find()) {
            // Fragment does not contain DPad metadata marker
            return false;
        }

        // Apply secondary pattern to extract key-value pairs inside the marker
        matcher = DPAD_URL_PATTERN.matcher(fragment);
        Map<String,String> params = new HashMap<>();

        while (matcher.find()) {
            String group = matcher.group(1);
            group = group.trim();

            // Entries that don't split into exactly two comma parts are skipped, and a later
            // duplicate key overwrites an earlier one. "text=Navigation,DPad-BCCKLSVW" yields
            // navigation -> dpad.
            String[] keyVal = group.split(",");
            if (keyVal.length != 2)
                continue;

            String key = keyVal[0].trim().toLowerCase(Locale.ENGLISH);
            // One trailing hyphen is dropped from the key.
            if (key.endsWith("-"))
                key = key.substring(0, key.length() - 1);

            String val = keyVal[1].trim().toLowerCase(Locale.ENGLISH);
            params.put(key, val);
        }

        // Check whether navigation mode is explicitly set to DPad
        if(params.containsKey("navigation")) {

            String nav = params.get("navigation");

            if(nav.equals("dpad")) {

                return true;
            }
        }

        return false;
    }

    /**
     * Checks the stored DPad support state for a base URL.
     */
    private boolean hasDpadSupport(URL url) {
        return host.contains(withoutFragment(url));
    }

    /**
     * Returns a new URL constructed from scheme, authority, path, and query only (no fragment).
     */
    private URL withoutFragment(URL url) {
        // Keeps scheme, authority (with any user info), path and query, so only the fragment is
        // lost.
        StringBuilder withoutFragment = new StringBuilder();
        withoutFragment.append(url.getProtocol()).append("://");
        withoutFragment.append(url.getAuthority());

        if (url.getPath() != null)
            withoutFragment.append(url.getPath());

        if (url.getQuery() != null)
            withoutFragment.append("?").append(url.getQuery());

        try {
            return new URL(withoutFragment.toString());
        } catch (MalformedURLException e) {
            // Callers hand this null straight to host.
            return null;
        }
    }

    /**
     * Stores DPad mode for URL (without fragment).
     */
    private void notifyDpadMode(URL url) {
        host.add(withoutFragment(url ));
    }

    /**
     * Resolves navigation mode for the given URL.
     * Uses cached results if available.
     */
    public NavMode resolve(String url) {
        // Only DPAD results are cached, keyed by the exact input string, and nothing removes them.
        // CURSOR results are recomputed on every call.
        if(dpadUrls.contains(url))
            return NavMode.DPAD_NAV;


        URL urlUrl;
        try {
            urlUrl = new URL(url);
        } catch (MalformedURLException e) {
            return NavMode.CURSOR_NAV;
        }

        if (!UrlUtils.isHttpUrl(urlUrl))
            return NavMode.CURSOR_NAV;

        // The stored base URL is checked before the fragment, so a page marked once stays DPAD on
        // later visits without the marker.
        if (hasDpadSupport(urlUrl)) {
            dpadUrls.add(url);
            return NavMode.DPAD_NAV;
        }


        if (isDpadFragment(urlUrl)) {
            // Stores the fragment-free URL so that later lookups of the same page without the
            // marker pass hasDpadSupport.
            notifyDpadMode(urlUrl);
            dpadUrls.add(url);
            return NavMode.DPAD_NAV;
        }

        return NavMode.CURSOR_NAV;
    }

    /**
     * Convenience method to check if DPad navigation is required.
     */
    public boolean isDpadNavigation(String url) {
        return resolve(url) == NavMode.DPAD_NAV;
    }
}
