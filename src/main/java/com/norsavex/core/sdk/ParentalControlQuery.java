/*
 * Holds the URL, id and content ratings of one parental-control query and lets the caller answer
 * it through a Callback. The constructor and every public method check that they run on the UI
 * thread.
 */
package com.norsavex.core.sdk;

import android.media.tv.TvContentRating;
import org.chromium.base.ThreadUtils;

public class ParentalControlQuery {
    private final TvContentRating[] ratings;
    private final String url;
    private final String queryId;
    private final Callback callback;

    ParentalControlQuery(String url, String queryId, TvContentRating[] ratings,
                         Callback callback) {
        ThreadUtils.checkUiThread();
        this.url = url;
        this.queryId = queryId;
        this.ratings = ratings;
        this.callback = callback;
    }

    public void allow() {
        ThreadUtils.checkUiThread();
        callback.allow();
    }

    public void deny() {
        ThreadUtils.checkUiThread();
        callback.deny();
    }

    public String getQueryId() {
        ThreadUtils.checkUiThread();
        return queryId;
    }

    public TvContentRating[] getRatings() {
        ThreadUtils.checkUiThread();
        // Returns the stored array itself, so changes by the caller are visible through later
        // calls.
        return ratings;
    }

    public String getUrl() {
        ThreadUtils.checkUiThread();
        return url;
    }

    /**
     * allow and deny pass the decision straight to this callback.
     */
    interface Callback {
        void allow();
        void deny();
    }
}
