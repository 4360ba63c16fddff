/*
 * Declares the browser's Room database. Six abstract accessors hand out DAOs for history, Open
 * Graph data, tab info, configuration, URL visits and favorites. Five static migrations step an
 * installed schema from version 1 up to 6. Room applies them as a chain, so a version-3 database
 * runs MIGRATION_3_4, then 4_5, then 5_6. Each migration runs raw SQL that must leave its tables
 * in the shape checked when the database opens.
 */
package com.norsavex.core.browser.database;

import app.db.favorites.CacheDao;
import app.db.favorites.ConfigurationDao;
import app.db.favorites.HistoryDao;
import app.db.favorites.OpenGraphDao;
import app.db.favorites.TabInfoStore;
import app.db.favorites.UrlVisitStore;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Subclassed by BrowserDatabase_Impl, which creates each DAO lazily and builds the version-6
 * schema directly for new installs.
 */
public abstract class BrowserDatabase extends RoomDatabase {
    public abstract HistoryDao historyDao();

    public abstract OpenGraphDao openGraphInfoDao();

    public abstract CacheDao tabInfoDao();

    public abstract ConfigurationDao configurationDao();

    public abstract UrlVisitStore dpadNavDao();
    
    public abstract TabInfoStore favoritesDao();

    /**
     * Adds the configuration table with the same six columns that a fresh install creates, so a
     * database migrated from version 1 passes validation.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE `configuration` " +
                            "(`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`createdDate` INTEGER NOT NULL, " +
                            "`updatedDate` INTEGER NOT NULL, " +
                            "`key` TEXT, " +
                            "`value` TEXT, " +
                            "`invalidated` INTEGER NOT NULL)"
            );
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // IF EXISTS lets this step succeed whether or not these older tables were ever
            // created.
            database.execSQL("DROP TABLE IF EXISTS 'frequents'");
            database.execSQL("DROP TABLE IF EXISTS 'recents'");
            database.execSQL("DROP TABLE IF EXISTS 'frequents_deleted'");
            // History is created here without hideFromFrequent; MIGRATION_3_4 adds that column
            // next.
            database.execSQL(
                    "CREATE TABLE `history` " +
                            "(`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`url` TEXT, " +
                            "`title` TEXT, " +
                            "`visitedTime` INTEGER NOT NULL)"
            );
        }
    };

    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a default is given, so DEFAULT 0
            // fills the column for every existing history row.
            database.execSQL(
                    "ALTER TABLE `history` ADD COLUMN hideFromFrequent INTEGER DEFAULT 0 NOT NULL"
            );
        }
    };

    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Matches the tabinfo statement used for fresh installs, column for column.
            database.execSQL(
                    "CREATE TABLE `tabinfo` " +
                            "(`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`createdTime` INTEGER NOT NULL, " +
                            "`lastVisitedTime` INTEGER NOT NULL, " +
                            "`isBHS` INTEGER NOT NULL, " +
                            "`isPrivate` INTEGER NOT NULL, " +
                            "`url` TEXT, " +
                            "`title` TEXT, " +
                            "`favicon` BLOB, " +
                            "`serializedWebContents` BLOB)"
            );
        }
    };

    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // urlStr is the primary key, so the table holds at most one row per URL string.
            database.execSQL(
                    "CREATE TABLE `dpad_nav` (`urlStr` TEXT PRIMARY KEY NOT NULL, `lastVisitedTimeMillis` INTEGER NOT NULL)"
            );
        }
    };
}
