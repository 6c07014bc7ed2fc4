package com.ls.rxgame.common;

/**
 * Keys, addresses and flags of the start screen; the flags are plain fields that a game may set
 * before RxStartActivity starts.
 */
public class ConstantData {
    // 登录与广告配置服务器地址
    public static String SERVERURL = "http://localhost:8080";
    // 隐私政策与用户协议页面
    public static String WEBVIEWURL = "https://example.com/privacy.html";
    public static String WEBVIEWAGGREMENT = "https://example.com/agreement.html";

    public static final String PREMISSIONSHOEKEY = "premissionShow";
    public static final String ISTOPONKEY = "isTopOn";

    // 显示自定义隐私弹框，关闭时改用普通提示框
    public static boolean ISSHOWPRIViCE = true;
    // 隐私弹框勾选框的初始状态
    public static boolean CHECKEDPREMISS = false;
    // 点击弹框按钮后记住选择，下次启动不再弹框
    public static boolean ISREJECTGOHOME = true;
    // 残忍拒绝后退出
    public static boolean NOTAGREEQUIT = false;
    // 启动时检查 assets/rxPos.json
    public static boolean isAssetsJson = false;
    public static boolean canShowAds = true;

    public static boolean ISLOGIN = false;
    public static String LaunchActivityStr;
}
