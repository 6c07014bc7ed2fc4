/*
 * Shows a web page under a toolbar title. startActivity packs the title and address into intent
 * extras, and onCreate reads both back, sets the title in the toolbar's text view, loads the
 * address into the WebView and finishes when the back arrow is tapped.
 */
package com.ls.rxgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ls.rxgame.R;

public class WebViewActivity extends Activity {

    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // 标题栏来自工具栏库的 rx_toolbar 布局
        TextView tvTitle = findViewById(com.ls.game.rxtoolbar.R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        findViewById(com.ls.game.rxtoolbar.R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
