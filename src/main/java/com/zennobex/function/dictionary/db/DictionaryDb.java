/*
 * Room database over the single DictionaryItem table, reached through DictionaryDao.
 */
package com.zennobex.function.dictionary.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.core.dictionary.data.DictionaryDao;

import com.zennobex.common.domain.DictionaryItem;

/** The installed dictionaries. DictionaryDb_Impl and DictionaryDbOpenCallback hold its schema. */
@Database(entities = {DictionaryItem.class}, version = 6, exportSchema = false)
public abstract class DictionaryDb extends RoomDatabase {
  // Room supplies the body; callers get the shared instance from ServiceManager.getDatabase.
  public abstract DictionaryDao getDictionaryDao();
}
