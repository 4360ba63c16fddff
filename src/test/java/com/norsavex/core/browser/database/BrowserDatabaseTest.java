/*
 * Exercises the app's Room database through its DAOs and the controllers that wrap them, opening
 * it with the same migration chain the app uses. Each test calls open(), which keeps the database
 * in a field so tearDown can close it. Every read runs on one single-thread executor that the
 * controllers under test are also given. Raw SQL checks go through rows, which flattens each
 * result row into a "text@number" string for list comparison. The migration test writes an old
 * schema to the database file by hand, so Room upgrades it when open() runs.
 */
package com.norsavex.core.browser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.room.Room;

import app.analytics.BrowserListener;
import app.analytics.EventTracker;
import app.db.favorites.CacheEntry;
import app.db.favorites.HistoryController;
import app.db.favorites.TabInfo;
import app.db.favorites.TabInfoRepository;
import app.db.favorites.TabInfoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared with HistoryController and TabInfoRepository, so a task submitted through onExecutor
     * runs only after any work they have already queued here.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private BrowserDatabase database;

    @After
    public void tearDown() {
        executor.shutdown();
        database.close();
    }

    // Built the way BrowserDatabaseModule.provideBrowserDatabase builds it.
    private BrowserDatabase open() {
        database = Room.databaseBuilder(context, BrowserDatabase.class, "browser-database")
                .addMigrations(BrowserDatabase.MIGRATION_1_2, BrowserDatabase.MIGRATION_2_3,
                        BrowserDatabase.MIGRATION_3_4, BrowserDatabase.MIGRATION_4_5,
                        BrowserDatabase.MIGRATION_5_6)
                .build();
        return database;
    }

    // Room refuses queries on the main thread, so reads run on the executor like the app's.
    private <T> T onExecutor(Callable<T> task) throws Exception {
        // get() blocks the test thread until the task ends and rethrows any failure wrapped in an
        // ExecutionException.
        return executor.submit(task).get();
    }

    private List<String> rows(String sql) throws Exception {
        return onExecutor(() -> {
            List<String> rows = new ArrayList<>();
            try (Cursor cursor = database.query(sql, null)) {
                while (cursor.moveToNext()) {
                    rows.add(cursor.getString(0) + "@" + cursor.getLong(1));
                }
            }
            return rows;
        });
    }

    @Test
    public void storesAndReadsAFavorite() throws Exception {
        TabInfoStore favorites = open().favoritesDao();
        // Insert and lookup share one task, so the lookup sees the row just written.
        TabInfo found = onExecutor(() -> {
            favorites.insertAll(new TabInfo("Example", "https://example.com/", 3));
            return favorites.findByUrl("https://example.com/");
        });
        assertEquals("Example", found.getTitle());
        assertEquals(3, found.getPosition());
        assertEquals(1, (int) onExecutor(favorites::countFavorites));
    }

    @Test
    public void aRepeatVisitOnlyRefreshesTheNewestRow() throws Exception {
        List<String> events = new ArrayList<>();
        // The listener records each event as key plus the link_url extra, which is what the last
        // assertion compares.
        EventTracker tracker = new EventTracker(new BrowserListener() {
            @Override
            public void onEvent(String key, Bundle extras) {
                events.add(key + ":" + extras.getString("link_url"));
            }
        }, context, true);
        HistoryController history = new HistoryController(open().historyDao(), executor, tracker);
        history.addVisit("https://a.example/", "A", 1000L);
        history.addVisit("https://a.example/", "A", 2000L);
        history.addVisit("https://b.example/", "B", 3000L);

        // Three visits leave two rows: the repeat visit to a.example moved its row's time from
        // 1000 to 2000 instead of adding a second row.
        assertEquals(List.of("https://a.example/@2000", "https://b.example/@3000"),
                rows("SELECT url, visitedTime FROM history ORDER BY visitedTime"));
        // Two events for three visits, so the repeat visit is not reported again, and link_url
        // carries only the host, not the full URL.
        assertEquals(List.of("page_view:a.example", "page_view:b.example"), events);
    }

    @Test
    public void savesATab() throws Exception {
        TabInfoRepository tabs = new TabInfoRepository(open().tabInfoDao(), executor);
        // The test reads the tab back straight after this async insert, with no wait in between,
        // and expects it to be there.
        tabs.insertTabAsync(1234L, true);

        // The list is raw, so the element is cast to CacheEntry below.
        List saved = tabs.getAllTabs();
        assertEquals(1, saved.size());
        CacheEntry tab = (CacheEntry) saved.get(0);
        assertEquals(1234L, tab.getCreatedTime());
        assertTrue(tab.isPrivateTab());
    }

    /**
     * Builds the schema as it stood at version 3 in the file Room will open, so open() must run
     * MIGRATION_3_4 and MIGRATION_4_5 and MIGRATION_5_6 on real data.
     */
    @Test
    public void migratingFromVersion3KeepsHistory() throws Exception {
        File file = context.getDatabasePath("browser-database");
        file.getParentFile().mkdirs();
        // try-with-resources closes this handle before Room opens the same file.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            old.execSQL("CREATE TABLE `favorites` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `position` INTEGER NOT NULL)");
            old.execSQL("CREATE TABLE `history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `title` TEXT, `visitedTime` INTEGER NOT NULL)");
            old.execSQL("CREATE TABLE `openGraphInfo` (`url` TEXT NOT NULL, `imageUrl` TEXT, `cachedImagePath` TEXT, `lastFetchAttempt` INTEGER NOT NULL, PRIMARY KEY(`url`))");
            old.execSQL("CREATE TABLE `configuration` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, `key` TEXT, `value` TEXT, `invalidated` INTEGER NOT NULL)");
            old.execSQL("INSERT INTO history (url, title, visitedTime) VALUES (?, ?, ?)",
                    new Object[] {"https://kept.example/", "Kept", 500L});
            // setVersion writes SQLite's user_version, which Room reads to choose the first
            // migration to run.
            old.setVersion(3);
        }

        open();
        // The old row survives, and hideFromFrequent, which the version-3 table lacked, reads as
        // 0.
        assertEquals(List.of("https://kept.example/@0"),
                rows("SELECT url, hideFromFrequent FROM history"));
        // The dpad_nav table exists after migrating and starts empty.
        assertEquals(List.of(), rows("SELECT urlStr, lastVisitedTimeMillis FROM dpad_nav"));
    }
}
