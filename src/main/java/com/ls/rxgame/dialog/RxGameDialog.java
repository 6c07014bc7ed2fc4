/*
 * Builds the SDK's blocking alerts. Every message goes through showExitDialog, whose only button
 * finishes the given activity, so each alert ends the screen it was shown on.
 */
package com.ls.rxgame.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ls.rxgame.manager.RXmanager;

public class RxGameDialog {

    public static RxGameDialog newInstance() {
        return new RxGameDialog();
    }

    public void showNoNetDialog() {
        showExitDialog(RXmanager.activity, "网络连接不可用，请检查网络后重新打开游戏");
    }

    public void showUnableDevides(Activity activity, String msg) {
        // A null or empty message falls back to the generic device text.
        showExitDialog(activity, msg == null || msg.isEmpty() ? "该设备无法运行此游戏" : msg);
    }

    // 不可取消的提示框，点击按钮关闭当前页面
    public void showExitDialog(final Activity activity, String msg) {
        new AlertDialog.Builder(activity).setCancelable(false).setTitle("温馨提示").setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> activity.finish()).create().show();
    }
}
