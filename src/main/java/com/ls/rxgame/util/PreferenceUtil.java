/*
 * Reads and writes boolean flags in the private "rxgame" preferences file through one shared
 * instance.
 */
package com.ls.rxgame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static PreferenceUtil instance;
    private SharedPreferences sp;

    public static PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        // The file is looked up again on each call with the latest context; every lookup names the
        // same file, so earlier writes stay visible.
        instance.sp = context.getSharedPreferences("rxgame", Context.MODE_PRIVATE);
        return instance;
    }

    public Boolean getBooleanData(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBooleanData(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
