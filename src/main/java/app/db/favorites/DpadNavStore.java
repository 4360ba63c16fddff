/*
 * Stores URL visit records in the Room table dpad_nav as a UrlVisitStore. insert writes one
 * UrlVisit through a prepared INSERT OR REPLACE inside its own transaction. getAll reads every row
 * back, newest visit first, and builds a UrlVisit from each cursor row. Both go through the
 * RoomDatabase given to the constructor.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DpadNavStore extends UrlVisitStore {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertAdapter;

    private final SharedSQLiteStatement deleteAdapter;

    public DpadNavStore(final RoomDatabase database) {
        this.database = database;
        // Binds a UrlVisit's url to the first placeholder and its visit time to the second, and
        // reuses the compiled statement for each insert.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing one on a unique constraint
                // overwrites it instead of failing the insert.
                return "INSERT OR REPLACE INTO `dpad_nav` (`urlStr`,`lastVisitedTimeMillis`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (UrlVisit) entity);
            }

            public void bind(SupportSQLiteStatement statement, UrlVisit urlVisit) {
                // A null url takes the bindNull(1) call instead of bindString(1, ...), so it never
                // reaches bindString.
                if (urlVisit.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, urlVisit.getUrl());
                }
                statement.bindLong(2, urlVisit.getLastVisitedTime());
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dpad_nav WHERE urlStr = ?";
            }
        };
    }

    @Override
    public void insert(final UrlVisit urlVisit) {
        // Room throws here if the current thread is inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful() runs only if the insert did not throw, while endTransaction()
        // in finally runs in every case.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(urlVisit);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List getAll() {
        // The query has no placeholders, so it is acquired with zero bindings. The pooled query
        // object must be released, which the finally block does.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM dpad_nav ORDER BY lastVisitedTimeMillis DESC", 0);
        this.database.assertNotSuspendingTransaction();
        List _result;
        final Cursor cursor = DBUtil.query(this.database, sql, false, null);
        try {
            final int urlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "urlStr");
            final int visitColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastVisitedTimeMillis");
            final int capacity = cursor.getCount();
            _result = new ArrayList(capacity);
            while (cursor.moveToNext()) {
                final String url;
                // A NULL urlStr column becomes a null url rather than being read with getString.
                if (cursor.isNull(urlColumnIndex)) {
                    url = null;
                } else {
                    url = cursor.getString(urlColumnIndex);
                }
                final long timeVisit;
                timeVisit = cursor.getLong(visitColumnIndex);
                final UrlVisit item = new UrlVisit(url, timeVisit);
                _result.add(item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when reading a column
            // throws.
            cursor.close();
            sql.release();
        }
    }

    /**
     * Returns a shared immutable empty list, so adding to it throws UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
