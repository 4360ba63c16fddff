/*
 * Stores and edits tab rows in the tabinfo table through Room, implementing the abstract
 * operations of CacheDao. Every write runs in its own database transaction on the calling thread.
 * The single-column updates and the bulk delete pick rows by createdTime, so createdTime acts as
 * the row key for those calls, while deleteEntry goes by uid. getAll reads every row back in
 * createdTime order, with favicon and serialized web contents carried as blobs and the two flags
 * as 1 or 0.
 */
package app.db.favorites;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TabInfoDaoImpl extends CacheDao {
    private final RoomDatabase database;
    /**
     * Deletes by uid only; the other fields of the passed entry are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<CacheEntry> deleteAdapter;
    /**
     * This and the other SharedSQLiteStatement fields are shared across calls; each method
     * acquires one, binds it and releases it in finally.
     */
    private final SharedSQLiteStatement deleteByCreatedTimeStatement;
    private final EntityInsertionAdapter<CacheEntry> insertAdapter;
    private final SharedSQLiteStatement updateBhsStatement;
    private final SharedSQLiteStatement updateCreatedTimeStatement;
    private final SharedSQLiteStatement updateFaviconStatement;
    private final SharedSQLiteStatement updateLastVisitedStatement;
    private final SharedSQLiteStatement updateSerializedStatement;
    private final SharedSQLiteStatement updateTitleStatement;
    private final SharedSQLiteStatement updateUrlAndSerializedStatement;
    private final SharedSQLiteStatement updateUrlStatement;

    public TabInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CacheEntry>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds a uid of 0 as NULL; OR ABORT makes a constraint failure abort
                // the statement with an error.
                return "INSERT OR ABORT INTO `tabinfo` (`uid`,`createdTime`,`lastVisitedTime`,`isBHS`,`isPrivate`,`url`,`title`,`favicon`,`serializedWebContents`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CacheEntry cacheEntry) {
                // Bind positions follow the column list above.
                statement.bindLong(1, cacheEntry.getUid());
                statement.bindLong(2, cacheEntry.getCreatedTime());
                statement.bindLong(3, cacheEntry.getLastVisitedTime());
                // Both flags are stored as 1 or 0, and getAll maps any nonzero value back to true.
                statement.bindLong(4, cacheEntry.isBhs() ? 1L : 0L);
                statement.bindLong(5, cacheEntry.isPrivateTab() ? 1L : 0L);
                if (cacheEntry.getUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, cacheEntry.getUrl());
                }
                if (cacheEntry.getTitle() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, cacheEntry.getTitle());
                }
                if (cacheEntry.getFavicon() == null) {
                    statement.bindNull(8);
                } else {
                    // Blobs are bound as given; a null array is written as SQL NULL rather than as
                    // an empty blob.
                    statement.bindBlob(8, cacheEntry.getFavicon());
                }
                if (cacheEntry.getSerializedWebContents() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindBlob(9, cacheEntry.getSerializedWebContents());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CacheEntry>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tabinfo` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CacheEntry cacheEntry) {
                // Deletion matches the uid column, which is filled from getUid().
                statement.bindLong(1, cacheEntry.getUid());
            }
        };
        this.updateCreatedTimeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches on the old createdTime, so every row sharing that value gets the new
                // one; afterwards those rows can be addressed only by the new value.
                return "UPDATE tabinfo SET createdTime= ? WHERE createdTime= ?";
            }
        };
        this.updateLastVisitedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // This and the single-column updates below change every row whose createdTime
                // equals the last argument, and no row if none has it.
                return "UPDATE tabinfo SET lastVisitedTime= ? WHERE createdTime= ?";
            }
        };
        this.updateUrlStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tabinfo SET url= ? WHERE createdTime= ?";
            }
        };
        this.updateTitleStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tabinfo SET title= ? WHERE createdTime= ?";
            }
        };
        this.updateBhsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tabinfo SET isBHS= ? WHERE createdTime= ?";
            }
        };
        this.updateFaviconStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tabinfo SET favicon= ? WHERE createdTime= ?";
            }
        };
        this.updateSerializedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tabinfo SET serializedWebContents= ? WHERE createdTime= ?";
            }
        };
        this.updateUrlAndSerializedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Three placeholders, bound in this order: url, serializedWebContents, then
                // createdTime.
                return "UPDATE tabinfo SET url= ?, serializedWebContents= ? WHERE createdTime= ?";
            }
        };
        this.deleteByCreatedTimeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes all rows with the given createdTime in one statement.
                return "DELETE FROM tabinfo WHERE createdTime= ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every column maps to a long, a string or a blob.
        return Collections.emptyList();
    }

    @Override
    protected void deleteByCreatedTime(long createdTime) {
        // Fails fast when called inside a suspending transaction, because the work below blocks
        // the thread.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByCreatedTimeStatement.acquire();
        // The count of deleted rows is not returned, so a createdTime with no row passes silently.
        statement.bindLong(1, createdTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction, inside finally, so the statement is returned even
            // when the delete throws.
            this.deleteByCreatedTimeStatement.release(statement);
        }
    }

    @Override
    protected void deleteEntry(CacheEntry cacheEntry) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the entry's uid; an entry with no stored row deletes nothing and raises
            // no error.
            this.deleteAdapter.handle(cacheEntry);
            this.database.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful did not run, endTransaction rolls the delete back.
            this.database.endTransaction();
        }
    }

    @Override
    protected List<CacheEntry> getAll() {
        // No bind arguments; the ORDER BY puts the oldest-created tab first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tabinfo ORDER BY createdTime ASC", 0);
        this.database.assertNotSuspendingTransaction();
        // Runs outside a transaction, and the cursor is not copied.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Indices are resolved by column name, so the order of the SELECT * columns does not
            // matter; a missing column throws.
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdTime");
            int lastVisitedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastVisitedTime");
            int bhsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBHS");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isPrivate");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int faviconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favicon");
            int serializedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serializedWebContents");
            // Sized to the row count up front; an empty table yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // createdTime and the private flag go through the constructor; the remaining
                // fields are applied through setters after it.
                CacheEntry cacheEntry = new CacheEntry(cursor.getLong(createdTimeIndex), cursor.getInt(privateIndex) != 0);
                cacheEntry.setUid(cursor.getInt(uidIndex));
                cacheEntry.setLastVisitedTime(cursor.getLong(lastVisitedTimeIndex));
                // Any nonzero isBHS maps to true: a stored 2 leaves bhs at 1 and sets true, while
                // a stored 0 sets false.
                int bhs = 1;
                if (cursor.getInt(bhsIndex) == 0) {
                    bhs = 0;
                }
                cacheEntry.setBhs(bhs != 0);
                // NULL columns come back as null rather than as empty strings or arrays.
                cacheEntry.setUrl(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex));
                cacheEntry.setTitle(cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex));
                cacheEntry.setFavicon(cursor.isNull(faviconIndex) ? null : cursor.getBlob(faviconIndex));
                cacheEntry.setSerializedWebContents(cursor.isNull(serializedIndex) ? null : cursor.getBlob(serializedIndex));
                arrayList.add(cacheEntry);
            }
            return arrayList;
        } finally {
            cursor.close();
            // The query is released only after the cursor is closed, inside finally, so both
            // happen even if a row fails to map.
            query.release();
        }
    }

    @Override
    protected void insertEntry(CacheEntry cacheEntry) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A uid of 0 on the entry is bound as NULL by the insert SQL.
            this.insertAdapter.insert(cacheEntry);
            // Marked successful only after the insert returns; a failure leaves the transaction to
            // roll back in endTransaction.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected void updateCreatedTime(long newCreatedTime, long createdTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateCreatedTimeStatement.acquire();
        // The new value binds first and the current one second. Example: updateCreatedTime(200,
        // 100) changes every row with createdTime 100 to 200, and later updates for those rows
        // must then pass 200.
        statement.bindLong(1, newCreatedTime);
        statement.bindLong(2, createdTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateCreatedTimeStatement.release(statement);
        }
    }

    @Override
    protected void updateIsBhs(boolean bhs, long createdTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateBhsStatement.acquire();
        // true binds as 1 and false as 0, the form getAll reads back.
        statement.bindLong(1, bhs ? 1L : 0L);
        statement.bindLong(2, createdTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateBhsStatement.release(statement);
        }
    }

    @Override
    protected void updateFavicon(byte[] favicon, long createdTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateFaviconStatement.acquire();
        // A null favicon clears the column to NULL.
        if (favicon == null) {
            statement.bindNull(1);
        } else {
            statement.bindBlob(1, favicon);
        }
        statement.bindLong(2, createdTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateFaviconStatement.release(statement);
        }
    }

    @Override
    protected void updateUrlAndSerializedWebContents(String url, byte[] serializedWebContents, long createdTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateUrlAndSerializedStatement.acquire();
        // url and contents are written in one statement, so both change together or, if it fails,
        // neither does.
        if (url == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, url);
        }
        if (serializedWebContents == null) {
            statement.bindNull(2);
        } else {
            statement.bindBlob(2, serializedWebContents);
        }
        // createdTime binds third, after the two SET values.
        statement.bindLong(3, createdTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateUrlAndSerializedStatement.release(statement);
        }
    }

    @Override
    protected void updateLastVisitedTime(long lastVisitedTime, long createdTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateLastVisitedStatement.acquire();
        // lastVisitedTime is the new value and createdTime picks the rows; if no row matches, the
        // table is left unchanged.
        statement.bindLong(1, lastVisitedTime);
        statement.bindLong(2, createdTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateLastVisitedStatement.release(statement);
        }
    }

    @Override
    protected void updateSerializedWebContents(byte[] serializedWebContents, long createdTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateSerializedStatement.acquire();
        // A null array clears the stored contents to NULL.
        if (serializedWebContents == null) {
            statement.bindNull(1);
        } else {
            statement.bindBlob(1, serializedWebContents);
        }
        statement.bindLong(2, createdTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateSerializedStatement.release(statement);
        }
    }

    @Override
    protected void updateTitle(String title, long createdTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateTitleStatement.acquire();
        // A null title is stored as NULL, which getAll reads back as null.
        if (title == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, title);
        }
        statement.bindLong(2, createdTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends, even when the update throws.
            this.updateTitleStatement.release(statement);
        }
    }
}
