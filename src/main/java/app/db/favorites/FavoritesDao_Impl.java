/*
 * Implements TabInfoStore over the favorites table of a RoomDatabase. The constructor sets up the
 * insert, delete and update adapters and two shared UPDATE statements once, and the write methods
 * run them inside a transaction. Reads acquire a pooled RoomSQLiteQuery per call and map each
 * cursor row to a TabInfo by column name. The three observe methods wrap their query in LiveData
 * from the invalidation tracker, which reruns the query whenever favorites changes. Each method
 * that runs SQL on the calling thread calls assertNotSuspendingTransaction() first.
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

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * In every write, beginTransaction() runs before the try, setTransactionSuccessful() runs only after
 * the statement returns, and endTransaction() runs in finally. A throwing write therefore skips
 * setTransactionSuccessful() but still reaches endTransaction().
 */
public final class FavoritesDao_Impl implements TabInfoStore {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTabInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTabInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTabInfo;

  /**
   * Each SharedSQLiteStatement keeps one compiled statement for reuse. Every acquire() below is
   * matched by a release() in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUrlQuery;

  private final SharedSQLiteStatement __preparedStmtOfShiftPositionsQuery;

  /**
   * Nothing is compiled here; each adapter and shared statement builds its SQL from createQuery()
   * when first acquired.
   */
  public FavoritesDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabInfo = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif stores NULL in uid when 0 is bound, and any other value as given. OR ABORT makes
        // a conflicting row throw, which skips setTransactionSuccessful() for the whole batch.
        return "INSERT OR ABORT INTO `favorites` (`uid`,`createdDate`,`updatedDate`,`title`,`url`,`position`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        // The binding slots follow the column list above: uid, createdDate, updatedDate, title,
        // url, position.
        final TabInfo value = (TabInfo) object;
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getCreatedAt());
        stmt.bindLong(3, value.getUpdatedAt());
        // A null title or url is stored as SQL NULL through bindNull rather than being passed to
        // bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        stmt.bindLong(6, value.getPosition());
      }
    };
    // Only uid is read from the TabInfo, so any object that carries the row's uid deletes that
    // row, whatever its other fields hold.
    this.__deletionAdapterOfTabInfo = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favorites` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        final TabInfo value = (TabInfo) object;
        // Rows are matched on uid, bound from getUid().
        stmt.bindLong(1, value.getUid());
      }
    };
    // updateAll runs this once per item. A TabInfo whose uid matches no row changes nothing and
    // raises no error.
    this.__updateAdapterOfTabInfo = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // The seven slots are six SET values, then the uid to match. Slots 1 and 7 both get
        // getUid(), so uid keeps its value.
        return "UPDATE OR ABORT `favorites` SET `uid` = ?,`createdDate` = ?,`updatedDate` = ?,`title` = ?,`url` = ?,`position` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        final TabInfo value = (TabInfo) object;
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getCreatedAt());
        stmt.bindLong(3, value.getUpdatedAt());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        stmt.bindLong(6, value.getPosition());
        stmt.bindLong(7, value.getUid());
      }
    };
    // The subquery keeps at most one uid. When several rows share the url, only one of them is
    // updated, and which one is not fixed.
    this.__preparedStmtOfUpdateUrlQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "UPDATE favorites SET title = ?, url = ? WHERE uid IN (SELECT uid FROM favorites WHERE url = ? LIMIT 0,1)";
        return query;
      }
    };
    // Slot 1 is the delta to add and slot 2 is the lowest position to move, the reverse of the
    // parameter order of shiftPositions.
    this.__preparedStmtOfShiftPositionsQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "UPDATE favorites SET position = position + ? WHERE uid IN (SELECT uid FROM favorites WHERE position >= ?)";
        return query;
      }
    };
  }

  /**
   * All items share one transaction. If any insert aborts, the rows inserted earlier in the same
   * call are rolled back by endTransaction().
   */
  @Override
  public void insertAll(TabInfo... bookmarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTabInfo.insert(bookmarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple applies the update to each item in turn inside the single transaction, and its
   * count of changed rows is discarded.
   */
  @Override
  public void updateAll(TabInfo... bookmarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTabInfo.handleMultiple(bookmarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFavorite(String url, String title, String newUrl) {
    __db.assertNotSuspendingTransaction();
    // No row is inserted when url matches nothing. title goes to slot 1, newUrl to slot 2, and
    // url is the match key in slot 3.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUrlQuery.acquire();
    int _argIndex = 1;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (newUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newUrl);
    }
    // url is compared with =, so a null url binds NULL, matches no row and leaves the table
    // unchanged.
    _argIndex = 3;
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
      // The statement is handed back after endTransaction(), even if executeUpdateDelete() throws.
      __preparedStmtOfUpdateUrlQuery.release(_stmt);
    }
  }

  @Override
  public int countFavorites() {
    final String _sql = "SELECT COUNT(*) FROM favorites";
    // COUNT(*) returns one row, read as an int from column 0; the 0 fallback covers a cursor with
    // no rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released in finally after the cursor closes, so it goes back to the
      // pool even when reading fails.
      _statement.release();
    }
  }

  @Override
  public TabInfo findByPosition(int position) {
    // With no ORDER BY, the row LIMIT 0,1 returns is not fixed when several rows share the
    // position. No match makes moveToFirst() false and returns null.
    final String _sql = "SELECT * FROM favorites WHERE position = ? LIMIT 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, position);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so getColumnIndexOrThrow throws IllegalArgumentException if
      // the result lacks any of them.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final TabInfo _result;
      if (_cursor.moveToFirst()) {
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        // The constructor takes title, url and position. uid and both timestamps are set
        // afterwards from their own columns.
        _result = new TabInfo(_tmpTitle,_tmpUrl,_tmpPosition);
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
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
  public LiveData observeCount() {
    final String _sql = "SELECT COUNT(*) FROM favorites";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query is acquired once here and reused by every rerun of call(). The tracker reruns it
    // each time favorites is invalidated, and the false argument runs it outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"favorites"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            // This returns Integer and yields null for an empty cursor, unlike countFavorites, which
            // returns 0.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is finalized, because the LiveData
      // may run it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteFavorite(TabInfo bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTabInfo.handle(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void shiftPositions(int from, int delta) {
    // For example, (2, -1) moves every row at position 2 or higher down by one.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfShiftPositionsQuery.acquire();
    int _argIndex = 1;
    // For example, with rows at positions 1, 2 and 3, shiftPositions(2, 1) binds 1 and then 2.
    // That leaves positions 1, 3 and 4, so position 2 is free.
    _stmt.bindLong(_argIndex, delta);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, from);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed; that count is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfShiftPositionsQuery.release(_stmt);
    }
  }

  @Override
  public LiveData observeAll() {
    // Rows come back sorted by ascending position. An empty table yields an empty list, not null.
    final String _sql = "SELECT * FROM favorites ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each rerun builds a fresh list from the same pooled query, so observers receive a new list
    // object on every change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"favorites"}, false, new Callable<List<TabInfo>>() {
      @Override
      public List<TabInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<TabInfo> _result = new ArrayList<TabInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TabInfo _item;
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new TabInfo(_tmpTitle,_tmpUrl,_tmpPosition);
            _item.setUid(_cursor.getInt(_cursorIndexOfUid));
            _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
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
  public LiveData observeByUrl(String url) {
    // url is bound once when the LiveData is created, so every rerun looks up the same url. A null
    // url matches nothing, so the LiveData emits null.
    final String _sql = "SELECT * FROM favorites WHERE url = ? LIMIT 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"favorites"}, false, new Callable<TabInfo>() {
      @Override
      public TabInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final TabInfo _result;
          // Only the first matching row is read, and which row that is is not fixed when several
          // rows share the url.
          if (_cursor.moveToFirst()) {
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _result = new TabInfo(_tmpTitle,_tmpUrl,_tmpPosition);
            _result.setUid(_cursor.getInt(_cursorIndexOfUid));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
          } else {
            _result = null;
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

  /**
   * Same lookup as observeByUrl, but run once on the calling thread. It returns null when no row
   * has the url, including when url is null.
   */
  @Override
  public TabInfo findByUrl(String url) {
    final String _sql = "SELECT * FROM favorites WHERE url = ? LIMIT 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final TabInfo _result;
      if (_cursor.moveToFirst()) {
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result = new TabInfo(_tmpTitle,_tmpUrl,_tmpPosition);
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Collections.emptyList() is immutable and shared, so a caller that adds to it gets
   * UnsupportedOperationException.
   */
  public static List<TabInfo> emptyFavorites() {
    return Collections.emptyList();
  }

  @Override
  public List<TabInfo> listRange(int from, int to) {
    // BETWEEN is inclusive at both ends. For example, (2, 5) returns positions 2 through 5, and
    // to below from returns none. The rows are not ordered.
    final String _sql = "SELECT * FROM favorites WHERE position BETWEEN ? AND ?";
    int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      // Each row becomes a TabInfo in cursor order, and no matching rows gives an empty list.
      final List<TabInfo> _result = new ArrayList<TabInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TabInfo _item;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new TabInfo(_tmpTitle,_tmpUrl,_tmpPosition);
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the RoomDatabase this DAO was constructed with.
   */
  static RoomDatabase getDatabase(FavoritesDao_Impl object){
    return object.__db;
  }
}
