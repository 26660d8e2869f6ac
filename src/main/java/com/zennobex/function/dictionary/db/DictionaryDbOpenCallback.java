/*
 * Supplies the schema hooks that Room's RoomOpenHelper calls when the dictionary database file is
 * created, opened or migrated. createAllTables builds the DictionaryItem table and records the
 * schema identity in room_master_table. onOpen hands the live connection to DictionaryDb_Impl
 * before running any registered callbacks. After a migration, validateMigration compares the real
 * table with the expected column set and fails fast on any difference. The DictionaryDb_Impl
 * instance is the shared state: it supplies the callback list and receives the opened connection.
 */
package com.zennobex.function.dictionary.db;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class DictionaryDbOpenCallback extends RoomOpenHelper.Delegate {
  /**
   * Database whose callback list is forwarded and which receives the connection in onOpen.
   */
  final DictionaryDb_Impl database;

  DictionaryDbOpenCallback(DictionaryDb_Impl database, int version) {
    // DictionaryDb_Impl passes 6 here as the schema version.
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase db) {
    // The TEXT columns are nullable and the rest NOT NULL, matching the notNull flags in
    // validateMigration, so a column change here needs the same change there.
    db.execSQL("CREATE TABLE IF NOT EXISTS `DictionaryItem` (`dbID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `engine` INTEGER NOT NULL, `locales` TEXT, `targetEngineVersion` INTEGER NOT NULL, `category` INTEGER NOT NULL, `version` INTEGER NOT NULL, `size` INTEGER NOT NULL, `id` INTEGER NOT NULL, `md5` TEXT, `downloadUrl` TEXT, `path` TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Row 42 holds the identity hash, which must equal the first hash given to RoomOpenHelper in
    // DictionaryDb_Impl, so both strings change together.
    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b558a97e78afc2b7bf3764eb724f27aa')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase db) {
    // Only DictionaryItem is dropped; room_master_table stays and its row is replaced by the
    // INSERT OR REPLACE in createAllTables.
    db.execSQL("DROP TABLE IF EXISTS `DictionaryItem`");
  }

  @Override
  public void onCreate(SupportSQLiteDatabase db) {
    // callbacks() can be null when none were registered, so the loop is guarded.
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        database.callbacks().get(_i).onCreate(db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase db) {
    // attach runs first so the database's connection and invalidation tracker are ready before any
    // callback queries in onOpen.
    database.attach(db);
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        database.callbacks().get(_i).onOpen(db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase db) {
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase db) {
    // Uses Room's DBUtil to drop FTS sync triggers once migrations finish; onPreMigrate has
    // nothing to prepare.
    DBUtil.dropFtsSyncTriggers(db);
  }

  @Override
  protected void validateMigration(SupportSQLiteDatabase db) {
    // Each Column takes name, type, notNull and primary-key position: 1 for dbID, 0 for every
    // other column; capacity 11 matches the eleven columns.
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(11);
    _columns.put("dbID", new TableInfo.Column("dbID", "INTEGER", true, 1));
    _columns.put("engine", new TableInfo.Column("engine", "INTEGER", true, 0));
    _columns.put("locales", new TableInfo.Column("locales", "TEXT", false, 0));
    _columns.put("targetEngineVersion", new TableInfo.Column("targetEngineVersion", "INTEGER", true, 0));
    _columns.put("category", new TableInfo.Column("category", "INTEGER", true, 0));
    _columns.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
    _columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
    _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
    _columns.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
    _columns.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0));
    _columns.put("path", new TableInfo.Column("path", "TEXT", false, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoDictionaryItem = new TableInfo("DictionaryItem", _columns, _foreignKeys, _indices);
    // TableInfo.read loads the table as it exists on disk, so any change in a column's type,
    // nullability or key position makes equals false.
    final TableInfo _existingDictionaryItem = TableInfo.read(db, "DictionaryItem");
    if (! _infoDictionaryItem.equals(_existingDictionaryItem)) {
      // The message prints both expected and found shapes so the mismatch can be read off
      // directly.
      throw new IllegalStateException("Migration didn't properly handle DictionaryItem(com.zennobex.common.domain.DictionaryItem).\n"
              + " Expected:\n" + _infoDictionaryItem + "\n"
              + " Found:\n" + _existingDictionaryItem);
    }
  }
}
