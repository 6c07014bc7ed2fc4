package com.ls.rxgame.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ls.rxgame.R;
import com.ls.rxgame.activity.WebViewActivity;
import com.ls.rxgame.common.ConstantData;
import com.ls.rxgame.stubs.SignInServer;
import com.ls.rxgame.topon.SplashAdShowActivity;
import com.ls.rxgame.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxStartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        ConstantData.ISSHOWPRIViCE = true;
        ConstantData.ISREJECTGOHOME = true;
        ConstantData.NOTAGREEQUIT = false;
        ConstantData.isAssetsJson = false;
        ConstantData.canShowAds = true;
        RXmanager.userModel = null;
        serve("", "");
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    private void serve(String adtype, String tsplash, String... refused) throws Exception {
        if (server != null) {
            server.server.stop(0);
        }
        server = new SignInServer(0, adtype, tsplash, Arrays.asList(refused));
        ConstantData.SERVERURL = "http://127.0.0.1:" + server.port();
    }

    private RxStartActivity launch() {
        return Robolectric.buildActivity(RxStartActivity.class).setup().get();
    }

    private RxStartActivity launchStarted() {
        PreferenceUtil.getInstance(app).putBooleanData(ConstantData.PREMISSIONSHOEKEY, true);
        return launch();
    }

    /** Runs the main looper until the screen opens another activity or shows a new alert. */
    private Intent awaitNext(Activity activity) throws InterruptedException {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || ShadowAlertDialog.getLatestAlertDialog() != alert) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void assertStartsSplash(Activity activity) throws InterruptedException {
        Intent next = awaitNext(activity);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View premiss() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.bt_agree).getRootView();
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndSwitchesAdsOffOnce() {
        launch();
        View dialog = premiss();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        for (int id : new int[]{R.id.cb_checked, R.id.tv_premiss_desc2, R.id.tv_premiss_desc3, R.id.bt_agree, R.id.bt_reject}) {
            assertNotNull(dialog.findViewById(id));
        }
        assertFalse(ConstantData.canShowAds);
        assertFalse(app.getSharedPreferences("PERSISTENCE_NAME", 0).getBoolean("firstTime", true));

        ConstantData.canShowAds = true;
        launch();
        assertTrue(ConstantData.canShowAds);
    }
}
