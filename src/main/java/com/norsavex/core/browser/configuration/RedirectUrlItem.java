/*
 * Gson-mapped redirect rule that pairs an origin, holding a URL and a filter label, with a
 * destination, holding a URL and display text. FilterType turns the origin's filter string into a
 * type, treating any label other than the domain label as no filter.
 */
package com.norsavex.core.browser.configuration;

import com.google.gson.annotations.SerializedName;

public class RedirectUrlItem {
    @SerializedName("origin")
    private Origin mOrig;

    @SerializedName("destination")
    private Destination mDest;

    public RedirectUrlItem(Origin origin, Destination destination) {
        mOrig = origin;
        mDest = destination;
    }

    public Destination getDestination() {
        return mDest;
    }

    public Origin getOrigin() {
        return mOrig;
    }

    public static class Origin {
        @SerializedName("url")
        private String mUrl;

        @SerializedName("filter")
        private String mFilter;

        public Origin(String url, String filter) {
            mUrl = url;
            mFilter = filter;
        }

        /**
         * The comparison starts from the DOMAIN label, so a null mFilter gives NOFILTER instead of
         * a NullPointerException. Example: "domain" gives DOMAIN, while "Domain" or null gives
         * NOFILTER.
         */
        public FilterType getFilterType() {
            FilterType type = FilterType.DOMAIN;
            if (!type.getLabel().equals(mFilter)) {
                type = FilterType.NOFILTER;
            }
            return type;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    public static class Destination {
        @SerializedName("url")
        private String mUrl;

        @SerializedName("urlToDisplay")
        private String mUrlToDisplay;

        public Destination(String url, String urlToDisplay) {
            mUrl = url;
            mUrlToDisplay = urlToDisplay;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getUrlToDisplay() {
            return mUrlToDisplay;
        }
    }

    public enum FilterType {
        /**
         * NOFILTER has a null label, so getLabel can return null; getFilterType reads only the
         * DOMAIN label.
         */
        DOMAIN("domain"), NOFILTER(null);

        private final String label;

        FilterType(String aLabel) {
            this.label = aLabel;
        }

        public String getLabel() {
            return this.label;
        }
    }
}
