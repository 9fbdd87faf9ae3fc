/*
 * Gives every SdkInterface method an empty default, plus switchAccount and drainage, so a concrete
 * SDK subclass overrides only what it uses; onCreate stores the activity and the listener through
 * initData for subclasses to use.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

public class BaseSdk implements SdkInterface{
    /**
     * Static, so every instance shares the listener set by whichever instance ran initData last.
     */
    protected static BiCallBack<SdkEvent,String> listener = null;
    protected Activity activity = null;

    @Override
    public void init() {
    }

    @Override
    public void login() {
    }

    /**
     * Not declared in SdkInterface; SdkMgr reaches it through its BaseSdk field.
     */
    public void switchAccount(){
    }

    @Override
    public void pay(String oId,String pId,String pName,String pDesc,Integer ratio,Integer money,String sId,String sName,String rId,String rName,Integer rLevel,String ext,String notifyUrl) {
    }

    @Override
    public void report(Integer type,String sId,String sName,String rId,String rName,String rLevel,Integer serverOpenTime,Integer roleCreateTime,Integer roleLevelUpTime) {
    }

    @Override
    public void backToLogin() {
    }

    public void drainage(String sId,String rId,String gKey) {
    }

    /**
     * Stores the references later calls need; the base onCreate calls this, so an override of
     * onCreate must call it or set the fields itself.
     */
    protected void initData(Activity a,BiCallBack<SdkEvent,String> l){
        activity = a;
        listener = l;
    }

    //生命周期
    @Override
    public void onCreate(Bundle savedInstanceState,Activity a,BiCallBack<SdkEvent,String> l) {
        initData(a,l);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key as not handled.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {

    }

}
