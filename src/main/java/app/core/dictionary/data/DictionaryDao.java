/*
 * Room data-access interface for DictionaryItem rows: read all rows or just their ids, insert
 * rows, and delete one id or the whole table.
 */
package app.core.dictionary.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zennobex.common.domain.DictionaryItem;

import java.util.List;

@Dao
public interface DictionaryDao {
    @Query("SELECT * FROM DictionaryItem")
    List<DictionaryItem> getAll();

    @Query("SELECT id FROM DictionaryItem")
    List<Integer> getIds();

    /**
     * Takes any number of items in one call; passing none is allowed by varargs.
     */
    @Insert
    void insert(DictionaryItem... items);

    @Query("DELETE FROM DictionaryItem WHERE id = ?")
    void deleteById(int id);

    @Query("DELETE FROM DictionaryItem")
    void deleteAll();
}
