/*
 * Plays Android's home screen under Robolectric: starts the sign-in server stand-in on a free port
 * of this machine, points ConstantData.SERVERURL at it, starts the manifest's launcher activity and
 * prints what the screens show. Taps, in order, come from -Dtaps: tick, agree, reject, confirm
 * (同意 on the confirm dialog), refuse (残忍拒绝), privacy, agreement (the two links).
 *   mvn -q test -Dtest=Launcher -Dtaps=tick,agree
 */
package com.ls.rxgame.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ls.rxgame.R;
import com.ls.rxgame.common.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private final Application app = RuntimeEnvironment.getApplication();
    private int toasts;

    @Test
    public void start() throws Exception {
        SignInServer server = new SignInServer(0, "", "", List.of());
        ConstantData.SERVERURL = "http://127.0.0.1:" + server.port();
        // Like the home screen, this starts the activity the manifest marks as launcher. Unlike
        // it, this code builds that activity itself through Robolectric, and show does the same
        // for each activity started later, because Robolectric only records started intents.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show("launch");
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.equals("confirm") || tap.equals("refuse")) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(tap.equals("confirm") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else if (tap.equals("privacy") || tap.equals("agreement")) {
                TextView text = find(tap.equals("privacy") ? R.id.tv_premiss_desc2 : R.id.tv_premiss_desc3);
                ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
            } else if (!tap.isEmpty()) {
                find(tap.equals("tick") ? R.id.cb_checked : tap.equals("agree") ? R.id.bt_agree : R.id.bt_reject).performClick();
            }
            show(tap);
        }
        server.server.stop(0);
    }

    private <T extends View> T find(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        throw new IllegalStateException("nothing to tap on screen");
    }

    private void open(Intent intent) throws Exception {
        System.out.println("-- opened " + intent.getComponent().getShortClassName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        print(activity.getWindow().getDecorView());
    }

    // Runs the main looper for a while, opening each activity started meanwhile, then prints the dialogs and toasts.
    private void show(String step) throws Exception {
        System.out.println("== " + step);
        for (int i = 0; i < 50; i++) {
            // Time moves by idleFor here: 100 ms of looper time per round over 50 rounds, about
            // five seconds in all, rather than by the clock as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            Thread.sleep(20);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CheckBox) {
            System.out.println("   [" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText());
        } else if (view instanceof Button) {
            System.out.println("   <" + ((Button) view).getText() + ">");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
