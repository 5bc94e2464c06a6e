/*
 * Room DAO that inserts DataItem rows and reads back generated ids.
 */
package com.pro.hour;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface DataItemDao {
    @Insert
    void insertAll(DataItem... dataItems);

    @Query("SELECT MAX(id) FROM DataItem")
    int getMaxId();

    /**
     * SQLite reports the rowid of the latest insert made through this same connection.
     */
    @Query("SELECT last_insert_rowid()")
    int getLastRowId();
}
