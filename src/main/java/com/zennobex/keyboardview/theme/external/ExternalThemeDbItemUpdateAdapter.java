package com.zennobex.keyboardview.theme.external;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import b.n.a.f_2;

class ExternalThemeDbItemUpdateAdapter extends EntityDeletionOrUpdateAdapter<ExternalThemeDbItem> {
  final ExternalThemeDao_Impl dao;

  ExternalThemeDbItemUpdateAdapter(ExternalThemeDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    return "UPDATE OR ABORT `ExternalThemeDbItem` SET `id` = ?,`externalId` = ?,`themeId` = ? WHERE `id` = ?";
  }

  @Override
  public void a(f_2 statement, ExternalThemeDbItem entity) {
    statement.a(1, entity.id);
    if (entity.externalId == null) {
      statement.a(2);
    } else {
      statement.a(2, entity.externalId);
    }
    statement.a(3, entity.themeId);
    // The same id fills both SET and WHERE, so an update never moves a row to another key.
    // Placeholders are 1-based and must stay in this order.
    statement.a(4, entity.id);
  }
}
