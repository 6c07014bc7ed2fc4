/*
 * Shows short error toasts through one shared instance. It keeps the application context rather
 * than the caller's, so the static field does not keep an activity alive.
 */
package com.ls.rxhttp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static ToastUtil instance;
    private Context context;

    public static ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void errorShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
