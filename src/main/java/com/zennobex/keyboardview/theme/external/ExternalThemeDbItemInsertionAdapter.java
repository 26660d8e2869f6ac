/*
 * Room insertion adapter that writes an ExternalThemeDbItem's id, externalId and themeId as one
 * row.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

class ExternalThemeDbItemInsertionAdapter extends EntityInsertionAdapter<ExternalThemeDbItem> {
  final ExternalThemeDao_Impl dao;

  ExternalThemeDbItemInsertionAdapter(ExternalThemeDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id; a
    // non-zero id that already exists has its row replaced.
    return "INSERT OR REPLACE INTO `ExternalThemeDbItem`(`id`,`externalId`,`themeId`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, ExternalThemeDbItem entity) {
    statement.bindLong(1, entity.id);
    // externalId is the one nullable column, so a null value is bound as SQL NULL.
    if (entity.externalId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.externalId);
    }
    statement.bindLong(3, entity.themeId);
  }
}
