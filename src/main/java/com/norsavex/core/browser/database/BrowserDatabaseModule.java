/*
 * Wires up the browser database and its data-access objects. One method opens the Room database
 * with all five migrations, others take DAOs from it, and the repository methods pair a DAO with
 * an executor. Build order follows from the parameters: first the database, then DAOs from it,
 * then repositories from a DAO plus an executor.
 */
package com.norsavex.core.browser.database;

import app.analytics.EventTracker;
import app.db.favorites.CacheDao;
import app.db.favorites.HistoryController;
import app.db.favorites.HistoryDao;
import app.db.favorites.OpenGraphDao;
import app.db.favorites.OpenGraphRepository;
import app.db.favorites.TabInfoRepository;
import app.db.favorites.UrlCache;
import app.db.favorites.UrlVisitStore;

import androidx.room.Room;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BrowserDatabaseModule {
    /**
     * Using the application context keeps the database from holding a shorter-lived context alive;
     * "browser-database" is the file name. Room fails to open a stored version that no chain of
     * these migrations carries to the current version.
     */
    public BrowserDatabase provideBrowserDatabase(Context appContext) {
        return (BrowserDatabase) Room.databaseBuilder(
                appContext.getApplicationContext(),
                BrowserDatabase.class,
                "browser-database"
        ).addMigrations(
                BrowserDatabase.MIGRATION_1_2,
                BrowserDatabase.MIGRATION_2_3,
                BrowserDatabase.MIGRATION_3_4,
                BrowserDatabase.MIGRATION_4_5,
                BrowserDatabase.MIGRATION_5_6
        ).build();
    }

    /**
     * Each call returns a new single-thread executor. Repositories given the same instance run
     * their tasks one at a time, in submission order.
     */
    public ExecutorService provideExecutorService() {
        return Executors.newSingleThreadExecutor();
    }

    public HistoryDao provideHistoryDao(BrowserDatabase database, Context context) {
        return database.historyDao();
    }

    public HistoryController provideHistoryController(HistoryDao dao, ExecutorService executorService, Context context, EventTracker eventTracker) {
        return new HistoryController(dao, executorService, eventTracker);
    }

    public OpenGraphDao provideOpenGraphDao(BrowserDatabase database) {
        return database.openGraphInfoDao();
    }

    public OpenGraphRepository provideOpenGraphRepository(OpenGraphDao dao, ExecutorService executorService) {
        return new OpenGraphRepository(dao, executorService);
    }

    public CacheDao provideCacheDao(BrowserDatabase database) {
        return database.tabInfoDao();
    }

    public TabInfoRepository provideTabInfoRepository(CacheDao dao, ExecutorService executorService) {
        return new TabInfoRepository(dao, executorService);
    }

    public UrlVisitStore provideUrlVisitStore(BrowserDatabase database) { return database.dpadNavDao(); }

    public UrlCache provideUrlCache(UrlVisitStore dao, ExecutorService executorService) {
        return new UrlCache(dao, executorService);
    }
}
