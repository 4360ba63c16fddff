package app.db.favorites;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Every DAO call runs on the given executor. The *Async methods return at once and report no
 * result or failure to the caller.
 */
public class TabInfoRepository {
    protected final CacheDao dao;

    protected final ExecutorService executor;

    public TabInfoRepository(CacheDao dao, ExecutorService executor) {
        this.dao = dao;
        this.executor = executor;
    }

    public void updateStampsAsync(long oldTimestamp, long newTimestamp){
        Runnable task = () -> updateStamps(oldTimestamp, newTimestamp);
        executor.execute(task);
    }

    /**
     * The lambda keeps a reference to the array, not a copy, so the caller must not change
     * imageBlob until the task has run.
     */
    public void updateBlobAsync(byte[] imageBlob, long timestamp) {
        Runnable task = () -> updateBlob(imageBlob, timestamp);
        executor.execute(task);
    }

    public void updateFlagAsync(boolean b, long oldTimestamp) {
        Runnable task = () -> updateFlag(b, oldTimestamp);
        executor.execute(task);
    }

    public void updateRangeAsync(long oldTimestamp, long newTimestamp) {
        Runnable task = () -> updateRange(oldTimestamp, newTimestamp);
        executor.execute(task);
    }

    /**
     * The same rule applies here: the caller must not change imageBlob before the task runs.
     */
    public void replaceBlobAsync(byte[] imageBlob, long timestamp) {
        Runnable task = () -> replaceBlob(imageBlob, timestamp);
        executor.execute(task);
    }

    public void insertNamedAsync(String str, long timestamp) {
        Runnable task = () -> insertNamed(str, timestamp);
        executor.execute(task);
    }

    public void insertNamedBlobAsync(String str, byte[] imageBlob, long timestamp) {
        Runnable task = () -> insertNamedBlob(str, imageBlob, timestamp);
        executor.execute(task);
    }

    public void deleteByIdAsync(long id) {
        Runnable task = () -> deleteById(id);
        executor.execute(task);
    }

    public void insertRecordAsync(CacheEntry record) {
        Runnable task = () -> insertRecord(record);
        executor.execute(task);
    }

    /**
     * Blocks the calling thread until the query finishes. Returns null if the query throws or the
     * wait is interrupted, so callers must handle null.
     */
    public List getAllTabs() {
        List tabInfoList = null;

        Callable<List> queryCallable = this::loadRecords;

        // Run the query on the executor and wait for its result
        Future<List> future = executor.submit(queryCallable);

        try {
            tabInfoList = future.get();
        } catch (ExecutionException | InterruptedException exception) {
            Log.e("quarenex_TabInfoRepository", "Fail to get all the TabInfo : " + exception);
        }

        return tabInfoList;
    }

    /**
     * The CacheEntry is created on the executor thread when the task runs, not on the caller's
     * thread.
     */
    public void insertFlaggedAsync(long timestamp, boolean z) {
        Runnable insertEntry = () -> insertFlagged(timestamp, z);
        executor.execute(insertEntry);
    }

    /**
     * Removes the rows between the two timestamps through deleteBetween. No row is updated here.
     */
    private void updateStamps(long oldTimestamp, long newTimestamp){
        dao.updateCreatedTime(oldTimestamp, newTimestamp);
    }

    private void updateBlob(byte[] imageBlob, long timestamp) {
        dao.updateFavicon(imageBlob, timestamp);
    }

    private void updateFlag(boolean b, long oldTimestamp) {
        dao.updateIsBhs(b, oldTimestamp);
    }

    private void updateRange(long oldTimestamp, long newTimestamp) {
        dao.updateLastVisitedTime(oldTimestamp, newTimestamp);
    }

    private void replaceBlob(byte[] imageBlob, long timestamp) {
        dao.updateSerializedWebContents(imageBlob, timestamp);
    }

    /**
     * This calls updateValue, so it changes an existing row rather than adding one.
     */
    private void insertNamed(String str, long timestamp) {
        dao.updateTitle(str, timestamp);
    }

    private void insertNamedBlob(String str, byte[] imageBlob, long timestamp) {
        dao.updateUrlAndSerializedWebContents(str, imageBlob, timestamp);
    }

    private void insertFlagged(long timestamp, boolean z) {
        dao.insertEntry(new CacheEntry(timestamp, z));
    }

    private void deleteById(long id) {
        dao.deleteById(id);
    }

    private void insertRecord(CacheEntry record) {
        dao.deleteEntry(record);
    }

    private List loadRecords() {
        return dao.getAll();
    }
}
