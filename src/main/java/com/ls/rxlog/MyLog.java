/*
 * Writes debug lines to logcat under the tag RxGame.
 */
package com.ls.rxlog;

import android.util.Log;

public class MyLog {
    private static final String TAG = "RxGame";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
