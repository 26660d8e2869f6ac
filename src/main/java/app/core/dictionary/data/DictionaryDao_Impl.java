/*
 * Carries out DictionaryDao against a RoomDatabase. The constructor prepares one insert adapter
 * and two reusable delete statements, all bound to the same database. Writes run inside a
 * transaction and the reads map cursor columns onto DictionaryItem fields. The locales field is
 * the one value that goes through a converter, from a list to a stored string and back. Each call
 * acquires a statement and releases it when done, so statements are reused across calls.
 */
package app.core.dictionary.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennobex.common.domain.DictionaryItem;

import java.util.ArrayList;
import java.util.List;

/** Room-style implementation of DictionaryDao, written by hand (no annotation processing). */
public final class DictionaryDao_Impl implements DictionaryDao {
  private final RoomDatabase __db;
  /**
   * One converter instance serves both directions: fromLocales when inserting and toLocales when
   * reading.
   */
  private final DictionaryItem.LocalesConverter __localesConverter = new DictionaryItem.LocalesConverter();
  private final EntityInsertionAdapter<DictionaryItem> __insertionAdapterOfDictionaryItem;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DictionaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDictionaryItem = new EntityInsertionAdapter<DictionaryItem>(__db) {
      @Override
      protected String createQuery() {
        // A dbID of 0 is bound as NULL through nullif, rather than stored as 0. With OR ABORT, a
        // constraint violation throws and stops the statement.
        return "INSERT OR ABORT INTO `DictionaryItem` (`dbID`,`engine`,`locales`,`targetEngineVersion`,`category`,`version`,`size`,`id`,`md5`,`downloadUrl`,`path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DictionaryItem value) {
        // Bind positions 1 to 11 must follow the column order in the INSERT text above; reordering
        // either one without the other stores values in the wrong columns.
        stmt.bindLong(1, value.dbID);
        stmt.bindLong(2, value.engine);
        bindString(stmt, 3, __localesConverter.fromLocales(value.locales));
        stmt.bindLong(4, value.targetEngineVersion);
        stmt.bindLong(5, value.category);
        stmt.bindLong(6, value.version);
        stmt.bindLong(7, value.size);
        stmt.bindLong(8, value.id);
        bindString(stmt, 9, value.md5);
        bindString(stmt, 10, value.downloadUrl);
        bindString(stmt, 11, value.path);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM DictionaryItem WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM DictionaryItem";
      }
    };
  }

  /**
   * String columns may hold null, which needs bindNull instead of bindString.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(DictionaryItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction. If any insert throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back the items already written.
      __insertionAdapterOfDictionaryItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is handed back in execute's finally block, so it is released even when
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    execute(__preparedStmtOfDeleteById, _stmt);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    execute(__preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }

  /**
   * Runs an acquired delete inside a transaction. It ends the transaction first and then releases
   * the statement to its SharedSQLiteStatement for the next caller.
   */
  private void execute(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      shared.release(_stmt);
    }
  }

  @Override
  public List<DictionaryItem> getAll() {
    // The query has no arguments, hence the 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DictionaryItem", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop. A missing column throws here
      // rather than giving wrong values per row.
      final int _dbID = CursorUtil.getColumnIndexOrThrow(_cursor, "dbID");
      final int _engine = CursorUtil.getColumnIndexOrThrow(_cursor, "engine");
      final int _locales = CursorUtil.getColumnIndexOrThrow(_cursor, "locales");
      final int _target = CursorUtil.getColumnIndexOrThrow(_cursor, "targetEngineVersion");
      final int _category = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _version = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _size = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _md5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _downloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _path = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      // The row count sizes the list up front. An empty table gives an empty list, not null.
      final List<DictionaryItem> _result = new ArrayList<DictionaryItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DictionaryItem _item = new DictionaryItem();
        _item.dbID = _cursor.getInt(_dbID);
        _item.engine = _cursor.getInt(_engine);
        // The locales column may be null; the null is passed to the converter unchanged rather
        // than read as a string.
        _item.locales = __localesConverter.toLocales(_cursor.isNull(_locales) ? null : _cursor.getString(_locales));
        _item.targetEngineVersion = _cursor.getInt(_target);
        _item.category = _cursor.getInt(_category);
        _item.version = _cursor.getInt(_version);
        // size is the only column read as a long, and the other numeric columns are read as int.
        _item.size = _cursor.getLong(_size);
        _item.id = _cursor.getInt(_id);
        _item.md5 = _cursor.isNull(_md5) ? null : _cursor.getString(_md5);
        _item.downloadUrl = _cursor.isNull(_downloadUrl) ? null : _cursor.getString(_downloadUrl);
        _item.path = _cursor.isNull(_path) ? null : _cursor.getString(_path);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to its pool, on both the
      // normal and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getIds() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM DictionaryItem", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The query selects only id, so the column index is always 0.
        _result.add(_cursor.getInt(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
