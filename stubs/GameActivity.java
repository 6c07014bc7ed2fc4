/*
 * Stand-in for the game that integrates the SDK: the activity that the manifest's
 * rx_launch_activity meta-data names and the splash screen opens last.
 */
package com.ls.rxgame.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("游戏已启动");
        setContentView(text);
    }
}
