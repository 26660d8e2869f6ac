/*
 * Concrete dictionary database: it builds the SQLite helper around the open callback, observes
 * DictionaryItem for invalidation, can empty that table, and lazily hands out one DAO.
 * createOpenHelper pairs RoomOpenHelper with a DictionaryDbOpenCallback at version 6, and that
 * callback later calls back into attach and callbacks() here. getDictionaryDao creates a
 * DictionaryDao_Impl once per database instance.
 */
package com.zennobex.function.dictionary.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.dictionary.data.DictionaryDao;
import app.core.dictionary.data.DictionaryDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class DictionaryDb_Impl extends DictionaryDb {
  /**
   * volatile so the lock-free first check in getDictionaryDao sees a fully built instance created
   * on another thread.
   */
  private volatile DictionaryDao daoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first hash must equal the one createAllTables writes; the second is passed as
    // RoomOpenHelper's legacy hash.
    RoomOpenHelper _openCallback = new RoomOpenHelper(config, new DictionaryDbOpenCallback(this, 6), "b558a97e78afc2b7bf3764eb724f27aa", "f54d2c8d1e3637e426df6f93bb55015d");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqlite3HelperBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqlite3HelperBuilder.name(config.name);
    _sqlite3HelperBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqlite3HelperBuilder.build();
    // The factory from the configuration builds the actual helper, using the name and open
    // callback set above.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so only writes to DictionaryItem trigger invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DictionaryItem");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DictionaryItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs in finally whether or not the delete committed; VACUUM is skipped
      // while an outer transaction is still open, because SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The open callback is a separate class, so it reaches RoomDatabase's protected members here.
  List<? extends RoomDatabase.Callback> callbacks() {
    // Returns the list as held, possibly null; callers check for null.
    return mCallbacks;
  }

  /**
   * Called from DictionaryDbOpenCallback.onOpen to store the connection and start invalidation
   * tracking on it.
   */
  void attach(SupportSQLiteDatabase db) {
    mDatabase = db;
    internalInitInvalidationTracker(db);
  }

  @Override
  public DictionaryDao getDictionaryDao() {
    // Fast path without the lock; the second check inside synchronized keeps two first callers
    // from creating two DAOs.
    if (daoInstance != null) {
      return daoInstance;
    } else {
      synchronized(this) {
        if(daoInstance == null) {
          daoInstance = new DictionaryDao_Impl(this);
        }
        return daoInstance;
      }
    }
  }
}
