/*
 * Gates a game's launch behind a network check, an optional asset check, a one-time privacy dialog
 * and a login call, then hands off to a splash screen. onCreate shows the privacy dialog while the
 * stored flag under ConstantData.PREMISSIONSHOEKEY is false, and otherwise goes straight to
 * startGame. The dialog buttons route through onClick, btAgreeAction and btRejectAction, and each
 * path ends in startGame or finish. startGame logs in through RXmanager, then launchActivity
 * checks the user and the launcher activity, fetches the advertise config and opens either the
 * TopOn or the built-in splash activity before finishing. The permission helpers use request code
 * 1024, and onRequestPermissionsResult either proceeds or checks again after 1.5 seconds.
 */
package com.ls.rxgame.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityOptionsCompat;
import android.transition.Fade;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.rxgame.R;
import com.ls.rxgame.activity.WebViewActivity;
import com.ls.rxgame.common.ConstantData;
import com.ls.rxgame.dialog.DialogPremission;
import com.ls.rxgame.dialog.RxGameDialog;
import com.ls.rxgame.httpservice.api.model.AdvertiseModel;
import com.ls.rxgame.lisenter.rXGameCallBack;
import com.ls.rxgame.topon.SplashAdShowActivity;
import com.ls.rxgame.util.CommonUtils;
import com.ls.rxgame.util.ManagerUtil;
import com.ls.rxgame.util.PreferenceUtil;
import com.ls.rxgame.util.Util;
import com.ls.rxhttp.util.ToastUtil;
import com.ls.rxlog.MyLog;

import java.util.ArrayList;
import java.util.List;

