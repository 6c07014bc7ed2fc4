package com.ls.rxgame.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ls.rxgame.R;
import com.ls.rxgame.common.ConstantData;

/**
 * The built-in splash: shows the placeholder art, then opens the game's activity
 * (ConstantData.LaunchActivityStr) and finishes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rx_start);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent().setClassName(this, ConstantData.LaunchActivityStr));
            finish();
        }, 1500);
    }
}
