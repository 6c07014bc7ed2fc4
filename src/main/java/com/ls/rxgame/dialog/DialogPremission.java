/*
 * Holds one shared dialog reference. showDialog inflates a layout into a new non-cancelable dialog
 * and returns the inflated view, so the caller can find and wire its controls. closeDialog
 * dismisses only the dialog shown last, because each showDialog replaces the reference.
 */
package com.ls.rxgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class DialogPremission {
    private static DialogPremission instance;
    private Dialog dialog;

    public static DialogPremission getInstance() {
        if (instance == null) {
            instance = new DialogPremission();
        }
        return instance;
    }

    /**
     * Shows a non-cancelable dialog with the given layout and returns its view.
     */
    public View showDialog(Activity activity, int layout) {
        View view = activity.getLayoutInflater().inflate(layout, null);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return view;
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
