/*
 * Holds a single SDK object, created lazily with the singleton, and forwards each business call
 * and Activity lifecycle callback to it unchanged. onCreate first passes the activity and listener
 * to the SDK and then calls init, so the SDK has both set before it initialises.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

public class SdkMgr {
    /*
     * SdkMgr 开发SDK集成管理类
     * 把每个SDK集成代理到BaseSdk实例中以进行统一管理
     * init():SdkMgr.getInstance().init();
     */
    public static String TAG = "SdkMgr";
    private static SdkMgr inst = null;
    private BaseSdk sdk = null;

    /**
     * Creates the instance and its SDK on the first call; later calls return the same pair.
     */
    public static SdkMgr getInstance() {
        if (inst == null) {
            inst = new SdkMgr();
            // The only place that picks the concrete SDK; another BaseSdk subclass can be set
            // here.
            inst.sdk = new WXinSdk();
        }
        return inst;
    }

    //业务相关
    public void init() {
        sdk.init();
    }

    public void login() {
        sdk.login();
    }

    public void switchAccount() {
        sdk.switchAccount();
    }

    public void pay(String oId, String pId, String pName, String pDesc, Integer ratio, Integer money, String sId, String sName, String rId, String rName, Integer rLevel, String ext, String notifyUrl) {
        sdk.pay(oId, pId, pName, pDesc, ratio, money, sId, sName, rId, rName, rLevel, ext, notifyUrl);
    }

    public void report(Integer type,String sId,String sName,String rId,String rName,String rLevel,Integer serverOpenTime,Integer roleCreateTime,Integer roleLevelUpTime) {
        sdk.report(type,sId,sName,rId,rName, rLevel,serverOpenTime,roleCreateTime,roleLevelUpTime);
    }

    public void backToLogin(){
        sdk.backToLogin();
    }

    public void drainage(String sId,String rId,String gKey) {
        sdk.drainage(sId,rId,gKey);
    }

    //生命周期
    public void onCreate(Bundle savedInstanceState, Activity a, BiCallBack<SdkEvent,String> l) {
        sdk.onCreate(savedInstanceState, a,l);
        // init runs here after onCreate, so also calling init() from outside, as the note above
        // shows, runs it twice.
        init();
    }

    public void onRestart() {
        sdk.onRestart();
    }

    public void onStart() {
        sdk.onStart();
    }

    public void onResume() {
        sdk.onResume();
    }

    public void onPause() {
        sdk.onPause();
    }

    public void onStop() {
        sdk.onStop();
    }

    public void onDestroy() {
        sdk.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions,grantResults);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the SDK's answer; the base implementation returns false.
        return sdk.onKeyDown(keyCode, event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
    }

    public void onSaveInstanceState(Bundle outState) {
        sdk.onSaveInstanceState(outState);
    }

    public void onBackPressed() {
        sdk.onBackPressed();
    }

}