public class RxStartActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate so the anonymous callbacks and ManagerUtil calls can reach this screen; each
     * new instance overwrites it and nothing clears it.
     */
    protected static RxStartActivity activity;
    /**
     * Compared with checkSelfPermission results.
     */
    private final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED; // 权限通过
    private View premissDialog;
    private CheckBox cb_checked;
    private Button bt_agree;
    private Button bt_reject;
    /**
     * Counts taps on the dialog buttons; from the second tap on, onClick skips the agree and
     * reject handlers and calls startGame directly.
     */
    int num = 0;
    /**
     * Filled by checkAndRequestPermission3 with only the ungranted permissions, then read later by
     * permissionRequest.
     */
    private String[] permissions;

    /*
     * @Description 读取手机权限
     * @MethodName checkAndRequestPermission2
     * @Param []
     * @Return void
     * @Exception
     **/
    protected void checkAndRequestPermission2() {
        // Only ungranted permissions are collected, so an empty list means there is nothing to ask
        // for.
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // For example, with phone state and storage both already granted the list is empty and the
        // game starts with no system prompt.
        if (permissionList.size() == 0) {//未授予的权限为空，表示都授予了
            startGame();
        } else {//请求权限方法
            String[] permission = new String[permissionList.size()];//将List转为数组
            permissionList.toArray(permission);

            // The answer arrives asynchronously in onRequestPermissionsResult, which only proceeds
            // for this 1024 code.
            requestPermissions(permission, 1024);
        }
    }

    /*
     * @Description 读取手机权限
     * @MethodName checkAndRequestPermission3
     * @Param []
     * @Return void
     * @Exception
     **/
    protected void checkAndRequestPermission3() {
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        if (permissionList.size() == 0) {//未授予的权限为空，表示都授予了
            startGame();
        } else {//请求权限方法
            String[] permission = new String[permissionList.size()];//将List转为数组
            permissionList.toArray(permission);
            // Kept in the field so permissionRequest can ask for the same set after the privacy
            // dialog.
            permissions = permission;

            PreferenceUtil sp = PreferenceUtil.getInstance(this);
            // While the flag is false the privacy dialog comes first; once it is true, permissions
            // are requested directly on API 23+, where runtime requests exist, and older versions
            // start at once.
            Boolean isShowPremission = sp.getBooleanData(ConstantData.PREMISSIONSHOEKEY);
            if (!isShowPremission) {
                showPermissionDialog();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionRequest();
                } else {
                    startGame();
                }

            }


        }
    }

    // 检查授权结果
    protected boolean hasAllPermissionsGranted(int[] grantResults) {
        // A single denial fails the whole check; an empty array returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    // 请求权限
    protected void permissionRequest() {

        // Relies on checkAndRequestPermission3 having filled the permissions field beforehand.
        requestPermissions(permissions, 1024);

    }


    /*
     * @Description 隐私弹框
     * @MethodName showPermissionDialog
     * @Param []
     * @Return void
     * @Exception
     **/
    protected void showPermissionDialog() {
        // With ISSHOWPRIViCE off, a non-cancelable plain alert replaces the custom dialog and the
        // placeholder image is hidden; confirming goes to btAgreeAction, where cb_checked is still
        // null, so the checkbox test is skipped.
        if (!ConstantData.ISSHOWPRIViCE) {
            ImageView ivPlaceholder = findViewById(R.id.iv_placeholder);
            ivPlaceholder.setVisibility(View.INVISIBLE);
            new AlertDialog.Builder(this).setCancelable(false).setMessage("游戏需要获取必需权限，如不同意则游戏可能无法正常运行。").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    btAgreeAction();

                }
            }).create().show();
            return;
        }
        // In the custom dialog both buttons report to this activity's onClick, and the checkbox
        // starts from ConstantData.CHECKEDPREMISS.
        premissDialog = DialogPremission.getInstance().showDialog(RxStartActivity.this, R.layout.dialog_premiss);
        cb_checked = premissDialog.findViewById(R.id.cb_checked);
        cb_checked.setChecked(ConstantData.CHECKEDPREMISS);
        TextView tv_premiss_desc2 = premissDialog.findViewById(R.id.tv_premiss_desc2);
        TextView tv_premiss_desc3 = premissDialog.findViewById(R.id.tv_premiss_desc3);
        bt_reject = premissDialog.findViewById(R.id.bt_reject);
        bt_agree = premissDialog.findViewById(R.id.bt_agree);
        bt_reject.setOnClickListener(this);
        bt_agree.setOnClickListener(this);
        // Both description views get clickable text through setSpannable, whose callback opens the
        // matching web page.
        setSpannable(premissDialog, tv_premiss_desc2, 24, 20);
        setSpannable(premissDialog, tv_premiss_desc3, 5, 1);
    }

    /**
     * 设置富文本内容，并监听点击事件
     *
     * @param view
     * @param content
     * @param start
     * @param end
     */
    private void setSpannable(View view, TextView content, int start, int end) {
        // The callback gets the id of the tapped view; each id opens its page through the static
        // activity reference.
        CommonUtils.setSpannable(view, content, start, end, new rXGameCallBack.TextSpanCallback() {
            @Override
            public void callback(int viewId) {
                if (viewId == R.id.tv_premiss_desc2) {
                    Log.d(RxStartActivity.class.getName(), "onClick:隐私政策 ");
                    WebViewActivity.startActivity(activity, "隐私政策", ConstantData.WEBVIEWURL);

                }
                if (viewId == R.id.tv_premiss_desc3) {
                    Log.d(RxStartActivity.class.getName(), "onClick:用户协议 ");
                    WebViewActivity.startActivity(activity, "用户协议", ConstantData.WEBVIEWAGGREMENT);

                }
            }
        });
    }


    /**
     * loginOrReg answers asynchronously; the result goes into ConstantData.ISLOGIN before
     * launchActivity runs, so later screens can read it.
     */
    protected void startGame() {

        RXmanager rXmanager = RXmanager.newInstance();
        rXmanager.loginOrReg(new rXGameCallBack.loginCallback() {
            @Override
            public void callback(boolean isLogin) {
                ConstantData.ISLOGIN = isLogin;

                launchActivity();
            }
        });
    }

    private void launchActivity() {
        // A user whose status is "0" stops here with the device dialog; when userModel is null
        // this check is skipped.
        if (RXmanager.userModel != null && RXmanager.userModel.getUser().getStatus().equals("0")) {
            MyLog.d("===launchActivity===");
            RxGameDialog.newInstance().showUnableDevides(this, "");
            return;
        }

        Util.getLocation();
        // The resolved launcher activity is kept in ConstantData; a null result shows a dialog and
        // stops the launch.
        ConstantData.LaunchActivityStr =  ManagerUtil.getLauchActivity(activity);
        if (ConstantData.LaunchActivityStr == null) {
            ManagerUtil.showNoLauchActivityDialog(activity);
            return;
        }
        Util.getLocalAndTelephonyManager(RxStartActivity.this);

        // The splash choice happens only in this callback, after advertiseModel has been read back
        // from RXmanager.
        RXmanager.newInstance().getAdvertise(new rXGameCallBack.rxSplashCallback() {
            @Override
            public void callback() {
                AdvertiseModel advertiseModel = RXmanager.newInstance().advertiseModel;
                // If checkDevices returns false, no splash screen is started and this screen stays
                // open.
                if (!Util.checkDevices(RxStartActivity.this)) {
                    return;
                }
                // TopOn is chosen only when adtype is "t" and tsplash is non-empty; for example,
                // adtype "t" with an empty tsplash falls back to SplashActivity.
                if (advertiseModel.getAdtype().equals("t") && advertiseModel.getTsplash() != null && advertiseModel.getTsplash().length() > 0) {
                    startTopOnActivity();
                } else {
                    startRxSplashActivity();
                }
            }
        });
    }

    public void startRxSplashActivity() {

        Intent intent = new Intent(this, SplashActivity.class);
        Bundle data = new Bundle();
        // The ISTOPONKEY extra tells the next screen which path was taken: false here and true in
        // startTopOnActivity.
        data.putBoolean(ConstantData.ISTOPONKEY, false);
        intent.putExtras(data);

        // The custom slide animations are passed to startActivity through the options bundle.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.activity_translate_in, R.anim.activity_translate_out);
        startActivity(intent, optionsCompat.toBundle());

        // Finishing removes this gate screen from the back stack once the splash is up.
        finish();
    }

    public void startTopOnActivity() {

        Intent intent = new Intent(this, SplashAdShowActivity.class);
        Bundle data = new Bundle();
        data.putBoolean(ConstantData.ISTOPONKEY, true);
        intent.putExtras(data);

        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.activity_translate_in, R.anim.activity_translate_out);
        startActivity(intent, optionsCompat.toBundle());
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.testOaid();
        //让该Activity入场和退场都有淡入淡出的效果(过渡效果)
        getWindow().setEnterTransition(new Fade().setDuration(1000));
        getWindow().setExitTransition(new Fade().setDuration(1000));

        setContentView(R.layout.activity_rx_start);
        // Assigned before any early return, so the no-network dialog and later callbacks already
        // have a reference.
        activity = this;
        // With no connection, RXmanager.activity is set for the no-network dialog and the rest of
        // onCreate is skipped.
        if (!Util.isConnect()) {
            RXmanager.activity = RxStartActivity.this;
            RxGameDialog.newInstance().showNoNetDialog();
            return;
        }
        // When isAssetsJson is on and the asset file is missing, an error toast is shown and the
        // launch stops.
        if (ConstantData.isAssetsJson && !Util.isExitAsset(getApplication())) {
            ToastUtil.getInstance(this).errorShortToast("Assets下rxPos.json文件不存在");
            return;
        }

        // On API 16 and later the navigation and status bars are hidden, and IMMERSIVE keeps them
        // hidden until the user swipes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }


        // On first launch ads are switched off for this session and the flag is written with
        // apply, so later launches skip this block.
        SharedPreferences firstPref = getSharedPreferences("PERSISTENCE_NAME", MODE_PRIVATE);

        boolean isFirstTime = firstPref.getBoolean("firstTime", true);
        if (isFirstTime) {
            ConstantData.canShowAds = false;
            firstPref.edit().putBoolean("firstTime", false).apply();
        }


        PreferenceUtil sp = PreferenceUtil.getInstance(this);
        Boolean isShowPremission = sp.getBooleanData(ConstantData.PREMISSIONSHOEKEY);
        // Same flag as in checkAndRequestPermission3, but here both branches start the game
        // without asking for permissions.
        if (!isShowPremission) {
            showPermissionDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startGame();
            } else {
                startGame();
            }

        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home always return true; other keys return whatever super.onKeyDown returns,
        // which only runs for them because of the short-circuit.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code or any denial shows a toast, then reruns
        // checkAndRequestPermission2 after 1500 ms on the main looper; that method starts the game
        // once everything is granted, otherwise it asks again.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            startGame();
        } else {
            // 权限未全部授予，提示后稍后重新检查
            Toast.makeText(this, "应用缺少必要的权限！请在应用设置里打开所需要的的权限！", Toast.LENGTH_LONG).show();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    checkAndRequestPermission2();
                }
            }, 1500);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View v) {
        // Runs before the button is handled, so when ISREJECTGOHOME is on the flag is stored on
        // the first tap, whichever button it was.
        savePriviceStatus();
        if (v.getId() == R.id.bt_reject) {

            // The first tap (num 0) goes to the handlers; for example, a second tap on reject sees
            // num 1 and starts the game directly.
            if (num > 0) {

                startGame();
                savePriviceStatus();

            } else {


                btRejectAction();
            }


        }
        if (v.getId() == R.id.bt_agree) {

            if (num > 0) {

                startGame();

                savePriviceStatus();

            } else {

                btAgreeAction();
            }
        }
        // Incremented after handling, so the first tap always sees 0.
        num++;
    }

    private void savePriviceStatus() {
        MyLog.d("==savePriviceStatus===");
        // Without ISREJECTGOHOME the flag is never written here, so onCreate shows the privacy
        // dialog again on later launches.
        if (!ConstantData.ISREJECTGOHOME) {
            return;
        }
        PreferenceUtil sp = PreferenceUtil.getInstance(this);
        sp.putBooleanData(ConstantData.PREMISSIONSHOEKEY, true);
    }



    /**
     * 同意授权操作
     */
    private void btAgreeAction() {
        // The checkbox must be ticked; otherwise a centered toast is shown and the dialog stays
        // open.
        if (cb_checked != null && !cb_checked.isChecked()) {
            Toast toast = Toast.makeText(this, "请勾选同意上诉隐私协议和政策", Toast.LENGTH_LONG);
            //设置居中显示提示内容
            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();
            return;
        }

        // The dialog is closed before startGame, so it does not stay over the screens that follow.
        closePremissionDialog();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startGame();
        } else {
            startGame();
        }

    }


    /**
     * 拒绝授权操作
     */
    private void btRejectAction() {
        // Even the confirm button of this second prompt closes the dialog and proceeds exactly
        // like agreeing.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("你确定要拒绝吗?拒绝后将无法为你提供更好的服务").setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                closePremissionDialog();


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startGame();
                } else {
                    startGame();
                }


            }
        }).setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                closePremissionDialog();
                // Refusing a second time either closes the screen when NOTAGREEQUIT is set or
                // starts the game anyway.
                if (ConstantData.NOTAGREEQUIT) {
                    finish();
                } else {


                    startGame();
                }
            }
        }).create().show();
    }

    /**
     * 关闭弹框
     */
    protected void closePremissionDialog() {

        // Closes the singleton dialog that DialogPremission.getInstance().showDialog opened in
        // showPermissionDialog.
        DialogPremission.getInstance().closeDialog();
    }


}
