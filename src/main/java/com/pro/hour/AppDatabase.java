/*
 * Builds one Room database for DataItem rows on first request and returns that cached instance on
 * every later call.
 */
package com.pro.hour;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {DataItem.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    static AppDatabase instance;

    public abstract DataItemDao dataItemDao();

    // Synchronized so that two threads making the first call cannot each build a database.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "pro_hour_database").build();
        }
        return instance;
    }
}
