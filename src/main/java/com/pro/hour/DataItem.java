/*
 * Room entity for one row of title, duration and date strings, with a method that copies the row's
 * fields into a JSON object.
 */
package com.pro.hour;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class DataItem {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String title;
    public String duration;
    public String date;

    /**
     * Room uses this constructor to build objects from stored rows, because the other one is
     * marked ignored.
     */
    public DataItem(int id, String title, String duration, String date) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.date = date;
    }

    /**
     * Leaves id at 0, which autoGenerate treats as unset, so insert assigns a new key.
     */
    @Ignore
    public DataItem(String title, String duration, String date) {
        this.title = title;
        this.duration = duration;
        this.date = date;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("duration", duration);
            jsonObject.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
