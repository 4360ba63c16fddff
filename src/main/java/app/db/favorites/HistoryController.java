/*
 * Routes history operations for callers. Each write queues a lambda on the executor that calls a
 * private method, and that method forwards to HistoryDao, so the public write methods return at
 * once. Reads return the DAO's LiveData directly, which reruns its query whenever the history
 * table changes.
 */
package app.db.favorites;

import androidx.lifecycle.LiveData;

import app.analytics.EventTracker;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class HistoryController {
    private final HistoryDao dao;
    private final ExecutorService executor;
    private EventTracker eventTracker;

    public HistoryController(HistoryDao dao, ExecutorService executor, EventTracker eventTracker) {
        this.dao = dao;
        this.executor = executor;
        this.eventTracker = eventTracker;
    }

    // functions to run on executor

    private void clearInternal() {
        dao.clearAll();
    }

    private void deleteUrlInternal(String url) {
        dao.deleteByUrl(url);
    }

    private void hideInternal(String url) {
        dao.setHideFromFrequent(url, true);
    }

    private void updateTitleInternal(String url, String newTitle) {
        dao.updateTitle(url, newTitle);
    }

    private void saveVisitInternal(String url, String title, long timeMillis) {
        dao.saveEntry(new HistoryEntry(url, title, timeMillis), eventTracker);
    }

    // Executor actions

    public void clearHistory() {
        executor.execute(this::clearInternal);
    }

    public void deleteUrl(String url) {
        executor.execute(() -> deleteUrlInternal(url));
    }

    // Async queries

    public LiveData<List<FrequentEntry>> getFrequentSites() {
        // The window starts 45 days before the moment of this call and is bound once, so the
        // returned LiveData keeps that cutoff for as long as it is observed. At most 30 sites come
        // back.
        return dao.getFrequent(30, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(45));
    }

    public LiveData<List<FrequentEntry>> getFrequentSitesLimit(int limit) {
        return dao.getFrequent(limit, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(45));
    }

    public LiveData<List<HistorySite>> getTopSites() {
        // Returns up to 100 distinct URLs, newest visit first.
        return dao.getRecent(100);
    }

    public LiveData<List<HistorySite>> getTopSitesLimit(int limit) {
        return dao.getRecent(limit);
    }

    public void hideFromFrequent(String url) {
        executor.execute(() -> hideInternal(url));
    }

    public void updateTitle(String url, String newTitle) {
        executor.execute(() -> updateTitleInternal(url, newTitle));
    }

    /**
     * timeMillis is stored as the visit time. If the newest history row already has this URL, only
     * its time is updated and no page view is logged.
     */
    public void addVisit(String url, String title, long timeMillis) {
        executor.execute(() -> saveVisitInternal(url, title, timeMillis));
    }
}
