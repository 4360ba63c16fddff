package app.db.favorites;

import V.D_2;
import V.u;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.C2$q;
import unnamed.p2$b;
import unnamed.p2$c;

/**
 * In every write, e() runs before the try, K() runs only after the statement returns, and k() runs
 * in finally. A throwing write therefore skips K() but still reaches k().
 */
public final class FavoritesDao_Impl implements TabInfoStore {
  private final u __db;

  private final V.i_2 __insertionAdapterOfTabInfo;

  private final V.h_2 __deletionAdapterOfTabInfo;

  private final V.h_2 __updateAdapterOfTabInfo;

  private final D_2 __preparedStmtOfUpdateUrlQuery;

  private final D_2 __preparedStmtOfShiftPositionsQuery;

  public FavoritesDao_Impl(final u __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabInfo = new V.i_2(__db) {
      @Override
      public String e() {
        // nullif stores NULL in uid when 0 is bound, and any other value as given. OR ABORT makes
        // a conflicting row throw, which skips K() for the whole batch.
        return "INSERT OR ABORT INTO `favorites` (`uid`,`createdDate`,`updatedDate`,`title`,`url`,`position`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void i(C2$q stmt, Object object) {
        final TabInfo value = (TabInfo) object;
        // Slot 1 (uid) takes getPosition() and slot 6 (position) takes getRank(). Reads map them
        // back the same way.
        stmt.Y(1, value.getPosition());
        stmt.Y(2, value.getCreatedAt());
        stmt.Y(3, value.getUpdatedAt());
        if (value.getTitle() == null) {
          stmt.d(4);
        } else {
          stmt.c(4, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.d(5);
        } else {
          stmt.c(5, value.getUrl());
        }
        stmt.Y(6, value.getRank());
      }
    };
    this.__deletionAdapterOfTabInfo = new V.h_2(__db) {
      @Override
      public String e() {
        return "DELETE FROM `favorites` WHERE `uid` = ?";
      }

      @Override
      public void i(C2$q stmt, Object object) {
        final TabInfo value = (TabInfo) object;
        // Rows are matched on uid, bound from getPosition().
        stmt.Y(1, value.getPosition());
      }
    };
    this.__updateAdapterOfTabInfo = new V.h_2(__db) {
      @Override
      public String e() {
        // The seven slots are six SET values, then the uid to match. Slots 1 and 7 both get
        // getPosition(), so uid keeps its value.
        return "UPDATE OR ABORT `favorites` SET `uid` = ?,`createdDate` = ?,`updatedDate` = ?,`title` = ?,`url` = ?,`position` = ? WHERE `uid` = ?";
      }

      @Override
      public void i(C2$q stmt, Object object) {
        final TabInfo value = (TabInfo) object;
        stmt.Y(1, value.getPosition());
        stmt.Y(2, value.getCreatedAt());
        stmt.Y(3, value.getUpdatedAt());
        if (value.getTitle() == null) {
          stmt.d(4);
        } else {
          stmt.c(4, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.d(5);
        } else {
          stmt.c(5, value.getUrl());
        }
        stmt.Y(6, value.getRank());
        stmt.Y(7, value.getPosition());
      }
    };
    this.__preparedStmtOfUpdateUrlQuery = new D_2(__db) {
      @Override
      public String e() {
        // Only one row whose url equals the third argument is changed. With no match, or a NULL
        // url, nothing is updated.
        final String query = "UPDATE favorites SET title = ?, url = ? WHERE uid IN (SELECT uid FROM favorites WHERE url = ? LIMIT 0,1)";
        return query;
      }
    };
    this.__preparedStmtOfShiftPositionsQuery = new D_2(__db) {
      @Override
      public String e() {
        // Adds the first argument to the position of every row at or above the second. For
        // example, a delta of -1 and a bound of 3 turn positions 3, 4, 5 into 2, 3, 4.
        final String query = "UPDATE favorites SET position = position + ? WHERE uid IN (SELECT uid FROM favorites WHERE position >= ?)";
        return query;
      }
    };
  }

  @Override
  public void insertAll(TabInfo... bookmarks) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfTabInfo.k(bookmarks);
      __db.K();
    } finally {
      __db.k();
    }
  }

