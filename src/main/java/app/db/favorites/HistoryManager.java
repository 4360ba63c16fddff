/*
 * Manages favorites through one process-wide instance. The constructor has Dagger fill db and
 * executor, then takes the favorites store and builds the all-favorites LiveData once. Writes are
 * queued on the executor and run a private method that uses the store, while reads return the
 * store's LiveData directly. Position handling assumes favorites are numbered from 0 without gaps:
 * a new favorite goes at the end, a removal shifts later ones back by one, and a move shifts the
 * range between the old and new index before placing the moved item.
 */
package app.db.favorites;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.database.BrowserDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class HistoryManager {
    public BrowserDatabase db;
    public ExecutorService executor;

    private static HistoryManager ourInstance;

    private final LiveData<List<TabInfo>> allTabInfo;
    private final TabInfoStore dao;

    private HistoryManager(Context context) {
        // Injection must come first because db stays null until it fills the public fields that
        // the next line reads.
        BaseApp.getAppComponent(context).injectHistoryManager(this);
        dao = db.favoritesDao();
        // Built once and handed out by getFavorites every time, unlike getFavoriteCount, which asks the
        // store again on each call.
        allTabInfo = dao.observeAll();
    }

    public static void resetInstance() {
        // The next getInstance call builds and injects a fresh manager; callers that still hold
        // the old instance keep using it.
        ourInstance = null;
    }

    public static HistoryManager getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new HistoryManager(context);

        return ourInstance;
    }

    // Functions to run on executor

    private void deleteFavorite(TabInfo tabInfo) {
        deleteAndCloseGap(tabInfo);
    }

    private void deleteFavoriteByUrl(String url) {
        TabInfo tabInfo = dao.findByUrl(url);
        deleteAndCloseGap(tabInfo);
    }

    private void insertNewEntry(String title, String url) {
        // The current count becomes the new position. With favorites at 0 to 4, the new one gets
        // 5, the slot after the last.
        int position = dao.countFavorites();
        dao.insertAll(new TabInfo[]{new TabInfo(title, url, position)});
    }

    private void shiftPositions(int from, int to, int offset, int oldIndex, int newIndex) {
        List<TabInfo> moved = dao.listRange(from, to);
        for (int i = 0; i < moved.size(); i++) {
            TabInfo store = moved.get(i);
            store.setPosition(store.getPosition() + offset);
        }

        // This lookup runs before updateAll, so the store still has the moved item at oldIndex.
        // Looking it up after the shifted rows are saved could find a shifted row there instead.
        TabInfo store = dao.findByPosition(oldIndex);
        store.setPosition(newIndex);
        moved.add(store);
        dao.updateAll(moved.toArray(new TabInfo[0]));
    }

    private void updateEntry(String url, String title, String newUrl) {
        dao.updateFavorite(url, title, newUrl);
    }

    private void deleteAndCloseGap(TabInfo tabInfo) {
        // The position is read from the passed object, so deleting the row first does not lose it.
        dao.deleteFavorite(tabInfo);
        // Example: removing the favorite at position 2 asks the store to move positions from 3
        // onward by -1, closing the gap.
        dao.shiftPositions(tabInfo.getPosition() + 1, -1);
    }

    // Executor actions

    public void removeFavorite(TabInfo tabInfo) {
        executor.execute(() -> deleteFavorite(tabInfo));
    }

    public void removeFavoriteByUrl(String url) {
        executor.execute(() -> deleteFavoriteByUrl(url));
    }

    // Async queries

    public LiveData<List<TabInfo>> getFavorites() {
        return allTabInfo;
    }

    public LiveData<TabInfo> getFavoriteByUrl(String url) {
        return dao.observeByUrl(url);
    }

    public LiveData<Integer> getFavoriteCount() {
        return dao.observeCount();
    }

    public void addEntry(String title, String url) {
        executor.execute(() -> insertNewEntry(title, url));
    }

    public void moveEntry(int oldIdx, int newIdx) {
        // Example: moving 1 to 4 gives direction -1 over the range 2 to 4, so those items step
        // back to 1 to 3 and the moved item takes 4. Moving 4 to 1 gives direction 1 over 1 to 3,
        // so those items step forward to 2 to 4. Equal indexes return without queuing any work.
        int direction = 0;
        int rangeStart = 0;
        int rangeEnd = 0;

        if (oldIdx < newIdx) {
            direction = -1;
            rangeStart = oldIdx + 1;
            rangeEnd = newIdx;
        } else if (oldIdx > newIdx) {
            direction = 1;
            rangeStart = newIdx;
            rangeEnd = oldIdx - 1;
        } else {
            return;
        }

        // direction and the range bounds are reassigned above, and a lambda can only capture
        // effectively final locals, so each value is copied into a final local first.
        int finalOldIdx = oldIdx;
        int finalNewIdx = newIdx;
        int finalDirection = direction;
        int finalRangeStart = rangeStart;
        int finalRangeEnd = rangeEnd;
        executor.execute(() -> shiftPositions(finalRangeStart, finalRangeEnd, finalDirection, finalOldIdx, finalNewIdx));
    }

    public void replaceEntry(String url, String title, String newUrl) {
        executor.execute(() -> updateEntry(url, title, newUrl));
    }
}
