/*
 * Wraps a CacheDao so that database work runs on an ExecutorService instead of the caller's
 * thread. Each public Async method captures its arguments in a lambda and hands it to the
 * executor. The executor later calls a private helper that forwards to the matching dao method,
 * and the caller gets no result or error back. getAllTabs is the blocking exception: it submits
 * the read and waits for the list.
 */
package app.db.favorites;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class TabInfoRepository {
    /**
     * Protected, so subclasses can issue their own dao calls on the same executor.
     */
    protected final CacheDao dao;

    protected final ExecutorService executor;

    public TabInfoRepository(CacheDao dao, ExecutorService executor) {
        this.dao = dao;
        this.executor = executor;
    }

    /**
     * Returns at once. When tasks from several async calls run, and in what order, depends on the
     * executor's threads and queue.
     */
    public void updateCreatedTimeAsync(long newTimestamp, long oldTimestamp){
        Runnable task = () -> updateCreatedTime(newTimestamp, oldTimestamp);
        executor.execute(task);
    }

    public void updateFaviconAsync(byte[] imageBlob, long timestamp) {
        Runnable task = () -> updateFavicon(imageBlob, timestamp);
        executor.execute(task);
    }

    public void updateIsBhsAsync(boolean bhs, long timestamp) {
        Runnable task = () -> updateIsBhs(bhs, timestamp);
        executor.execute(task);
    }

    public void updateLastVisitedTimeAsync(long lastVisitedTime, long timestamp) {
        Runnable task = () -> updateLastVisitedTime(lastVisitedTime, timestamp);
        executor.execute(task);
    }

    /**
     * The same rule applies here: the caller must not change state before the task runs.
     */
    public void updateBrowsingStateAsync(byte[] state, long timestamp) {
        Runnable task = () -> updateBrowsingState(state, timestamp);
        executor.execute(task);
    }

    public void updateTitleAsync(String title, long timestamp) {
        Runnable task = () -> updateTitle(title, timestamp);
        executor.execute(task);
    }

    public void updateUrlAndBrowsingStateAsync(String url, byte[] state, long timestamp) {
        Runnable task = () -> updateUrlAndBrowsingState(url, state, timestamp);
        executor.execute(task);
    }

    public void deleteByCreatedTimeAsync(long timestamp) {
        Runnable task = () -> deleteByCreatedTime(timestamp);
        executor.execute(task);
    }

    /**
     * The record object is captured as it is and passed to the dao only when the task runs.
     */
    public void deleteRecordAsync(CacheEntry record) {
        Runnable task = () -> deleteRecord(record);
        executor.execute(task);
    }

    /**
     * Blocks the calling thread until the executor has run loadRecords. On a single-threaded
     * executor this also means waiting behind any tasks queued ahead of it.
     */
    public List getAllTabs() {
        List tabInfoList = null;

        Callable<List> queryCallable = this::loadRecords;

        // Run the query on the executor and wait for its result
        Future<List> future = executor.submit(queryCallable);

        try {
            // get() rethrows a dao failure wrapped in ExecutionException. Both that and an
            // interrupt are logged rather than propagated.
            tabInfoList = future.get();
        } catch (ExecutionException | InterruptedException exception) {
            Log.e("quarenex_TabInfoRepository", "Fail to get all the TabInfo : " + exception);
        }

        // Null when the query failed or the wait was interrupted, so callers must check it before
        // use.
        return tabInfoList;
    }

    public void insertTabAsync(long timestamp, boolean privateTab) {
        Runnable insertEntry = () -> insertTab(timestamp, privateTab);
        executor.execute(insertEntry);
    }

    /**
     * Sets createdTime to newTimestamp on the rows whose createdTime is oldTimestamp.
     */
    private void updateCreatedTime(long newTimestamp, long oldTimestamp){
        dao.updateCreatedTime(newTimestamp, oldTimestamp);
    }

    private void updateFavicon(byte[] imageBlob, long timestamp) {
        dao.updateFavicon(imageBlob, timestamp);
    }

    private void updateIsBhs(boolean bhs, long timestamp) {
        dao.updateIsBhs(bhs, timestamp);
    }

    private void updateLastVisitedTime(long lastVisitedTime, long timestamp) {
        dao.updateLastVisitedTime(lastVisitedTime, timestamp);
    }

    private void updateBrowsingState(byte[] state, long timestamp) {
        dao.updateSerializedWebContents(state, timestamp);
    }

    private void updateTitle(String title, long timestamp) {
        dao.updateTitle(title, timestamp);
    }

    private void updateUrlAndBrowsingState(String url, byte[] state, long timestamp) {
        dao.updateUrlAndSerializedWebContents(url, state, timestamp);
    }

    private void insertTab(long timestamp, boolean privateTab) {
        // The CacheEntry is built from only the timestamp and the private flag; other columns keep
        // whatever that constructor sets.
        dao.insertEntry(new CacheEntry(timestamp, privateTab));
    }

    private void deleteByCreatedTime(long timestamp) {
        dao.deleteByCreatedTime(timestamp);
    }

    private void deleteRecord(CacheEntry record) {
        dao.deleteEntry(record);
    }

    private List loadRecords() {
        return dao.getAll();
    }
}
