/*
 * Room database implementation of ExternalThemeDb: it builds the SQLite open helper around
 * ExternalThemeDbOpenHelperCallback, tracks changes to the ExternalThemeDbItem table, can empty
 * that table, and lazily creates a single DAO.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class ExternalThemeDb_Impl extends ExternalThemeDb {
  private volatile ExternalThemeDao _externalThemeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1 goes to the callback; the first hash must equal the one createAllTables
    // writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new ExternalThemeDbOpenHelperCallback(this, 1), "d10e0d78b696d75a8413332ce49ffb98", "7eb12460b599664e8775229d897bfa67");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The helper comes from the configuration's factory, so the SQLite backend is chosen by
    // whoever built the configuration.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches only ExternalThemeDbItem; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ExternalThemeDbItem");
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // The delete runs in a transaction; endTransaction in finally rolls it back if execSQL throws
    // before setTransactionSuccessful.
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `ExternalThemeDbItem`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  /** The open callback is a separate class, so it reaches the protected members through these. */
  List<? extends RoomDatabase.Callback> callbacks() {
    return mCallbacks;
  }

  /**
   * Stores the open database first, then starts the invalidation tracker on it; called from the
   * open callback's onOpen.
   */
  void initDatabase(SupportSQLiteDatabase db) {
    mDatabase = db;
    internalInitInvalidationTracker(db);
  }

  @Override
  public ExternalThemeDao getExternalThemeDao() {
    // Double-checked lazy creation: the volatile field gives a fast path once set, and the
    // synchronized re-check ensures only one ExternalThemeDao_Impl is ever created per database.
    if (_externalThemeDao != null) {
      return _externalThemeDao;
    } else {
      synchronized(this) {
        if(_externalThemeDao == null) {
          _externalThemeDao = new ExternalThemeDao_Impl(this);
        }
        return _externalThemeDao;
      }
    }
  }
}
