/*
 * Runs the setting queries against the configuration table through Room. Inserts and value updates
 * execute in a database transaction on the calling thread. getByKey instead returns LiveData whose
 * callable reruns the lookup whenever Room's invalidation tracker reports a change to that table.
 * Rows are found by key, and both the lookup and the update touch only the first matching row.
 */
package app.db.favorites;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ConfigurationDaoImpl implements ConfigurationDao {
    private final RoomDatabase database;
    /**
     * Built once in the constructor; binds a Configuration2 into the six placeholders in column
     * order.
     */
    private final EntityInsertionAdapter<Configuration2> insertAdapter;
    /**
     * One shared compiled UPDATE statement, acquired and released around each updateValue call.
     */
    private final SharedSQLiteStatement updateValueAdapter;

    public ConfigurationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Configuration2>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds a uid of 0 as NULL; with OR ABORT, a constraint failure
                // aborts the statement and raises an error.
                return "INSERT OR ABORT INTO `configuration` (`uid`,`createdDate`,`updatedDate`,`key`,`value`,`invalidated`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Configuration2 configuration2) {
                statement.bindLong(1, configuration2.getUid());
                statement.bindLong(2, configuration2.getCreatedDate());
                statement.bindLong(3, configuration2.getUpdatedDate());
                if (configuration2.getKey() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, configuration2.getKey());
                }
                if (configuration2.getValue() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, configuration2.getValue());
                }
                statement.bindLong(6, configuration2.isInvalidated() ? 1L : 0L);
            }
        };
        this.updateValueAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The subquery picks at most one uid for the key, so only the first matching row
                // changes; if no row has the key, nothing is updated.
                return "UPDATE configuration SET value = ?, invalidated = ?, updatedDate = ? WHERE uid IN (SELECT uid FROM configuration WHERE key = ? LIMIT 0,1)";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, because every column is bound as a long, a string or
        // null.
        return Collections.emptyList();
    }

    @Override
    public void insert(Configuration2... configurations) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All rows go in one transaction. setTransactionSuccessful comes after insert, so a
            // failure on any row leaves the transaction unmarked.
            this.insertAdapter.insert(configurations);
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise the rows
            // inserted so far are rolled back.
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<Configuration2> getByKey(String key) {
        // Acquired once per getByKey call and reused by every rerun of the callable, so it is not
        // released after each query.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM configuration WHERE key = ? LIMIT 0,1", 1);
        if (key == null) {
            // A null key is bound as NULL, and key = NULL matches no row in SQL, so the LiveData
            // then yields null.
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        // Observes only the configuration table; the false argument means the callable is not
        // wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"configuration"}, false, new Callable<Configuration2>() {
            // Releases the bound query once this callable is garbage collected.
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public Configuration2 call() {
                Configuration2 configuration2;
                Cursor cursor = DBUtil.query(ConfigurationDaoImpl.this.database, query, false, null);
                try {
                    // Column positions are looked up by name, so the column order of SELECT * does
                    // not matter; a missing column throws.
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int createdDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdDate");
                    int updatedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatedDate");
                    int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                    int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                    int invalidatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "invalidated");
                    if (cursor.moveToFirst()) {
                        // The constructor stamps the current time, so the stored dates have to be
                        // set after it, not before.
                        configuration2 = new Configuration2(cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex), cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex), cursor.getInt(invalidatedIndex) != 0);
                        configuration2.setUid(cursor.getInt(uidIndex));
                        configuration2.setCreatedDate(cursor.getLong(createdDateIndex));
                        configuration2.setUpdatedDate(cursor.getLong(updatedDateIndex));
                    } else {
                        // No row has the key, so observers receive null.
                        configuration2 = null;
                    }
                    return configuration2;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public void updateValue(String key, String value, boolean invalidated, long updatedDate) {
        this.database.assertNotSuspendingTransaction();
        // Binding order follows the SQL: value, invalidated and updatedDate, then the key in the
        // subquery.
        SupportSQLiteStatement statement = this.updateValueAdapter.acquire();
        if (value == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value);
        }
        statement.bindLong(2, invalidated ? 1L : 0L);
        statement.bindLong(3, updatedDate);
        if (key == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, key);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends, inside finally, so the shared statement is
            // returned even when the update throws.
            this.updateValueAdapter.release(statement);
        }
    }
}
