package app.db.favorites;

import V.D_2;
import V.u;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.C2$q;
import unnamed.p2$b;
import unnamed.p2$c;

/**
 * Reads and writes the dpad_nav table through hand-written SQL and column names.
 */
public final class DpadNavStore extends UrlVisitStore {
    private final u database;

    private final V.i_2 insertAdapter;

    private final D_2 deleteAdapter;

    public DpadNavStore(final u database) {
        this.database = database;
        this.insertAdapter = new V.i_2(database) {
            @Override
            public String e() {
                // OR REPLACE means a row that conflicts on a unique key is replaced instead of
                // failing the insert.
                return "INSERT OR REPLACE INTO `dpad_nav` (`urlStr`,`lastVisitedTimeMillis`) VALUES (?,?)";
            }

            @Override
            public void i(C2$q statement, Object entity) {
                bind(statement, (UrlVisit) entity);
            }

            public void bind(C2$q statement, UrlVisit urlVisit) {
                // A null url takes the d(1) call instead of c(1, ...), so it never reaches c.
                if (urlVisit.getUrl() == null) {
                    statement.d(1);
                } else {
                    statement.c(1, urlVisit.getUrl());
                }
                statement.Y(2, urlVisit.getLastVisitedTime());
            }
        };
        this.deleteAdapter = new D_2(database) {
            @Override
            public String e() {
                return "DELETE FROM dpad_nav WHERE urlStr = ?";
            }
        };
    }

    @Override
    public void insert(final UrlVisit urlVisit) {
        this.database.d();
        // K() runs only if the insert did not throw, while k() in finally runs in every case.
        this.database.e();
        try {
            this.insertAdapter.j(urlVisit);
            this.database.K();
        } finally {
            this.database.k();
        }
    }

    @Override
    public List getAll() {
        // Rows come back newest first by visit time.
        final V.x_2 sql = V.x_2.e("SELECT * FROM dpad_nav ORDER BY lastVisitedTimeMillis DESC", 0);
        this.database.d();
        List _result;
        final Cursor cursor = p2$c.b(this.database, sql, false, null);
        try {
            final int urlColumnIndex = p2$b.e(cursor, "urlStr");
            final int visitColumnIndex = p2$b.e(cursor, "lastVisitedTimeMillis");
            // The row count only sizes the list up front; the loop still reads until the cursor is
            // exhausted.
            final int capacity = cursor.getCount();
            _result = new ArrayList(capacity);
            while (cursor.moveToNext()) {
                final String url;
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
            cursor.close();
            sql.T();
        }
    }

    public static List emptyList() {
        // The returned list is immutable, so add or remove on it throws.
        return Collections.emptyList();
    }
}
