package com.ls.rxgame.topon;

import com.ls.rxgame.manager.SplashActivity;

/**
 * Stand-in for the TopOn splash ad screen: the TopOn ad SDK is not served, so this screen hands on
 * to the game exactly like the built-in splash.
 */
public class SplashAdShowActivity extends SplashActivity {
}
