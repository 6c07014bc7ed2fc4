/*
 * Finds the game's start activity in the manifest meta-data, and shows the exit alert used when
 * that entry is missing.
 */
package com.ls.rxgame.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ls.rxgame.dialog.RxGameDialog;

public class ManagerUtil {
    // AndroidManifest.xml 中 <meta-data> 的名字，值为游戏启动 Activity 的类名
    private static final String LAUNCH_ACTIVITY_KEY = "rx_launch_activity";

    public static String getLauchActivity(Activity activity) {
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Null when the application has no meta-data at all or lacks the key; getString also
            // gives null when the value is not a string.
            return metaData == null ? null : metaData.getString(LAUNCH_ACTIVITY_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void showNoLauchActivityDialog(Activity activity) {
        RxGameDialog.newInstance().showExitDialog(activity, "未配置游戏启动Activity，请在AndroidManifest.xml中添加meta-data: " + LAUNCH_ACTIVITY_KEY);
    }
}
