/*
 * isConnect, testOaid and getLocation read RxApplication.context, so they need
 * RxApplication.onCreate to have run first. testOaid, getLocation and getLocalAndTelephonyManager
 * fill the static fields that RXmanager sends, and any field left unfilled is sent empty.
 * checkDevices also shows the exit alert when it fails.
 */
package com.ls.rxgame.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ls.rxgame.RxApplication;
import com.ls.rxgame.dialog.RxGameDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Device checks and the device values that RXmanager sends with its requests.
 */
public class Util {
    public static String oaid;
    public static String location;
    public static String locale;
    public static String operator;

    public static boolean isConnect() {
        ConnectivityManager manager = (ConnectivityManager) RxApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no network, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExitAsset(Application application) {
        // Opening the asset is enough to prove it exists; try-with-resources closes the stream at
        // once.
        try (InputStream in = application.getAssets().open("rxPos.json")) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void testOaid() {
        oaid = Settings.Secure.getString(RxApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void getLocation() {
        Context context = RxApplication.context;
        // Without fine location permission the method returns early, and location keeps its
        // previous value, possibly null.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Only the GPS provider's cached fix is used: latitude 31.2 and longitude 121.5 give
        // "31.2,121.5", and no fix gives null.
        location = last == null ? null : last.getLatitude() + "," + last.getLongitude();
    }

    public static void getLocalAndTelephonyManager(Activity activity) {
        locale = Locale.getDefault().toString();
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        operator = manager.getSimOperatorName();
    }

    public static boolean checkDevices(Activity activity) {
        // Matching any one of the four build strings blocks the game, for example a fingerprint
        // beginning "generic/".
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) {
            RxGameDialog.newInstance().showUnableDevides(activity, "检测到模拟器，游戏无法在模拟器上运行");
            return false;
        }
        return true;
    }
}