  @Override
  public void updateAll(TabInfo... bookmarks) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfTabInfo.k(bookmarks);
      __db.K();
    } finally {
      __db.k();
    }
  }

  @Override
  public void insertTab(String url, String title, String href) {
    __db.d();
    // This only updates an existing row; no row is inserted when url matches nothing. title goes
    // to slot 1, href is the new url in slot 2, and url is the match key in slot 3.
    final C2$q _stmt = __preparedStmtOfUpdateUrlQuery.b();
    int _argIndex = 1;
    if (title == null) {
      _stmt.d(_argIndex);
    } else {
      _stmt.c(_argIndex, title);
    }
    _argIndex = 2;
    if (href == null) {
      _stmt.d(_argIndex);
    } else {
      _stmt.c(_argIndex, href);
    }
    _argIndex = 3;
    if (url == null) {
      _stmt.d(_argIndex);
    } else {
      _stmt.c(_argIndex, url);
    }
    __db.e();
    try {
      _stmt.y();
      __db.K();
    } finally {
      __db.k();
      // The statement is handed back after k(), even if y() throws.
      __preparedStmtOfUpdateUrlQuery.h(_stmt);
    }
  }

  @Override
  public int countTabs() {
    final String _sql = "SELECT COUNT(*) FROM favorites";
    final V.x_2 _statement = V.x_2.e(_sql, 0);
    __db.d();
    final Cursor _cursor = p2$c.b(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row, so the 0 branch covers only an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public TabInfo findByPosition(int position) {
    // There is no ORDER BY, so if several rows share a position, which one is returned is
    // unspecified. If there is none, the result is null.
    final String _sql = "SELECT * FROM favorites WHERE position = ? LIMIT 0,1";
    final V.x_2 _statement = V.x_2.e(_sql, 1);
    int _argIndex = 1;
    _statement.Y(_argIndex, position);
    __db.d();
    final Cursor _cursor = p2$c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = p2$b.e(_cursor, "uid");
      final int _cursorIndexOfCreatedAt = p2$b.e(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedAt = p2$b.e(_cursor, "updatedDate");
      final int _cursorIndexOfTitle = p2$b.e(_cursor, "title");
      final int _cursorIndexOfUrl = p2$b.e(_cursor, "url");
      final int _cursorIndexOfRank = p2$b.e(_cursor, "position");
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
        final int _tmpRank;
        _tmpRank = _cursor.getInt(_cursorIndexOfRank);
        // The position column feeds the constructor, while uid goes into setPosition. This matches
        // the write bindings.
        _result = new TabInfo(_tmpTitle,_tmpUrl,_tmpRank);
        _result.setPosition(_cursor.getInt(_cursorIndexOfUid));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public LiveData observeLatest() {
    final String _sql = "SELECT COUNT(*) FROM favorites";
    final V.x_2 _statement = V.x_2.e(_sql, 0);
    // Every call() reuses this statement, so it is released in finalize and not in call()'s
    // finally.
    return __db.o().d(new String[]{"favorites"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = p2$c.b(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            // This returns Integer and yields null for an empty cursor, unlike countTabs, which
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

      @Override
      protected void finalize() {
        _statement.T();
      }
    });
  }

  @Override
  public void deleteTab(TabInfo bookmark) {
    __db.d();
    __db.e();
    try {
      __deletionAdapterOfTabInfo.j(bookmark);
      __db.K();
    } finally {
      __db.k();
    }
  }

  @Override
  public void deleteRange(int offset, int amount) {
    // Only shifts positions; no row is deleted. amount is the delta and offset is the lower bound.
    // For example, (2, -1) moves every row at position 2 or higher down by one.
    __db.d();
    final C2$q _stmt = __preparedStmtOfShiftPositionsQuery.b();
    int _argIndex = 1;
    _stmt.Y(_argIndex, amount);
    _argIndex = 2;
    _stmt.Y(_argIndex, offset);
    __db.e();
    try {
      _stmt.y();
      __db.K();
    } finally {
      __db.k();
      __preparedStmtOfShiftPositionsQuery.h(_stmt);
    }
  }

  @Override
  public LiveData observeAll() {
    // Rows come back ordered by position. An empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM favorites ORDER BY position";
    final V.x_2 _statement = V.x_2.e(_sql, 0);
    return __db.o().d(new String[]{"favorites"}, false, new Callable<List<TabInfo>>() {
      @Override
      public List<TabInfo> call() throws Exception {
        final Cursor _cursor = p2$c.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = p2$b.e(_cursor, "uid");
          final int _cursorIndexOfCreatedAt = p2$b.e(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedAt = p2$b.e(_cursor, "updatedDate");
          final int _cursorIndexOfTitle = p2$b.e(_cursor, "title");
          final int _cursorIndexOfUrl = p2$b.e(_cursor, "url");
          final int _cursorIndexOfRank = p2$b.e(_cursor, "position");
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
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _item = new TabInfo(_tmpTitle,_tmpUrl,_tmpRank);
            _item.setPosition(_cursor.getInt(_cursorIndexOfUid));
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
        _statement.T();
      }
    });
  }

  @Override
  public LiveData observeByUrl(String url) {
    final String _sql = "SELECT * FROM favorites WHERE url = ? LIMIT 0,1";
    final V.x_2 _statement = V.x_2.e(_sql, 1);
    int _argIndex = 1;
    // A null url binds NULL, and url = NULL matches no row, so the result is then null.
    if (url == null) {
      _statement.d(_argIndex);
    } else {
      _statement.c(_argIndex, url);
    }
    return __db.o().d(new String[]{"favorites"}, false, new Callable<TabInfo>() {
      @Override
      public TabInfo call() throws Exception {
        final Cursor _cursor = p2$c.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = p2$b.e(_cursor, "uid");
          final int _cursorIndexOfCreatedAt = p2$b.e(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedAt = p2$b.e(_cursor, "updatedDate");
          final int _cursorIndexOfTitle = p2$b.e(_cursor, "title");
          final int _cursorIndexOfUrl = p2$b.e(_cursor, "url");
          final int _cursorIndexOfRank = p2$b.e(_cursor, "position");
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
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _result = new TabInfo(_tmpTitle,_tmpUrl,_tmpRank);
            _result.setPosition(_cursor.getInt(_cursorIndexOfUid));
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
        _statement.T();
      }
    });
  }

  @Override
  public TabInfo findByUrl(String url) {
    final String _sql = "SELECT * FROM favorites WHERE url = ? LIMIT 0,1";
    final V.x_2 _statement = V.x_2.e(_sql, 1);
    int _argIndex = 1;
    // A null url binds NULL, which matches nothing, so null is returned.
    if (url == null) {
      _statement.d(_argIndex);
    } else {
      _statement.c(_argIndex, url);
    }
    __db.d();
    final Cursor _cursor = p2$c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = p2$b.e(_cursor, "uid");
      final int _cursorIndexOfCreatedAt = p2$b.e(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedAt = p2$b.e(_cursor, "updatedDate");
      final int _cursorIndexOfTitle = p2$b.e(_cursor, "title");
      final int _cursorIndexOfUrl = p2$b.e(_cursor, "url");
      final int _cursorIndexOfRank = p2$b.e(_cursor, "position");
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
        final int _tmpRank;
        _tmpRank = _cursor.getInt(_cursorIndexOfRank);
        _result = new TabInfo(_tmpTitle,_tmpUrl,_tmpRank);
        _result.setPosition(_cursor.getInt(_cursorIndexOfUid));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  public static List<TabInfo> emptyFavorites() {
    // Returns the shared immutable empty list, so adding to it throws
    // UnsupportedOperationException.
    return Collections.emptyList();
  }

  @Override
  public List<TabInfo> listRange(int offset, int amount) {
    // BETWEEN is inclusive at both ends, and amount is an upper position, not a count. For
    // example, (2, 5) returns positions 2 through 5, and amount below offset returns none. The
    // rows are not ordered.
    final String _sql = "SELECT * FROM favorites WHERE position BETWEEN ? AND ?";
    int _argCount = 2;
    final V.x_2 _statement = V.x_2.e(_sql, _argCount);
    int _argIndex = 1;
    _statement.Y(_argIndex, offset);
    _argIndex = 2;
    _statement.Y(_argIndex, amount);
    __db.d();
    final Cursor _cursor = p2$c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = p2$b.e(_cursor, "uid");
      final int _cursorIndexOfCreatedAt = p2$b.e(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedAt = p2$b.e(_cursor, "updatedDate");
      final int _cursorIndexOfTitle = p2$b.e(_cursor, "title");
      final int _cursorIndexOfUrl = p2$b.e(_cursor, "url");
      final int _cursorIndexOfRank = p2$b.e(_cursor, "position");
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
        final int _tmpRank;
        _tmpRank = _cursor.getInt(_cursorIndexOfRank);
        _item = new TabInfo(_tmpTitle,_tmpUrl,_tmpRank);
        _item.setPosition(_cursor.getInt(_cursorIndexOfUid));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released only after the cursor is closed, even when reading throws.
      _statement.T();
    }
  }

  static u getDatabase(FavoritesDao_Impl object){
    return object.__db;
  }
}
