package com.zennobex.keyboardview.theme.external;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import b.n.a.f_2;

class ExternalThemeDbItemInsertionAdapter extends EntityInsertionAdapter<ExternalThemeDbItem> {
  final ExternalThemeDao_Impl dao;

  ExternalThemeDbItemInsertionAdapter(ExternalThemeDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // nullif turns an id of 0 into NULL, so AUTOINCREMENT assigns a new id. With OR REPLACE, a
    // nonzero id that already exists has its row replaced.
    return "INSERT OR REPLACE INTO `ExternalThemeDbItem`(`id`,`externalId`,`themeId`) VALUES (nullif(?, 0),?,?)";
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
  }
}
