/*
 * Room deletion adapter for ExternalThemeDbItem rows: the statement removes the one row whose
 * primary key matches the entity.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

class ExternalThemeDbItemDeletionAdapter extends EntityDeletionOrUpdateAdapter<ExternalThemeDbItem> {
  final ExternalThemeDao_Impl dao;

  ExternalThemeDbItemDeletionAdapter(ExternalThemeDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `ExternalThemeDbItem` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, ExternalThemeDbItem entity) {
    // Only the id is bound; the externalId and themeId fields play no part in which row is
    // deleted.
    statement.bindLong(1, entity.id);
  }
}
