/*
 * Declares the history table operations and implements saveEntry, the one method that combines
 * them. saveEntry reads the newest row, then either refreshes that row's time or inserts a new
 * row, trims the table and logs the visit.
 */
package app.db.favorites;

import androidx.lifecycle.LiveData;

import app.analytics.EventTracker;

import java.util.List;

public abstract class HistoryDao {
    public abstract void clearAll();

    public abstract void deleteByUrl(String url);

    // Recent activity and frequent items
    public abstract void updateTitle(String url, String title);

    public abstract LiveData<List<HistorySite>> getRecent(int count);

    public abstract LiveData<List<FrequentEntry>> getFrequent(int limit, long startTime);

    public abstract void setHideFromFrequent(String url, boolean hide);

    // Insert visits
    protected abstract HistoryEntry getLatest();

    protected abstract void insertEntry(HistoryEntry entry);

    protected abstract void deleteOld();

    /**
     * Example: visiting a and then a again only updates the time. Visiting b next inserts a row,
     * trims the table to its cap and logs b's page view.
     */
    public void saveEntry(HistoryEntry entry, EventTracker eventTracker) {
        HistoryEntry latest = getLatest();

        if (latest != null && latest.getUrl().equals(entry.getUrl())) {
            // update the visitedTime if last visited is same
            updateVisitTime(entry.getUrl(), entry.getVisitedTime());
        } else {
            insertEntry(entry);
            deleteOld();

            eventTracker.logPageView(entry.getUrl());
        }
    }

    protected abstract void updateVisitTime(String url, long time);
}
