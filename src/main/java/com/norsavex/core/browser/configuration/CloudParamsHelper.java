/*
 * Turns a cloud parameters JSON string into a tab limit and two redirect tables. load parses the
 * text, then applies the tab limit, then the redirect list. The tables and maxItems live on the
 * instance and nothing clears them, so entries from earlier loads stay unless a later load
 * overwrites them.
 */
package com.norsavex.core.browser.configuration;

import android.util.Log;

import com.norsavex.core.browser.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudParamsHelper {
    private static final String TAG = "quarenex_CloudParamsHelper";

    private int maxItems = 20;
    private final Map domainRedirects = new HashMap();
    private final Map pathRedirects = new HashMap();
    private static final Pattern langPattern = Pattern.compile("%VEWD_LANG");
    private static final Pattern queryPattern = Pattern.compile("\\?");

    /**
     * Replaces every language placeholder with the default locale's lowercased language code, so a
     * path segment holding the placeholder becomes en under an English locale.
     */
    private String localizeUrl(String path) {
        Matcher langMatcher = langPattern.matcher(path);
        if(langMatcher.find()) {
            return langMatcher
                    .replaceAll(Locale.getDefault().getLanguage()
                            .toLowerCase(Locale.ENGLISH));
        }
        else {
            return path;
        }
    }

    private void applyBrowserParams(CloudParams params) {
        try {
            // A bad or null value throws before the assignment, so the previous maxItems is kept.
            // After a successful parse, "25" or "1" become 20 and "8" stays 8.
            maxItems = Integer.parseInt(params.getMaxTabNumber());
            if(maxItems > 20 || maxItems < 2) {
                maxItems = 20;
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Browser params exception: " + e);
        }
    }

    private void applyRedirects(CloudParams params) {
        if(params.getRedirectList() == null) {
            return;
        }
        for(RedirectUrlItem redirectItem:(List<RedirectUrlItem>) params.getRedirectList()) {
            RedirectUrlItem.Origin origin = redirectItem.getOrigin();
            RedirectUrlItem.Destination destination = redirectItem.getDestination();
            String destinationUrl = destination.getUrl();
            String matchedPattern = destination.getUrlToDisplay();

            // DOMAIN entries are keyed by the origin host and NOFILTER ones by the whole origin
            // URL. Other filter types add only a path entry. A later item with the same key
            // overwrites the earlier destination.
            switch (origin.getFilterType()) {
                case DOMAIN:
                    String host = UrlUtils.getHost(origin.getUrl());
                    if(host != null) {
                        domainRedirects.put(host, destinationUrl);
                    }
                    break;
                case NOFILTER:
                    domainRedirects.put(origin.getUrl(), destinationUrl);
                    break;
                default:
                    break;
            }

            // The query is cut only after the domain entry has been stored. domainRedirects
            // therefore keeps full destinations, while pathRedirects keys them up to the first
            // '?'.
            Matcher queryMatcher = queryPattern.matcher(destinationUrl);
            if(queryMatcher.find()) {
                destinationUrl = destinationUrl.
                        substring(0, queryMatcher.start());
            }

            // Unlike the domain table, the first display URL seen for a destination wins here.
            if(!pathRedirects.containsKey(destinationUrl)
                    && matchedPattern != null)
            {
                pathRedirects.put(destinationUrl, matchedPattern);
            }
        }
    }

    public String findRedirectTarget(String url) {
        Matcher queryMatcher = queryPattern.matcher(url);

        if(queryMatcher.find()) {
            return (String)pathRedirects.get(
                    url.substring(0, queryMatcher.start()));
        }

        return (String)pathRedirects.get(url);
    }

    public int getMaxItems() {
        return maxItems;
    }

    /**
     * The exact key is tried first, so a NOFILTER entry matches only an identical URL. The host is
     * tried next. Null is returned when neither is known.
     */
    public String resolveRedirect(String url) {
        if(domainRedirects.containsKey(url)) {
            return localizeUrl(
                    (String)domainRedirects.get(url));
        }

        String host = UrlUtils.getHost(url);

        if(host != null && domainRedirects.containsKey(host)) {
            return localizeUrl(
                    (String)domainRedirects.get(host));
        }

        return null;
    }

    public void load(String json) {
        CloudParams params = CloudParams.fromJson(json);
        applyBrowserParams(params);
        applyRedirects(params);
    }
}
