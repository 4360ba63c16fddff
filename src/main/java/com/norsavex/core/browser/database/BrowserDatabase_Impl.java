/*
 * Implements the browser database on Room's runtime. createOpenHelper supplies a version-6
 * delegate that builds all six tables on a fresh install, drops them on a destructive migration,
 * records the open connection and passes lifecycle events to registered callbacks. On open it
 * checks each table's columns against the expected shape. The invalidation tracker watches the
 * same six tables. clearAllTables empties them in one transaction and then compacts the file. Each
 * DAO accessor creates its implementation on first use and caches it in a volatile field, under a
 * lock on the database instance.
 */
package com.norsavex.core.browser.database;

import app.db.favorites.ConfigurationDao;
import app.db.favorites.ConfigurationDaoImpl;
import app.db.favorites.CacheDao;
import app.db.favorites.DpadNavStore;
import app.db.favorites.FavoritesDao_Impl;
import app.db.favorites.HistoryDao;
import app.db.favorites.HistoryDaoImpl;
import app.db.favorites.OpenGraphDao;
import app.db.favorites.OpenGraphDaoImpl;
import app.db.favorites.TabInfoDaoImpl;
import app.db.favorites.TabInfoStore;
import app.db.favorites.UrlVisitStore;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BrowserDatabase_Impl extends BrowserDatabase {
  // These six fields are volatile, so a thread that reads one outside the lock sees a fully built
  // DAO. They are written only inside the synchronized blocks of the accessors below.
  private volatile HistoryDao _historyDao;

  private volatile OpenGraphDao _openGraphInfoDao;

  private volatile CacheDao _tabInfoDao;

  private volatile ConfigurationDao _configurationDao;

  private volatile UrlVisitStore _dpadNavDao;

  private volatile TabInfoStore _favoritesDao;

  /**
   * Builds the open helper whose callback creates, drops and validates the schema.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 6 is the target of MIGRATION_5_6, the last step passed in by the module, so every
    // upgrade ends at the schema this delegate validates.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Fresh tables are created in their final shape, so columns added by migrations, such as
        // hideFromFrequent, appear here directly. Each statement must match the column set checked
        // in onValidateSchema below.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `position` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `title` TEXT, `visitedTime` INTEGER NOT NULL, `hideFromFrequent` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `openGraphInfo` (`url` TEXT NOT NULL, `imageUrl` TEXT, `cachedImagePath` TEXT, `lastFetchAttempt` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `configuration` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, `key` TEXT, `value` TEXT, `invalidated` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tabinfo` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdTime` INTEGER NOT NULL, `lastVisitedTime` INTEGER NOT NULL, `isBHS` INTEGER NOT NULL, `isPrivate` INTEGER NOT NULL, `url` TEXT, `title` TEXT, `favicon` BLOB, `serializedWebContents` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `dpad_nav` (`urlStr` TEXT NOT NULL, `lastVisitedTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`urlStr`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash string passed to RoomOpenHelper below, because on
        // open Room compares the stored value with that string. INSERT OR REPLACE overwrites the
        // single row at that id instead of adding another.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3fe5280f445f10d0f3896722e81e90f6')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Room calls this when it rebuilds the database instead of migrating it. All six data
        // tables are dropped, but not room_master_table, before the callbacks are told about the
        // destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `favorites`");
        db.execSQL("DROP TABLE IF EXISTS `history`");
        db.execSQL("DROP TABLE IF EXISTS `openGraphInfo`");
        db.execSQL("DROP TABLE IF EXISTS `configuration`");
        db.execSQL("DROP TABLE IF EXISTS `tabinfo`");
        db.execSQL("DROP TABLE IF EXISTS `dpad_nav`");
        // mCallbacks may be null, in which case no entries are notified. The size is read once
        // before the loop.
        if (BrowserDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BrowserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) BrowserDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Runs on a first-time create, after createAllTables has built the tables. Each registered
        // callback's onCreate is then called in list order.
        if (BrowserDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BrowserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) BrowserDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // db is stored on the instance before internalInitInvalidationTracker and the per-entry
        // loop run.
        BrowserDatabase_Impl.this.mDatabase = db;
        // Starts change tracking on this connection so that observers learn of writes; the
        // callbacks' onOpen runs only after that.
        BrowserDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (BrowserDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BrowserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) BrowserDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      // Nothing needs preparing before migrations run.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Runs after the migrations finish and removes any FTS content-sync triggers left in the
        // database.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Every table is checked the same way. An expected column map is built and compared with
        // what TableInfo.read finds in the file. The first table that differs ends the check with
        // an Expected/Found message, later tables are not examined, and Room refuses to open the
        // database. In each Column the boolean means NOT NULL and the next number is the
        // primary-key position: here uid is key column 1, and 0 marks a column outside the key.
        final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(6);
        _columnsFavorites.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsFavorites.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1));
        _columnsFavorites.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, null, 1));
        _columnsFavorites.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected, so an extra index on this table would make it
        // fail validation.
        final HashSet _foreignKeysFavorites = new HashSet<>(0);
        final HashSet _indicesFavorites = new HashSet<>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableInfo _existingFavorites = TableInfo.read(db, "favorites");
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites(com.norsavex.core.browser.database.Favorite).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsHistory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        // title and url are declared without NOT NULL, so they are expected as nullable (false).
        _columnsHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsHistory.put("visitedTime", new TableInfo.Column("visitedTime", "INTEGER", true, 0, null, 1));
        // Expected as NOT NULL on both paths: createAllTables declares it that way, and
        // MIGRATION_3_4 adds it with NOT NULL.
        _columnsHistory.put("hideFromFrequent", new TableInfo.Column("hideFromFrequent", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysHistory = new HashSet<>(0);
        final HashSet _indicesHistory = new HashSet<>(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.norsavex.core.browser.database.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsOpenGraphInfo = new HashMap<String, TableInfo.Column>(4);
        // Here url is the only primary-key column (position 1) and is NOT NULL, unlike the
        // nullable url columns of history and favorites.
        _columnsOpenGraphInfo.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsOpenGraphInfo.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsOpenGraphInfo.put("cachedImagePath", new TableInfo.Column("cachedImagePath", "TEXT", false, 0, null, 1));
        _columnsOpenGraphInfo.put("lastFetchAttempt", new TableInfo.Column("lastFetchAttempt", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysOpenGraphInfo = new HashSet<>(0);
        final HashSet _indicesOpenGraphInfo = new HashSet<>(0);
        final TableInfo _infoOpenGraphInfo = new TableInfo("openGraphInfo", _columnsOpenGraphInfo, _foreignKeysOpenGraphInfo, _indicesOpenGraphInfo);
        final TableInfo _existingOpenGraphInfo = TableInfo.read(db, "openGraphInfo");
        if (!_infoOpenGraphInfo.equals(_existingOpenGraphInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "openGraphInfo(com.norsavex.core.browser.database.OpenGraphInfo).\n"
                  + " Expected:\n" + _infoOpenGraphInfo + "\n"
                  + " Found:\n" + _existingOpenGraphInfo);
        }
        // These are the same six columns that MIGRATION_1_2 creates, so a database upgraded from
        // version 1 passes this check.
        final HashMap<String, TableInfo.Column> _columnsConfiguration = new HashMap<String, TableInfo.Column>(6);
        _columnsConfiguration.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsConfiguration.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1));
        _columnsConfiguration.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, null, 1));
        _columnsConfiguration.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, 1));
        _columnsConfiguration.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsConfiguration.put("invalidated", new TableInfo.Column("invalidated", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysConfiguration = new HashSet<>(0);
        final HashSet _indicesConfiguration = new HashSet<>(0);
        final TableInfo _infoConfiguration = new TableInfo("configuration", _columnsConfiguration, _foreignKeysConfiguration, _indicesConfiguration);
        final TableInfo _existingConfiguration = TableInfo.read(db, "configuration");
        if (!_infoConfiguration.equals(_existingConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "configuration(com.norsavex.core.browser.database.Configuration).\n"
                  + " Expected:\n" + _infoConfiguration + "\n"
                  + " Found:\n" + _existingConfiguration);
        }
        // Nine columns, matching MIGRATION_4_5; the BLOB columns favicon and serializedWebContents
        // are nullable.
        final HashMap<String, TableInfo.Column> _columnsTabInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsTabInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsTabInfo.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, 1));
        _columnsTabInfo.put("lastVisitedTime", new TableInfo.Column("lastVisitedTime", "INTEGER", true, 0, null, 1));
        _columnsTabInfo.put("isBHS", new TableInfo.Column("isBHS", "INTEGER", true, 0, null, 1));
        _columnsTabInfo.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsTabInfo.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsTabInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsTabInfo.put("favicon", new TableInfo.Column("favicon", "BLOB", false, 0, null, 1));
        _columnsTabInfo.put("serializedWebContents", new TableInfo.Column("serializedWebContents", "BLOB", false, 0, null, 1));
        final HashSet _foreignKeysTabInfo = new HashSet<>(0);
        final HashSet _indicesTabInfo = new HashSet<>(0);
        final TableInfo _infoTabInfo = new TableInfo("tabinfo", _columnsTabInfo, _foreignKeysTabInfo, _indicesTabInfo);
        final TableInfo _existingTabInfo = TableInfo.read(db, "tabinfo");
        if (!_infoTabInfo.equals(_existingTabInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "tabinfo(com.norsavex.core.browser.database.TabInfo).\n"
                  + " Expected:\n" + _infoTabInfo + "\n"
                  + " Found:\n" + _existingTabInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsDpadNav = new HashMap<String, TableInfo.Column>(2);
        // urlStr shows up as key position 1 in either case: declared inline, as in MIGRATION_5_6,
        // or as a table constraint, as in createAllTables.
        _columnsDpadNav.put("urlStr", new TableInfo.Column("urlStr", "TEXT", true, 1, null, 1));
        _columnsDpadNav.put("lastVisitedTimeMillis", new TableInfo.Column("lastVisitedTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysDpadNav = new HashSet<>(0);
        final HashSet _indicesDpadNav = new HashSet<>(0);
        final TableInfo _infoDpadNav = new TableInfo("dpad_nav", _columnsDpadNav, _foreignKeysDpadNav, _indicesDpadNav);
        final TableInfo _existingDpadNav = TableInfo.read(db, "dpad_nav");
        if (!_infoDpadNav.equals(_existingDpadNav)) {
          return new RoomOpenHelper.ValidationResult(false, "dpad_nav(com.norsavex.core.browser.database.DpadNav).\n"
                  + " Expected:\n" + _infoDpadNav + "\n"
                  + " Found:\n" + _existingDpadNav);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3fe5280f445f10d0f3896722e81e90f6", "61d3007a45a2710abadd65728ceb4379");
    // The file name comes from the configuration, where the module set "browser-database". The
    // factory wraps the callback built above, so the callback receives the create, upgrade and
    // open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has FTS shadow tables and no views are defined.
    // The six names listed must match createAllTables for change notifications to cover every
    // table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favorites","history","openGraphInfo","configuration","tabinfo","dpad_nav");
  }

  /**
   * Deletes all rows of every table, then checkpoints and vacuums the database.
   */
  @Override
  public void clearAllTables() {
    // The DELETEs run between beginTransaction() and setTransactionSuccessful(). The finally block
    // runs endTransaction() even if a DELETE throws, and the checkpoint and VACUUM still follow.
    super.assertNotMainThread();
    // The writable database is fetched before the transaction starts so that the finally block can
    // still use it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favorites`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `openGraphInfo`");
      _db.execSQL("DELETE FROM `configuration`");
      _db.execSQL("DELETE FROM `tabinfo`");
      _db.execSQL("DELETE FROM `dpad_nav`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file before VACUUM
      // rebuilds it. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction, so it is issued only when
      // inTransaction() is false.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    // No automatic migrations are declared, so every upgrade goes through the hand-written
    // migrations in BrowserDatabase.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecs = new HashSet<>();
    // Empty, matching the empty automatic-migration list above.
    return _autoMigrationSpecs;
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap _typeConvertersMap = new HashMap<>();
    // Keyed by DAO interface; each value comes from a static method on that DAO's implementation
    // class and lists the converter classes the DAO needs. Room uses this map during
    // initialisation to match converters given to its builder.
    _typeConvertersMap.put(TabInfoStore.class, FavoritesDao_Impl.emptyFavorites());
    _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OpenGraphDao.class, OpenGraphDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ConfigurationDao.class, ConfigurationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CacheDao.class, TabInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UrlVisitStore.class, DpadNavStore.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public HistoryDao historyDao() {
    // Once the DAO exists, the fast path returns it without taking the lock. Inside the lock the
    // null check is repeated, so two threads arriving together still create a single
    // HistoryDaoImpl and both receive it.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public OpenGraphDao openGraphInfoDao() {
    // The same double-checked pattern, giving one OpenGraphDaoImpl per database instance.
    if (_openGraphInfoDao != null) {
      return _openGraphInfoDao;
    } else {
      synchronized(this) {
        if(_openGraphInfoDao == null) {
          _openGraphInfoDao = new OpenGraphDaoImpl(this);
        }
        return _openGraphInfoDao;
      }
    }
  }

  @Override
  public CacheDao tabInfoDao() {
    // The CacheDao returned here is a TabInfoDaoImpl, cached after it is first created.
    if (_tabInfoDao != null) {
      return _tabInfoDao;
    } else {
      synchronized(this) {
        if(_tabInfoDao == null) {
          _tabInfoDao = new TabInfoDaoImpl(this);
        }
        return _tabInfoDao;
      }
    }
  }

  @Override
  public ConfigurationDao configurationDao() {
    // Builds one ConfigurationDaoImpl on first use and returns that same instance afterwards.
    if (_configurationDao != null) {
      return _configurationDao;
    } else {
      synchronized(this) {
        if(_configurationDao == null) {
          _configurationDao = new ConfigurationDaoImpl(this);
        }
        return _configurationDao;
      }
    }
  }

  @Override
  public UrlVisitStore dpadNavDao() {
    // Returns a DpadNavStore typed as UrlVisitStore; the module's provideUrlVisitStore gets its
    // store through this method.
    if (_dpadNavDao != null) {
      return _dpadNavDao;
    } else {
      synchronized(this) {
        if(_dpadNavDao == null) {
          _dpadNavDao = new DpadNavStore(this);
        }
        return _dpadNavDao;
      }
    }
  }

  @Override
  public TabInfoStore favoritesDao() {
    // Returns a FavoritesDao_Impl typed as TabInfoStore. Every accessor here locks on the same
    // database instance, so only one DAO is being created at any moment.
    if (_favoritesDao != null) {
      return _favoritesDao;
    } else {
      synchronized(this) {
        if(_favoritesDao == null) {
          _favoritesDao = new FavoritesDao_Impl(this);
        }
        return _favoritesDao;
      }
    }
  }
}
