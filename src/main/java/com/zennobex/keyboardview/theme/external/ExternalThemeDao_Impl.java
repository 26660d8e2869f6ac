/*
 * Implements the external theme DAO on a Room database. getAll runs a plain SELECT and maps each
 * cursor row into an item. insert writes the items through an insertion adapter inside one
 * transaction and returns their row ids.
 */
package com.zennobex.keyboardview.theme.external;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public final class ExternalThemeDao_Impl implements ExternalThemeDao {
  private final RoomDatabase __db;
  private final ExternalThemeDbItemInsertionAdapter __insertionAdapter;

  public ExternalThemeDao_Impl(RoomDatabase db) {
    __db = db;
    __insertionAdapter = new ExternalThemeDbItemInsertionAdapter(this, db);
  }

  @Override
  public List<ExternalThemeDbItem> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ExternalThemeDbItem", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Columns are looked up by name once, before the loop, and a missing column throws.
      final int _id = _cursor.getColumnIndexOrThrow("id");
      final int _externalId = _cursor.getColumnIndexOrThrow("externalId");
      final int _themeId = _cursor.getColumnIndexOrThrow("themeId");
      final List<ExternalThemeDbItem> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExternalThemeDbItem _item = new ExternalThemeDbItem();
        _item.id = _cursor.getLong(_id);
        // A NULL externalId column is read as null.
        _item.externalId = _cursor.isNull(_externalId) ? null : _cursor.getString(_externalId);
        _item.themeId = _cursor.getInt(_themeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long[] insert(ExternalThemeDbItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapter.insertAndReturnIdsArray(items);
      // Without this mark endTransaction rolls back, so an insert that throws stores none of the
      // items.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
