/*
 * newInstance keeps one shared instance. loginOrReg and getAdvertise pass a path and a model class
 * to request, which fetches and parses JSON on a new thread and posts the model to the main
 * looper. There each method stores the model in its field before calling back. Any failure yields
 * null, which leaves userModel null and advertiseModel an empty model.
 */
package com.ls.rxgame.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ls.rxgame.common.ConstantData;
import com.ls.rxgame.httpservice.api.model.AdvertiseModel;
import com.ls.rxgame.httpservice.api.model.UserModel;
import com.ls.rxgame.lisenter.rXGameCallBack;
import com.ls.rxgame.util.Util;
import com.ls.rxlog.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Talks to the sign-in and advertise-config server at ConstantData.SERVERURL: each request runs
 * off the main thread, carries the device values from Util and answers on the main thread.
 */
public class RXmanager {
    private static RXmanager instance;
    /**
     * Read by RxGameDialog.showNoNetDialog as the screen for its alert, so it must be set before
     * that runs.
     */
    public static Activity activity;
    public static UserModel userModel;
    public AdvertiseModel advertiseModel = new AdvertiseModel();
    /**
     * Posting through this handler puts every answer, and the callback it runs, on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RXmanager newInstance() {
        if (instance == null) {
            instance = new RXmanager();
        }
        return instance;
    }

    // 登录或注册设备，失败时 userModel 为 null
    public void loginOrReg(final rXGameCallBack.loginCallback callback) {
        request("/user/loginOrReg", UserModel.class, model -> {
            userModel = model;
            callback.callback(model != null);
        });
    }

    // 获取广告配置，失败时为空配置（内置闪屏）
    public void getAdvertise(final rXGameCallBack.rxSplashCallback callback) {
        request("/advertise", AdvertiseModel.class, model -> {
            advertiseModel = model == null ? new AdvertiseModel() : model;
            callback.callback();
        });
    }

    private interface Answer<T> {
        void answer(T model);
    }

    private <T> void request(final String path, final Class<T> type, final Answer<T> answer) {
        new Thread(() -> {
            T model = null;
            try {
                // Values that are still null go out empty: oaid "dev a" with no location gives
                // ?deviceId=dev+a&location=&locale=...
                URL url = new URL(ConstantData.SERVERURL + path + "?deviceId=" + encode(Util.oaid) + "&location=" + encode(Util.location)
                        + "&locale=" + encode(Util.locale) + "&operator=" + encode(Util.operator));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // A status of 400 or more makes getInputStream throw IOException, which ends as a
                // null model.
                try (InputStream in = connection.getInputStream()) {
                    // The \\A delimiter makes next() return the whole body as one token.
                    model = new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), type);
                }
            } catch (IOException | JsonParseException e) {
                MyLog.d(path + " failed: " + e);
            }
            final T result = model;
            handler.post(() -> answer.answer(result));
        }).start();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
