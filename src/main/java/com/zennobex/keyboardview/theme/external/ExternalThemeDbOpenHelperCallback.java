package com.zennobex.keyboardview.theme.external;

import androidx.room.RoomOpenHelper;

import b.n.a.b_2;

import java.util.HashMap;
import java.util.HashSet;

class ExternalThemeDbOpenHelperCallback extends RoomOpenHelper.Delegate {
  final ExternalThemeDb_Impl database;

  ExternalThemeDbOpenHelperCallback(ExternalThemeDb_Impl db, int version) {
    super(version);
    database = db;
  }

  @Override
  public void a(b_2 _db) {
    // These columns must match the expected table built in the validation step below, or opening
    // throws.
    _db.b("CREATE TABLE IF NOT EXISTS `ExternalThemeDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` TEXT, `themeId` INTEGER NOT NULL)");
    _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // This hash must equal the first one given to RoomOpenHelper. The single row always uses key
    // 42.
    _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd10e0d78b696d75a8413332ce49ffb98')");
  }

  @Override
  public void b(b_2 _db) {
    // Only the entity table is dropped; room_master_table is kept.
    _db.b("DROP TABLE IF EXISTS `ExternalThemeDbItem`");
  }

  @Override
  protected void c(b_2 _db) {
    if (database.h != null) {
      final int _size = database.h.size();
      for (int _i = 0; _i < _size; _i++) {
        database.h.get(_i).a(_db);
      }
    }
  }

  @Override
  public void d(b_2 _db) {
    database.a = _db;
    database.a(_db);
    if (database.h != null) {
      final int _size = database.h.size();
      for (int _i = 0; _i < _size; _i++) {
        database.h.get(_i).b(_db);
      }
    }
  }

  @Override
  public void e(b_2 _db) {
  }

  @Override
  public void f(b_2 _db) {
    androidx.room.b.b_2.a(_db);
  }

  @Override
  protected void g(b_2 _db) {
    // Expected schema: id is the sole primary-key column, themeId is non-null and externalId is
    // nullable. There are no foreign keys or indices.
    final HashMap<String, androidx.room.b.d_2.a_2> _columnsExternalThemeDbItem = new HashMap<String, androidx.room.b.d_2.a_2>(3);
    _columnsExternalThemeDbItem.put("id", new androidx.room.b.d_2.a_2("id", "INTEGER", true, 1));
    _columnsExternalThemeDbItem.put("externalId", new androidx.room.b.d_2.a_2("externalId", "TEXT", false, 0));
    _columnsExternalThemeDbItem.put("themeId", new androidx.room.b.d_2.a_2("themeId", "INTEGER", true, 0));
    final HashSet<androidx.room.b.d_2.b_2> _foreignKeysExternalThemeDbItem = new HashSet<androidx.room.b.d_2.b_2>(0);
    final HashSet<androidx.room.b.d_2.d_3> _indicesExternalThemeDbItem = new HashSet<androidx.room.b.d_2.d_3>(0);
    final androidx.room.b.d_2 _infoExternalThemeDbItem = new androidx.room.b.d_2("ExternalThemeDbItem", _columnsExternalThemeDbItem, _foreignKeysExternalThemeDbItem, _indicesExternalThemeDbItem);
    final androidx.room.b.d_2 _existingExternalThemeDbItem = androidx.room.b.d_2.a(_db, "ExternalThemeDbItem");
    // If the table on disk differs, opening aborts with a message that prints both schemas.
    if (! _infoExternalThemeDbItem.equals(_existingExternalThemeDbItem)) {
      throw new IllegalStateException("Migration didn't properly handle ExternalThemeDbItem(com.zennobex.keyboardview.theme.external.ExternalThemeDbItem).\n"
              + " Expected:\n" + _infoExternalThemeDbItem + "\n"
              + " Found:\n" + _existingExternalThemeDbItem);
    }
  }
}
