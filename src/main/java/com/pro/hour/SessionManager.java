/*
 * Saves and reads integers by key in a private shared-preferences file.
 */
package com.pro.hour;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    SharedPreferences sharedPreferences;

    public SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences("ProHourSession", Context.MODE_PRIVATE);
    }

    public void savingInt(String key, int value) {
        // apply writes to disk in the background, but the new value can be read at once.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getSavedInt(String key) {
        // Keys never saved read as 0.
        return sharedPreferences.getInt(key, 0);
    }
}
