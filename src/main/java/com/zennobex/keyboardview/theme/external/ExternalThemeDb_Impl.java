package com.zennobex.keyboardview.theme.external;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import b.n.a.c_2;

import java.util.HashMap;
import java.util.Set;

public final class ExternalThemeDb_Impl extends ExternalThemeDb {
  private volatile ExternalThemeDao _externalThemeDao;

  @Override
  protected c_2 a(DatabaseConfiguration config) {
    // The first hash must equal the one the create callback writes into room_master_table. The
    // schema version passed to the callback is 1.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new ExternalThemeDbOpenHelperCallback(this, 1), "d10e0d78b696d75a8413332ce49ffb98", "7eb12460b599664e8775229d897bfa67");
    final c_2.b_2.a_2 _sqliteConfigBuilder = c_2.b_2.a(config.b);
    _sqliteConfigBuilder.a(config.c);
    _sqliteConfigBuilder.a(_openCallback);
    final c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ExternalThemeDbItem");
  }

  @Override
  public ExternalThemeDao getExternalThemeDao() {
    // Double-checked locking: volatile makes a DAO built on one thread fully visible to other
    // threads, and the lock keeps it to a single instance.
    if (_externalThemeDao != null) {
      return _externalThemeDao;
    } else {
      synchronized(this) {
        if(_externalThemeDao == null) {
          _externalThemeDao = new ExternalThemeDao_Impl(this);
        }
        return _externalThemeDao;
      }
    }
  }
}
