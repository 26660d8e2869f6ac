/*
 * Room update adapter that rewrites all three columns of the ExternalThemeDbItem row whose id
 * matches the entity.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

class ExternalThemeDbItemUpdateAdapter extends EntityDeletionOrUpdateAdapter<ExternalThemeDbItem> {
  final ExternalThemeDao_Impl dao;

  ExternalThemeDbItemUpdateAdapter(ExternalThemeDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint failure, such as a null themeId, abort this statement and leave
    // the row unchanged.
    return "UPDATE OR ABORT `ExternalThemeDbItem` SET `id` = ?,`externalId` = ?,`themeId` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, ExternalThemeDbItem entity) {
    statement.bindLong(1, entity.id);
    if (entity.externalId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.externalId);
    }
    statement.bindLong(3, entity.themeId);
    // The fourth placeholder is the WHERE id, so the row is found by the entity's own id; an id
    // with no row updates nothing.
    statement.bindLong(4, entity.id);
  }
}
