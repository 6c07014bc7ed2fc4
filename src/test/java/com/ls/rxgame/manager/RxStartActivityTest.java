/*
 * Drives the start screen under Robolectric against a local sign-in server and checks each path it
 * can take: privacy dialog, links, agree and reject, permission requests, device checks and the
 * hand-off to a splash. setUp restores the static flags and RXmanager.userModel and starts a
 * server with empty advertise values; serve replaces that server when a test needs other answers
 * or refused devices. Sign-in answers arrive from a background thread, so awaitNext polls the main
 * looper until a new activity or alert appears.
 */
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
import com.ls.rxgame.stubs.GameActivity;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RxStartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        // Restores each ConstantData flag that a test sets, so no test starts from another's
        // settings.
        ConstantData.ISSHOWPRIViCE = true;
        ConstantData.ISREJECTGOHOME = true;
        ConstantData.NOTAGREEQUIT = false;
        ConstantData.isAssetsJson = false;
        ConstantData.canShowAds = true;
        RXmanager.userModel = null;
        // With an empty adtype and tsplash and no refused devices, the expected end of a start is
        // the built-in splash.
        serve("", "");
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    private void serve(String adtype, String tsplash, String... refused) throws Exception {
        // Stops the server started in setUp before starting one with new answers, so only one
        // server is running.
        if (server != null) {
            server.server.stop(0);
        }
        server = new SignInServer(0, adtype, tsplash, Arrays.asList(refused));
        // SERVERURL is a plain static, so pointing it at the new port redirects every later
        // RXmanager request.
        ConstantData.SERVERURL = "http://127.0.0.1:" + server.port();
    }

    private RxStartActivity launch() {
        // setup() runs create, start, resume and visible, so the screen's first dialog is already
        // showing when this returns.
        return Robolectric.buildActivity(RxStartActivity.class).setup().get();
    }

    private RxStartActivity launchStarted() {
        // Stores the privacy choice as already made, so the launch goes past the dialog straight
        // to the checks and sign-in.
        PreferenceUtil.getInstance(app).putBooleanData(ConstantData.PREMISSIONSHOEKEY, true);
        return launch();
    }

    /** Runs the main looper until the screen opens another activity or shows a new alert. */
    private Intent awaitNext(Activity activity) throws InterruptedException {
        // Remembering the current alert lets a newly shown alert count as an outcome even when no
        // activity is started.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Up to 200 rounds of 20 ms, about four seconds, for the server's answer to reach the
        // looper; a null result means only a new alert appeared, or nothing happened.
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
        // A null intent, meaning nothing was started, fails here with a NullPointerException.
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Runs whatever the button's handler posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        // premiss searches only the newest dialog, so taps fail once another dialog, such as the
        // reject confirmation, has been shown after the privacy dialog.
        premiss().findViewById(id).performClick();
    }

    private View premiss() {
        // bt_agree only locates the privacy dialog; its root view gives access to all the dialog's
        // controls.
        return ShadowDialog.getLatestDialog().findViewById(R.id.bt_agree).getRootView();
    }

    /**
     * The first start must show a non-cancelable privacy dialog with the tick box, both links and
     * both buttons, switch ads off and write firstTime into PERSISTENCE_NAME. A second launch must
     * then leave canShowAds as it was.
     */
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

    @Test
    public void noNetworkShowsOnlyTheNoNetDialogThatClosesTheScreen() {
        // With no active network, the screen must show only the no-network alert and stop before
        // the first-start bookkeeping, as the absent firstTime key shows.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RxStartActivity activity = launch();
        assertEquals("网络连接不可用，请检查网络后重新打开游戏", alertMessage());
        assertFalse(app.getSharedPreferences("PERSISTENCE_NAME", 0).contains("firstTime"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * With isAssetsJson set and the asset check failing, the screen toasts and must not show any
     * dialog.
     */
    @Test
    public void missingAssetJsonStopsWithAToast() {
        ConstantData.isAssetsJson = true;
        launch();
        assertEquals("Assets下rxPos.json文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyLinksOpenTheirPagesWithTheToolbar() {
        RxStartActivity activity = launch();
        assertLinkOpens(activity, R.id.tv_premiss_desc2, "隐私政策", ConstantData.WEBVIEWURL);
        assertLinkOpens(activity, R.id.tv_premiss_desc3, "用户协议", ConstantData.WEBVIEWAGGREMENT);
    }

    /**
     * Each link's clickable span must cover exactly its title. Tapping it must open
     * WebViewActivity with that title and address, and the back arrow must close the page.
     */
    private void assertLinkOpens(Activity activity, int id, String title, String url) {
        TextView text = premiss().findViewById(id);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan span = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals(title, spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
        span.onClick(text);
        // Robolectric records started intents without running them, so the page is built by hand
        // from the recorded intent.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(title, ((TextView) page.findViewById(com.ls.game.rxtoolbar.R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(com.ls.game.rxtoolbar.R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * ISREJECTGOHOME is off so that no stored choice keeps the second launch from showing the
     * dialog. Agree without the tick must only show a centred toast; after the tick it must close
     * the dialog and start the splash.
     */
    @Test
    public void agreeNeedsTheTickThenClosesTheDialogAndStarts() throws Exception {
        ConstantData.ISREJECTGOHOME = false;
        launch();
        tap(R.id.bt_agree);
        assertEquals("请勾选同意上诉隐私协议和政策", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        RxStartActivity activity = launch();
        tap(R.id.cb_checked);
        tap(R.id.bt_agree);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertStartsSplash(activity);
    }

    /**
     * Reject first asks for confirmation. Both 同意 (positive) and 残忍拒绝 (negative) lead to the
     * splash, except that with NOTAGREEQUIT set the negative button closes the screen.
     */
    @Test
    public void rejectConfirmsThenStartsOrQuits() throws Exception {
        ConstantData.ISREJECTGOHOME = false;
        RxStartActivity activity = launch();
        tap(R.id.bt_reject);
        assertEquals("你确定要拒绝吗?拒绝后将无法为你提供更好的服务", alertMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertStartsSplash(activity);

        activity = launch();
        tap(R.id.bt_reject);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertStartsSplash(activity);

        ConstantData.NOTAGREEQUIT = true;
        activity = launch();
        tap(R.id.bt_reject);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        activity = launch();
        // The view is held before the reject, because the confirmation then becomes the latest
        // dialog. Agree on the privacy view must still end at the splash.
        View dialog = premiss();
        dialog.findViewById(R.id.bt_reject).performClick();
        dialog.findViewById(R.id.bt_agree).performClick();
        assertStartsSplash(activity);
    }

    /**
     * With ISREJECTGOHOME on, rejecting stores the choice. The next launch must show no new dialog
     * and go straight to the splash.
     */
    @Test
    public void storedChoiceSkipsTheDialogOnTheNextLaunch() throws Exception {
        launch();
        tap(R.id.bt_reject);
        assertTrue(PreferenceUtil.getInstance(app).getBooleanData(ConstantData.PREMISSIONSHOEKEY));
        Dialog confirm = ShadowDialog.getLatestDialog();
        RxStartActivity activity = launch();
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertStartsSplash(activity);
    }

    /**
     * Without the custom dialog, the placeholder image is hidden and a plain alert asks instead;
     * its positive button leads to the splash.
     */
    @Test
    public void withoutTheCustomDialogAPlainAlertAsks() throws Exception {
        ConstantData.ISSHOWPRIViCE = false;
        RxStartActivity activity = launch();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_placeholder).getVisibility());
        assertEquals("游戏需要获取必需权限，如不同意则游戏可能无法正常运行。", alertMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertStartsSplash(activity);
    }

    /**
     * With no stored choice, checkAndRequestPermission3 must show the privacy dialog again. Once
     * the choice is stored, it requests only the permissions not yet granted, in order, and
     * checkAndRequestPermission2 asks for storage alone. With everything granted, the splash
     * starts.
     */
    @Test
    public void permissionChecksRequestOnlyWhatIsMissing() throws Exception {
        RxStartActivity activity = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        activity.checkAndRequestPermission3();
        assertTrue(first != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing());

        PreferenceUtil.getInstance(app).putBooleanData(ConstantData.PREMISSIONSHOEKEY, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.checkAndRequestPermission3();
        assertRequested(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.checkAndRequestPermission2();
        assertRequested(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drops earlier recorded intents so that awaitNext sees only the one this call starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.checkAndRequestPermission2();
        assertStartsSplash(activity);
    }

    private void assertRequested(Activity activity, String... permissions) {
        // Every request must use request code 1024.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(permissions), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    /**
     * A denied result (-1, PERMISSION_DENIED) must toast and request nothing at once. After 1500
     * ms of looper time the check runs again and requests the phone and storage permissions. A
     * granted result (0) goes on to the splash.
     */
    @Test
    public void deniedPermissionsAreCheckedAgainLaterAndGrantedOnesStart() throws Exception {
        RxStartActivity activity = launch();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        activity.onRequestPermissionsResult(1024, phone, new int[]{-1});
        assertEquals("应用缺少必要的权限！请在应用设置里打开所需要的的权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertRequested(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1024, phone, new int[]{0});
        assertStartsSplash(activity);
    }

    /**
     * Returning true from onKeyDown marks both keys as consumed, so neither back nor home may
     * close the start screen.
     */
    @Test
    public void backAndHomeAreSwallowed() {
        RxStartActivity activity = launch();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(activity.isFinishing());
    }

    /**
     * The ANDROID_ID set here reaches the server as deviceId through Util.testOaid and RXmanager.
     * With empty advertise values, the screen must log in, start only SplashActivity with
     * ISTOPONKEY false and finish. After 1500 ms that splash must open GameActivity.
     */
    @Test
    public void startLogsTheDeviceInAndOpensTheGameThroughTheSplash() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-a");
        RxStartActivity activity = launchStarted();
        Intent splash = awaitNext(activity);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(splash.getBooleanExtra(ConstantData.ISTOPONKEY, true));
        assertTrue(ConstantData.ISLOGIN && server.devices.contains("dev-a") && activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Activity screen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * A device the server refuses must get the generic unable text, and no activity may start.
     */
    @Test
    public void refusedDeviceGetsTheUnableDialog() throws Exception {
        serve("", "", "dev-b");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-b");
        assertNull(awaitNext(launchStarted()));
        assertEquals("该设备无法运行此游戏", alertMessage());
    }

    /**
     * Only adtype "t" together with a non-empty tsplash chooses SplashAdShowActivity, with
     * ISTOPONKEY true; "t" with an empty tsplash falls back to the built-in splash.
     */
    @Test
    public void topOnSplashNeedsAdtypeTAndATsplash() throws Exception {
        serve("t", "splash-1");
        RxStartActivity activity = launchStarted();
        Intent next = awaitNext(activity);
        assertEquals(SplashAdShowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(ConstantData.ISTOPONKEY, false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A plain launch is enough here because the choice stored by launchStarted is still in
        // preferences.
        serve("t", "");
        assertStartsSplash(launch());
    }

    /**
     * An emulator-like fingerprint must stop at the emulator alert. With the package meta-data
     * removed, the missing-launch-activity alert must appear instead.
     */
    @Test
    public void missingLaunchActivityOrAnEmulatorStopsWithADialog() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15");
        assertNull(awaitNext(launchStarted()));
        assertEquals("检测到模拟器，游戏无法在模拟器上运行", alertMessage());

        // Without meta-data, ManagerUtil.getLauchActivity returns null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertNull(awaitNext(launch()));
        assertTrue(alertMessage().startsWith("未配置游戏启动Activity"));
    }

    /**
     * With the server stopped, sign-in fails. The screen must still start the built-in splash, but
     * leave ISLOGIN false and userModel null.
     */
    @Test
    public void serverDownStartsTheBuiltInSplashLoggedOut() throws Exception {
        server.server.stop(0);
        assertStartsSplash(launchStarted());
        assertFalse(ConstantData.ISLOGIN);
        assertNull(RXmanager.userModel);
    }
}
