/*
 * Stores OpenGraphInfo rows with Room. insert writes through an adapter inside a transaction. The
 * two lookups run a blocking SELECT, map the first matching row back into an object and return
 * null when no row matches. Both lookups close the cursor and release the pooled query in finally,
 * so both are freed even when mapping throws.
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

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OpenGraphDaoImpl implements OpenGraphDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOpenGraphInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  public OpenGraphDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOpenGraphInfo = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // If the new row conflicts with a uniqueness constraint, SQLite deletes the conflicting
        // row and inserts this one instead of failing, so saving info again for an existing key
        // overwrites it.
        return "INSERT OR REPLACE INTO `openGraphInfo` (`url`,`imageUrl`,`cachedImagePath`,`lastFetchAttempt`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (OpenGraphInfo) value);
      }

      // Binds by position in the INSERT column order. Null strings become SQL NULL, and
      // lastFetchAttempt is stored as the epoch seconds held in the field.
      public void bind(SupportSQLiteStatement stmt, OpenGraphInfo value) {
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.imageUrl);
        }
        if (value.cachedImagePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cachedImagePath);
        }
        stmt.bindLong(4, value.lastFetchAttempt);
      }
    };
    this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM openGraphInfo WHERE url = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(OpenGraphInfo info) {
    // The single insert commits only if setTransactionSuccessful runs before endTransaction; an
    // exception rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOpenGraphInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OpenGraphInfo getByImageUrl(String imageUrl) {
    // Several rows can share an image URL. Only the first row the cursor returns is mapped, and
    // the query fixes no order.
    final String _sql = "SELECT * FROM openGraphInfo WHERE imageUrl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and imageUrl = NULL never matches, so a null lookup always
    // returns null.
    if (imageUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imageUrl);
    }
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks it until the query finishes; OpenGraphRepository calls
    // it from its executor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name because SELECT * does not fix their order; a missing column
      // throws.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfCachedImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedImagePath");
      final int _cursorIndexOfLastFetchAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFetchAttempt");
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
        // This assignment must follow the constructor, which stamps the current time. Assigning
        // afterwards restores the stored attempt time instead of the time of this read.
        _result.lastFetchAttempt = _cursor.getLong(_cursorIndexOfLastFetchAttempt);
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
  public OpenGraphInfo getByUrl(String url) {
    final String _sql = "SELECT * FROM openGraphInfo WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Works like getByImageUrl but matches on url; a null url likewise returns null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfCachedImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedImagePath");
      final int _cursorIndexOfLastFetchAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFetchAttempt");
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
        _result.lastFetchAttempt = _cursor.getLong(_cursorIndexOfLastFetchAttempt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because this DAO needs no Room type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
