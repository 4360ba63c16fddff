/*
 * Implements HistoryDao over a Room database. The constructor prepares one insert adapter and six
 * reusable write statements. Each write binds its arguments, runs inside a transaction and
 * releases its statement in finally. The two list queries return LiveData that reruns the SQL
 * whenever the history table is invalidated. saveEntry wraps the base class logic in one outer
 * transaction, so the newest-row read, the insert or update, and the trim commit together.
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

import app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDaoImpl extends HistoryDao {
  private final RoomDatabase __db;

  // Binds a HistoryEntry into the insert statement; only insertEntry uses it.
  private final EntityInsertionAdapter __insertionAdapterOfHistoryEntry;

  // Each SharedSQLiteStatement compiles its query once and hands it out through acquire; release
  // returns it so the next call can reuse it instead of compiling again.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTitle;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVisitTime;

  private final SharedSQLiteStatement __preparedStmtOfSetHideFromFrequent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  public HistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntry = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0, the value of an entry whose uid was never set, into NULL, so
        // such entries are not stored with uid 0. OR ABORT makes a constraint conflict fail this
        // statement with an exception.
        return "INSERT OR ABORT INTO `history` (`uid`,`url`,`title`,`visitedTime`,`hideFromFrequent`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (HistoryEntry) value);
      }

      // Binds by position in the INSERT column order: uid, url, title, visitedTime,
      // hideFromFrequent. Null strings bind as SQL NULL.
      public void bind(SupportSQLiteStatement stmt, HistoryEntry value) {
        stmt.bindLong(1, value.getUid());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getVisitedTime());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0. getLatest reads any nonzero
        // value back as true.
        _tmp = value.isHideFromFrequent() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose uid belongs to a row with this URL, which means every stored
        // visit to the URL.
        final String _query = "DELETE FROM history WHERE uid IN (SELECT uid FROM history WHERE url = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE history SET title = ? WHERE url = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVisitTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE history SET visitedTime = ? WHERE visitedTime = (SELECT MAX(visitedTime) FROM history WHERE url = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfSetHideFromFrequent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE history SET hideFromFrequent = ? WHERE url = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the 5000 rows with the newest visitedTime and deletes the rest. With 5001 rows,
        // only the oldest one is removed.
        final String _query = "DELETE FROM history WHERE uid NOT IN (SELECT uid FROM history ORDER BY visitedTime DESC LIMIT 0,5000)";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    // Room's guard against running this blocking call inside a suspending transaction; it throws
    // in that case.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    // The delete commits only if setTransactionSuccessful runs. An exception skips that call, so
    // endTransaction rolls back, and the finally block still releases the statement for reuse.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void deleteByUrl(String url) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
    int _argIndex = 1;
    // A null URL binds SQL NULL, and url = NULL is never true in SQLite, so a null argument
    // deletes nothing. The same applies to the other URL-matched statements.
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUrl.release(_stmt);
    }
  }

  @Override
  protected HistoryEntry getLatest() {
    // Reads only the single newest row by visitedTime; if several rows share that time, any one of
    // them may come back.
    final String _sql = "SELECT * FROM history ORDER BY visitedTime DESC LIMIT 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because SELECT * does not fix their order; a missing column
      // throws.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfVisitedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "visitedTime");
      final int _cursorIndexOfHideFromFrequent = CursorUtil.getColumnIndexOrThrow(_cursor, "hideFromFrequent");
      final HistoryEntry _result;
      // An empty table leaves moveToFirst false, so the method returns null, which saveEntry
      // treats as a new visit.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final long _tmpVisitedTime;
        _tmpVisitedTime = _cursor.getLong(_cursorIndexOfVisitedTime);
        _result = new HistoryEntry(_tmpUrl,_tmpTitle,_tmpVisitedTime);
        // uid and the hidden flag are not constructor arguments, so they are set after
        // construction.
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        final boolean _tmpHideFromFrequent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHideFromFrequent);
        _tmpHideFromFrequent = _tmp != 0;
        _result.setHideFromFrequent(_tmpHideFromFrequent);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<FrequentEntry>> getFrequent(int limit, long startTime) {
    // Only rows inside the time window that are not hidden are grouped. A URL needs at least 3
    // such visits, and ties in count go to the more recently visited URL. Example: with startTime
    // set 45 days ago, a URL visited 3 times last week is kept with count 3, while a URL visited
    // twice is dropped. SQLite takes the bare uid and title from the row holding the MAX
    // visitedTime.
    final String _sql = "SELECT uid, url, title, MAX(visitedTime) as visitedTime, COUNT(uid) as count FROM (SELECT * FROM history WHERE visitedTime >= ? and hideFromFrequent == 0) GROUP BY url HAVING count >= 3 ORDER BY count DESC, visitedTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // The LiveData reruns the callable whenever the history table is invalidated and reuses the
    // statement bound here, so limit and startTime stay as first given.
    return __db.getInvalidationTracker().createLiveData(new String[]{"history"}, false, new Callable<List<FrequentEntry>>() {
      @Override
      public List<FrequentEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by position 0 to 4, which must follow the SELECT order: uid, url,
          // title, visitedTime, count.
          final List<FrequentEntry> _result = new ArrayList<FrequentEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FrequentEntry _item;
            _item = new FrequentEntry();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(0);
            _item.setUid(_tmpUid);
            final String _tmpUrl;
            if (_cursor.isNull(1)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(1);
            }
            _item.setUrl(_tmpUrl);
            final String _tmpTitle;
            if (_cursor.isNull(2)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(2);
            }
            _item.setTitle(_tmpTitle);
            final long _tmpVisitedTime;
            _tmpVisitedTime = _cursor.getLong(3);
            _item.setVisitedTime(_tmpVisitedTime);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(4);
            _item.setCount(_tmpCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<HistorySite>> getRecent(int count) {
    // Groups by URL so that each site appears once with its newest visit time, newest first, up to
    // count rows. SQLite takes the bare uid and title from the row holding that MAX.
    final String _sql = "SELECT uid, url, title, MAX(visitedTime) as visitedTime FROM history GROUP BY url ORDER BY visitedTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return __db.getInvalidationTracker().createLiveData(new String[]{"history"}, false, new Callable<List<HistorySite>>() {
      @Override
      public List<HistorySite> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<HistorySite> _result = new ArrayList<HistorySite>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistorySite _item;
            _item = new HistorySite();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(0);
            _item.setUid(_tmpUid);
            final String _tmpUrl;
            if (_cursor.isNull(1)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(1);
            }
            _item.setUrl(_tmpUrl);
            final String _tmpTitle;
            if (_cursor.isNull(2)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(2);
            }
            _item.setTitle(_tmpTitle);
            final long _tmpVisitedTime;
            _tmpVisitedTime = _cursor.getLong(3);
            _item.setVisitedTime(_tmpVisitedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void setHideFromFrequent(String url, boolean hide) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetHideFromFrequent.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The flag is written as 1 or 0, which getFrequent's hideFromFrequent == 0 filter reads. Only
    // rows already stored for the URL change; visits saved later start with the flag false.
    _tmp = hide ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetHideFromFrequent.release(_stmt);
    }
  }

  @Override
  protected void insertEntry(HistoryEntry entry) {
    __db.assertNotSuspendingTransaction();
    // The Room insert runs inside this transaction. When saveEntry calls this method, the
    // transaction nests inside the outer one and commits only with it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryEntry.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void deleteOld() {
    // saveEntry calls this right after each insert, so every new row it adds is followed by a trim
    // to 5000 rows.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOld.release(_stmt);
    }
  }

  @Override
  protected void updateVisitTime(String url, long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisitTime.acquire();
    int _argIndex = 1;
    // Binds the time first and the URL second, in the order the placeholders appear in the UPDATE.
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVisitTime.release(_stmt);
    }
  }

  @Override
  public void updateTitle(String url, String title) {
    // Renames every stored visit of the URL, not only the newest one.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTitle.acquire();
    int _argIndex = 1;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTitle.release(_stmt);
    }
  }

  @Override
  public void saveEntry(HistoryEntry entry, EventTracker eventTracker) {
    // Runs getLatest, insertEntry or updateVisitTime, and deleteOld in one transaction; the inner
    // transactions nest inside it. If any step, or the page-view logging inside it, throws,
    // nothing is committed.
    __db.beginTransaction();
    try {
      super.saveEntry(entry, eventTracker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because the DAO needs no Room type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
