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

import V.o_2;
import V.u;
import V.w;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.C2$m;
import unnamed.C2$n;
import unnamed.p2$c;
import unnamed.p2$e;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BrowserDatabase_Impl extends BrowserDatabase {
  // Volatile lets the unsynchronized fast path in each accessor see a fully built DAO.
  private volatile HistoryDao _favoritesDao;

  private volatile OpenGraphDao _historyDao;

  private volatile CacheDao _openGraphInfoDao;

  private volatile ConfigurationDao _configurationDao;

  private volatile UrlVisitStore _tabInfoDao;

  private volatile TabInfoStore _dpadNavDao;

  /**
   * Builds the open helper whose callback creates, drops and validates the schema.
   */
  @Override
  protected C2$n j(final V.f config) {
    // 6 matches the end version of MIGRATION_5_6, the last migration registered in
    // BrowserDatabaseModule.
    final w _openCallback = new w(config, new w.b_2(6) {
      @Override
      public void a(final C2$m db) {
        // Fresh tables are created in their final shape, so columns added by migrations, such as
        // hideFromFrequent, appear here directly. Each statement must match the column set checked
        // in g below.
        db.x("CREATE TABLE IF NOT EXISTS `favorites` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `position` INTEGER NOT NULL)");
        db.x("CREATE TABLE IF NOT EXISTS `history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `title` TEXT, `visitedTime` INTEGER NOT NULL, `hideFromFrequent` INTEGER NOT NULL)");
        db.x("CREATE TABLE IF NOT EXISTS `openGraphInfo` (`url` TEXT NOT NULL, `imageUrl` TEXT, `cachedImagePath` TEXT, `lastFetchAttempt` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        db.x("CREATE TABLE IF NOT EXISTS `configuration` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, `key` TEXT, `value` TEXT, `invalidated` INTEGER NOT NULL)");
        db.x("CREATE TABLE IF NOT EXISTS `tabinfo` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdTime` INTEGER NOT NULL, `lastVisitedTime` INTEGER NOT NULL, `isBHS` INTEGER NOT NULL, `isPrivate` INTEGER NOT NULL, `url` TEXT, `title` TEXT, `favicon` BLOB, `serializedWebContents` BLOB)");
        db.x("CREATE TABLE IF NOT EXISTS `dpad_nav` (`urlStr` TEXT NOT NULL, `lastVisitedTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`urlStr`))");
        db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string is identical to the first string passed after the callback below. Keep the
        // two equal whenever the schema changes.
        db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3fe5280f445f10d0f3896722e81e90f6')");
      }

      @Override
      public void b(final C2$m db) {
        db.x("DROP TABLE IF EXISTS `favorites`");
        db.x("DROP TABLE IF EXISTS `history`");
        db.x("DROP TABLE IF EXISTS `openGraphInfo`");
        db.x("DROP TABLE IF EXISTS `configuration`");
        db.x("DROP TABLE IF EXISTS `tabinfo`");
        db.x("DROP TABLE IF EXISTS `dpad_nav`");
        // h may be null, in which case no entries are notified. The size is read once before the
        // loop.
        if (BrowserDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = BrowserDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((u.b_2) BrowserDatabase_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      @Override
      public void c(final C2$m db) {
        if (BrowserDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = BrowserDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((u.b_2) BrowserDatabase_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(final C2$m db) {
        // db is stored on the instance before A and the per-entry loop run.
        BrowserDatabase_Impl.this.a = db;
        BrowserDatabase_Impl.this.A(db);
        if (BrowserDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = BrowserDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((u.b_2) BrowserDatabase_Impl.this.h.get(_i)).c(db);
          }
        }
      }

      @Override
      public void e(final C2$m db) {
      }

      @Override
      public void f(final C2$m db) {
        p2$c.a(db);
      }

      // Compares each table's expected description with the one read from db, in declaration
      // order. Only the first mismatch is reported, naming the entity class and both descriptions.
      // A true result with a null message means all six tables matched.
      @Override
      public w.c_2 g(final C2$m db) {
        final HashMap<String, p2$e.a_2> _columnsFavorites = new HashMap<String, p2$e.a_2>(6);
        // Each entry must mirror its column in the CREATE TABLE statement above. Changing one
        // without the other makes equals fail for that table.
        _columnsFavorites.put("uid", new p2$e.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsFavorites.put("createdDate", new p2$e.a_2("createdDate", "INTEGER", true, 0, null, 1));
        _columnsFavorites.put("updatedDate", new p2$e.a_2("updatedDate", "INTEGER", true, 0, null, 1));
        _columnsFavorites.put("title", new p2$e.a_2("title", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("url", new p2$e.a_2("url", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("position", new p2$e.a_2("position", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysFavorites = new HashSet<>(0);
        final HashSet _indicesFavorites = new HashSet<>(0);
        final p2$e _infoFavorites = new p2$e("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final p2$e _existingFavorites = p2$e.a(db, "favorites");
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new w.c_2(false, "favorites(com.norsavex.core.browser.database.Favorite).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        final HashMap<String, p2$e.a_2> _columnsHistory = new HashMap<String, p2$e.a_2>(5);
        _columnsHistory.put("uid", new p2$e.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("url", new p2$e.a_2("url", "TEXT", false, 0, null, 1));
        _columnsHistory.put("title", new p2$e.a_2("title", "TEXT", false, 0, null, 1));
        _columnsHistory.put("visitedTime", new p2$e.a_2("visitedTime", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("hideFromFrequent", new p2$e.a_2("hideFromFrequent", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysHistory = new HashSet<>(0);
        final HashSet _indicesHistory = new HashSet<>(0);
        final p2$e _infoHistory = new p2$e("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final p2$e _existingHistory = p2$e.a(db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new w.c_2(false, "history(com.norsavex.core.browser.database.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, p2$e.a_2> _columnsOpenGraphInfo = new HashMap<String, p2$e.a_2>(4);
        _columnsOpenGraphInfo.put("url", new p2$e.a_2("url", "TEXT", true, 1, null, 1));
        _columnsOpenGraphInfo.put("imageUrl", new p2$e.a_2("imageUrl", "TEXT", false, 0, null, 1));
        _columnsOpenGraphInfo.put("cachedImagePath", new p2$e.a_2("cachedImagePath", "TEXT", false, 0, null, 1));
        _columnsOpenGraphInfo.put("lastFetchAttempt", new p2$e.a_2("lastFetchAttempt", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysOpenGraphInfo = new HashSet<>(0);
        final HashSet _indicesOpenGraphInfo = new HashSet<>(0);
        final p2$e _infoOpenGraphInfo = new p2$e("openGraphInfo", _columnsOpenGraphInfo, _foreignKeysOpenGraphInfo, _indicesOpenGraphInfo);
        final p2$e _existingOpenGraphInfo = p2$e.a(db, "openGraphInfo");
        if (!_infoOpenGraphInfo.equals(_existingOpenGraphInfo)) {
          return new w.c_2(false, "openGraphInfo(com.norsavex.core.browser.database.OpenGraphInfo).\n"
                  + " Expected:\n" + _infoOpenGraphInfo + "\n"
                  + " Found:\n" + _existingOpenGraphInfo);
        }
        final HashMap<String, p2$e.a_2> _columnsConfiguration = new HashMap<String, p2$e.a_2>(6);
        _columnsConfiguration.put("uid", new p2$e.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsConfiguration.put("createdDate", new p2$e.a_2("createdDate", "INTEGER", true, 0, null, 1));
        _columnsConfiguration.put("updatedDate", new p2$e.a_2("updatedDate", "INTEGER", true, 0, null, 1));
        _columnsConfiguration.put("key", new p2$e.a_2("key", "TEXT", false, 0, null, 1));
        _columnsConfiguration.put("value", new p2$e.a_2("value", "TEXT", false, 0, null, 1));
        _columnsConfiguration.put("invalidated", new p2$e.a_2("invalidated", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysConfiguration = new HashSet<>(0);
        final HashSet _indicesConfiguration = new HashSet<>(0);
        final p2$e _infoConfiguration = new p2$e("configuration", _columnsConfiguration, _foreignKeysConfiguration, _indicesConfiguration);
        final p2$e _existingConfiguration = p2$e.a(db, "configuration");
        if (!_infoConfiguration.equals(_existingConfiguration)) {
          return new w.c_2(false, "configuration(com.norsavex.core.browser.database.Configuration).\n"
                  + " Expected:\n" + _infoConfiguration + "\n"
                  + " Found:\n" + _existingConfiguration);
        }
        final HashMap<String, p2$e.a_2> _columnsTabInfo = new HashMap<String, p2$e.a_2>(9);
        _columnsTabInfo.put("uid", new p2$e.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsTabInfo.put("createdTime", new p2$e.a_2("createdTime", "INTEGER", true, 0, null, 1));
        _columnsTabInfo.put("lastVisitedTime", new p2$e.a_2("lastVisitedTime", "INTEGER", true, 0, null, 1));
        _columnsTabInfo.put("isBHS", new p2$e.a_2("isBHS", "INTEGER", true, 0, null, 1));
        _columnsTabInfo.put("isPrivate", new p2$e.a_2("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsTabInfo.put("url", new p2$e.a_2("url", "TEXT", false, 0, null, 1));
        _columnsTabInfo.put("title", new p2$e.a_2("title", "TEXT", false, 0, null, 1));
        _columnsTabInfo.put("favicon", new p2$e.a_2("favicon", "BLOB", false, 0, null, 1));
        _columnsTabInfo.put("serializedWebContents", new p2$e.a_2("serializedWebContents", "BLOB", false, 0, null, 1));
        final HashSet _foreignKeysTabInfo = new HashSet<>(0);
        final HashSet _indicesTabInfo = new HashSet<>(0);
        final p2$e _infoTabInfo = new p2$e("tabinfo", _columnsTabInfo, _foreignKeysTabInfo, _indicesTabInfo);
        final p2$e _existingTabInfo = p2$e.a(db, "tabinfo");
        if (!_infoTabInfo.equals(_existingTabInfo)) {
          return new w.c_2(false, "tabinfo(com.norsavex.core.browser.database.TabInfo).\n"
                  + " Expected:\n" + _infoTabInfo + "\n"
                  + " Found:\n" + _existingTabInfo);
        }
        final HashMap<String, p2$e.a_2> _columnsDpadNav = new HashMap<String, p2$e.a_2>(2);
        _columnsDpadNav.put("urlStr", new p2$e.a_2("urlStr", "TEXT", true, 1, null, 1));
        _columnsDpadNav.put("lastVisitedTimeMillis", new p2$e.a_2("lastVisitedTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysDpadNav = new HashSet<>(0);
        final HashSet _indicesDpadNav = new HashSet<>(0);
        final p2$e _infoDpadNav = new p2$e("dpad_nav", _columnsDpadNav, _foreignKeysDpadNav, _indicesDpadNav);
        final p2$e _existingDpadNav = p2$e.a(db, "dpad_nav");
        if (!_infoDpadNav.equals(_existingDpadNav)) {
          return new w.c_2(false, "dpad_nav(com.norsavex.core.browser.database.DpadNav).\n"
                  + " Expected:\n" + _infoDpadNav + "\n"
                  + " Found:\n" + _existingDpadNav);
        }
        return new w.c_2(true, null);
      }
    }, "3fe5280f445f10d0f3896722e81e90f6", "61d3007a45a2710abadd65728ceb4379");
    final C2$n.b_2 _sqliteConfig = C2$n.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final C2$n _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected o_2 i() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists all six tables; a table added to the schema must be added here too.
    return new o_2(this, _shadowTablesMap, _viewTables, "favorites","history","openGraphInfo","configuration","tabinfo","dpad_nav");
  }

  /**
   * Deletes all rows of every table, then checkpoints and vacuums the database.
   */
  @Override
  public void f() {
    // The DELETEs run between e() and K(). The finally block runs k() even if a DELETE throws, and
    // the checkpoint and VACUUM still follow.
    super.c();
    final C2$m _db = super.p().r0();
    try {
      super.e();
      // DELETE without WHERE keeps the AUTOINCREMENT counters. After clearing a table whose
      // highest uid was 50, the next inserted row gets uid 51, not 1.
      _db.x("DELETE FROM `favorites`");
      _db.x("DELETE FROM `history`");
      _db.x("DELETE FROM `openGraphInfo`");
      _db.x("DELETE FROM `configuration`");
      _db.x("DELETE FROM `tabinfo`");
      _db.x("DELETE FROM `dpad_nav`");
      super.K();
    } finally {
      super.k();
      // A FULL checkpoint writes WAL contents back into the main file. The returned cursor is
      // closed at once because only the side effect is wanted.
      _db.t0("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction, so it is issued only when K() is false.
      if (!_db.K()) {
        _db.x("VACUUM");
      }
    }
  }

  @Override
  public List l(final Map autoMigrationSpecs) {
    // Returns an empty list; all schema changes come from the manual migrations in
    // BrowserDatabase.
    return Arrays.asList(new W.b_2[0]);
  }

  @Override
  public Set r() {
    final HashSet _autoMigrationSpecs = new HashSet<>();
    return _autoMigrationSpecs;
  }

  @Override
  protected Map s() {
    final HashMap _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(TabInfoStore.class, FavoritesDao_Impl.emptyFavorites());
    _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.emptyList());
    _typeConvertersMap.put(OpenGraphDao.class, OpenGraphDaoImpl.emptyList());
    _typeConvertersMap.put(ConfigurationDao.class, ConfigurationDaoImpl.emptyList());
    _typeConvertersMap.put(CacheDao.class, TabInfoDaoImpl.emptyList());
    _typeConvertersMap.put(UrlVisitStore.class, DpadNavStore.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public HistoryDao favoritesDao() {
    // Double-checked creation: the synchronized re-check ensures concurrent first calls share one
    // HistoryDaoImpl. Later calls skip the lock.
    if (_favoritesDao != null) {
      return _favoritesDao;
    } else {
      synchronized(this) {
        if(_favoritesDao == null) {
          _favoritesDao = new HistoryDaoImpl(this);
        }
        return _favoritesDao;
      }
    }
  }

  @Override
  public OpenGraphDao historyDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new OpenGraphDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public CacheDao openGraphInfoDao() {
    if (_openGraphInfoDao != null) {
      return _openGraphInfoDao;
    } else {
      synchronized(this) {
        if(_openGraphInfoDao == null) {
          _openGraphInfoDao = new TabInfoDaoImpl(this);
        }
        return _openGraphInfoDao;
      }
    }
  }

  @Override
  public ConfigurationDao configurationDao() {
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
  public UrlVisitStore tabInfoDao() {
    if (_tabInfoDao != null) {
      return _tabInfoDao;
    } else {
      synchronized(this) {
        if(_tabInfoDao == null) {
          _tabInfoDao = new DpadNavStore(this);
        }
        return _tabInfoDao;
      }
    }
  }

  @Override
  public TabInfoStore dpadNavDao() {
    if (_dpadNavDao != null) {
      return _dpadNavDao;
    } else {
      synchronized(this) {
        if(_dpadNavDao == null) {
          _dpadNavDao = new FavoritesDao_Impl(this);
        }
        return _dpadNavDao;
      }
    }
  }
}
