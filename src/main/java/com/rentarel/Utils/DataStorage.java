/*
 * Wraps one SharedPreferences file, named in the constructor, behind typed write methods and one
 * read method. Each write puts a single value and commits it at once through an editor created
 * once per instance. read picks the getter from an integer type code and returns the value boxed
 * as an Object, with a zero, empty or false default.
 */
package com.rentarel.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorage {

    /**
     * Type codes for read; for example, read(key, STRING) returns "" when the key is missing, and
     * any code outside 1 to 5 returns null.
     */
    public static final int INTEGER = 1;
    public static final int FLOAT = 2;
    public static final int STRING = 3;
    public static final int BOOLEAN = 4;
    public static final int LONG = 5;
    private String SharedPreferenceName;
    private Context ctx;
    private SharedPreferences.Editor writer;
    /**
     * The file this instance reads; its writer writes the same file.
     */
    private SharedPreferences pref;


    public DataStorage(String sharedPreferenceName, Context ctx) {
        this.ctx = ctx;
        this.SharedPreferenceName = sharedPreferenceName;
        pref = this.ctx.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE);
        // One editor is kept and reused by every write, so each commit saves only the one change
        // just put.
        writer = pref.edit();
    }

    public void write(String key, int value) {
        writer.putInt(key, value);
        // commit blocks until the value is written, so these writes should not run where a delay
        // matters.
        writer.commit();
    }

    public void write(String key, float value) {
        writer.putFloat(key, value);
        writer.commit();
    }

    public void write(String key, String value) {
        writer.putString(key, value);
        writer.commit();
    }

    public void write(String key, boolean value) {
        writer.putBoolean(key, value);
        writer.commit();
    }

    public void write(String key, long value) {
        writer.putLong(key, value);
        writer.commit();
    }

    /**
     * The caller must cast the result to the matching type. The Android getters throw
     * ClassCastException when the stored value has another type, for example asking INTEGER for a
     * key saved as a String.
     */
    public Object read(String key, int type) {
        if (type == INTEGER) {
            return pref.getInt(key, 0);
        } else if (type == FLOAT) {
            // The int literal 0 widens to 0.0f, so a missing float key comes back as Float 0.0.
            return pref.getFloat(key, 0);
        } else if (type == STRING) {
            return pref.getString(key, "");
        } else if (type == BOOLEAN) {
            return pref.getBoolean(key, false);
        } else if (type == LONG) {
            return pref.getLong(key, 0);
        } else {
            return null;
        }
    }

}
