package app.db.favorites;

import V.D_2;
import V.u;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import unnamed.C2$q;
import unnamed.p2$b;
import unnamed.p2$c;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OpenGraphDaoImpl implements OpenGraphDao {
  private final u __db;

  private final V.i_2 __insertionAdapterOfOpenGraphInfo;

  private final D_2 __preparedStmtOfDeleteByUrl;

  public OpenGraphDaoImpl(u __db) {
    this.__db = __db;
    this.__insertionAdapterOfOpenGraphInfo = new V.i_2(__db) {
      @Override
      public String e() {
        // A row that conflicts with an existing one replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `openGraphInfo` (`url`,`imageUrl`,`cachedImagePath`,`lastFetchAttempt`) VALUES (?,?,?,?)";
      }

      @Override
      public void i(C2$q stmt, Object value) {
        bind(stmt, (OpenGraphInfo) value);
      }

      public void bind(C2$q stmt, OpenGraphInfo value) {
        // Bind positions follow the column list: url, imageUrl, cachedImagePath, lastFetchAttempt.
        if (value.url == null) {
          stmt.d(1);
        } else {
          stmt.c(1, value.url);
        }
        if (value.imageUrl == null) {
          stmt.d(2);
        } else {
          stmt.c(2, value.imageUrl);
        }
        if (value.cachedImagePath == null) {
          stmt.d(3);
        } else {
          stmt.c(3, value.cachedImagePath);
        }
        stmt.Y(4, value.lastFetchAttempt);
      }
    };
    this.__preparedStmtOfDeleteByUrl = new D_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM openGraphInfo WHERE url = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(OpenGraphInfo info) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfOpenGraphInfo.j(info);
      __db.K();
    } finally {
      __db.k();
    }
  }

  @Override
  public OpenGraphInfo getByImageUrl(String imageUrl) {
    // Returns only the first matching row when several share an imageUrl, and null when none
    // match. A null imageUrl matches nothing, since comparing with NULL is never true.
    final String _sql = "SELECT * FROM openGraphInfo WHERE imageUrl = ?";
    final V.x_2 _statement = V.x_2.e(_sql, 1);
    int _argIndex = 1;
    if (imageUrl == null) {
      _statement.d(_argIndex);
    } else {
      _statement.c(_argIndex, imageUrl);
    }
    __db.d();
    final Cursor _cursor = p2$c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = p2$b.e(_cursor, "url");
      final int _cursorIndexOfImageUrl = p2$b.e(_cursor, "imageUrl");
      final int _cursorIndexOfCachedImagePath = p2$b.e(_cursor, "cachedImagePath");
      final int _cursorIndexOfLastFetchAttempt = p2$b.e(_cursor, "lastFetchAttempt");
      final OpenGraphInfo _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpCachedImagePath;
        if (_cursor.isNull(_cursorIndexOfCachedImagePath)) {
          _tmpCachedImagePath = null;
        } else {
          _tmpCachedImagePath = _cursor.getString(_cursorIndexOfCachedImagePath);
        }
        _result = new OpenGraphInfo(_tmpUrl,_tmpImageUrl,_tmpCachedImagePath);
        // This line is needed because the constructor stamps the current time. Without it, every
        // read would report when it was read instead of the stored attempt.
        _result.lastFetchAttempt = _cursor.getLong(_cursorIndexOfLastFetchAttempt);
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
  public OpenGraphInfo getByUrl(String url) {
    // Returns the first matching row or null. A null url matches nothing.
    final String _sql = "SELECT * FROM openGraphInfo WHERE url = ?";
    final V.x_2 _statement = V.x_2.e(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.d(_argIndex);
    } else {
      _statement.c(_argIndex, url);
    }
    __db.d();
    final Cursor _cursor = p2$c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = p2$b.e(_cursor, "url");
      final int _cursorIndexOfImageUrl = p2$b.e(_cursor, "imageUrl");
      final int _cursorIndexOfCachedImagePath = p2$b.e(_cursor, "cachedImagePath");
      final int _cursorIndexOfLastFetchAttempt = p2$b.e(_cursor, "lastFetchAttempt");
      final OpenGraphInfo _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpCachedImagePath;
        if (_cursor.isNull(_cursorIndexOfCachedImagePath)) {
          _tmpCachedImagePath = null;
        } else {
          _tmpCachedImagePath = _cursor.getString(_cursorIndexOfCachedImagePath);
        }
        _result = new OpenGraphInfo(_tmpUrl,_tmpImageUrl,_tmpCachedImagePath);
        // Replaces the read-time stamp set by the constructor with the stored value.
        _result.lastFetchAttempt = _cursor.getLong(_cursorIndexOfLastFetchAttempt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
