/*
 * Room open-helper delegate for the database that maps external theme ids to theme ids. It creates
 * and drops the ExternalThemeDbItem table, records the schema identity hash, forwards create and
 * open events to the callbacks registered on ExternalThemeDb_Impl, and after a migration checks
 * that the table still has the expected columns. RoomOpenHelper drives these hooks; onOpen has to
 * hand the database to ExternalThemeDb_Impl before the registered callbacks run.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class ExternalThemeDbOpenHelperCallback extends RoomOpenHelper.Delegate {
  final ExternalThemeDb_Impl database;

  /**
   * version is the schema version given to RoomOpenHelper; ExternalThemeDb_Impl passes 1.
   */
  ExternalThemeDbOpenHelperCallback(ExternalThemeDb_Impl db, int version) {
    super(version);
    database = db;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // AUTOINCREMENT keeps deleted ids from being reused; externalId may be NULL, themeId may not.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ExternalThemeDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` TEXT, `themeId` INTEGER NOT NULL)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // The stored hash is the same string ExternalThemeDb_Impl passes as the identity hash to
    // RoomOpenHelper; the two must match for an existing file to be accepted.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd10e0d78b696d75a8413332ce49ffb98')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    // Drops only the entity table; room_master_table is left in place.
    _db.execSQL("DROP TABLE IF EXISTS `ExternalThemeDbItem`");
  }

  @Override
  public void onCreate(SupportSQLiteDatabase _db) {
    if (database.callbacks() != null) {
      // callbacks() is read again on each step, so the list must not change while the loop runs.
      final int _size = database.callbacks().size();
      for (int _i = 0; _i < _size; _i++) {
        database.callbacks().get(_i).onCreate(_db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    // Runs before the registered callbacks so the database reference and invalidation tracker are
    // set up by the time they see the opened database.
    database.initDatabase(_db);
    if (database.callbacks() != null) {
      final int _size = database.callbacks().size();
      for (int _i = 0; _i < _size; _i++) {
        database.callbacks().get(_i).onOpen(_db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase _db) {
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase _db) {
    // Removes full-text-search sync triggers that Room may have added; this schema declares no
    // full-text tables.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  /**
   * Builds the expected table description and compares it with what TableInfo.read finds in the
   * file. Each Column takes name, type, not-null flag and primary-key position, so only id is key
   * column 1. Any difference, including a foreign key or index, throws with both descriptions in
   * the message.
   */
  @Override
  protected void validateMigration(SupportSQLiteDatabase _db) {
    final HashMap<String, TableInfo.Column> _columnsExternalThemeDbItem = new HashMap<String, TableInfo.Column>(3);
    _columnsExternalThemeDbItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
    _columnsExternalThemeDbItem.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0));
    _columnsExternalThemeDbItem.put("themeId", new TableInfo.Column("themeId", "INTEGER", true, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysExternalThemeDbItem = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesExternalThemeDbItem = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoExternalThemeDbItem = new TableInfo("ExternalThemeDbItem", _columnsExternalThemeDbItem, _foreignKeysExternalThemeDbItem, _indicesExternalThemeDbItem);
    final TableInfo _existingExternalThemeDbItem = TableInfo.read(_db, "ExternalThemeDbItem");
    if (! _infoExternalThemeDbItem.equals(_existingExternalThemeDbItem)) {
      throw new IllegalStateException("Migration didn't properly handle ExternalThemeDbItem(com.zennobex.keyboardview.theme.external.ExternalThemeDbItem).\n"
              + " Expected:\n" + _infoExternalThemeDbItem + "\n"
              + " Found:\n" + _existingExternalThemeDbItem);
    }
  }
}
