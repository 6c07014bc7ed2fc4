/*
 * Groups the SDK's one-method callbacks for link taps, sign-in results and splash completion.
 */
package com.ls.rxgame.lisenter;

public interface rXGameCallBack {
    interface TextSpanCallback {
        void callback(int viewId);
    }

    interface loginCallback {
        void callback(boolean isLogin);
    }

    interface rxSplashCallback {
        void callback();
    }
}
