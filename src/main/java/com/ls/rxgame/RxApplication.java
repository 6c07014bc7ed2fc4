package com.ls.rxgame;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's Application, named in the manifest: keeps the application context for the helpers
 * that are called without one.
 */
public class RxApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
