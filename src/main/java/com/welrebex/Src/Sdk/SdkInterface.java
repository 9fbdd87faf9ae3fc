/*
 * Declares the calls that SdkMgr forwards to an SDK: the business calls (init, login, pay, report,
 * backToLogin) and the Activity lifecycle callbacks, with onCreate also handing over the activity
 * and the event listener.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

public interface SdkInterface {
    //常用方法
    void init();

    void login();

    /**
     * BaseSdk and SdkMgr pass these thirteen arguments in this same order.
     */
    void pay(String oId, String pId, String pName, String pDesc, Integer ratio, Integer money, String sId, String sName, String rId, String rName, Integer rLevel, String ext, String notifyUrl);

    /**
     * rLevel is a String here but an Integer in pay.
     */
    void report(Integer type,String sId,String sName,String rId,String rName,String rLevel,Integer serverOpenTime,Integer roleCreateTime,Integer roleLevelUpTime);

    void backToLogin();

    //生命周期
    void onCreate(Bundle savedInstanceState, Activity a, BiCallBack<SdkEvent,String> l);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The returned value is handed back by SdkMgr.onKeyDown unchanged.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();
}
