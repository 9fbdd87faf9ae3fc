/*
 * Base for an app-market plugin in which every hook does nothing or returns false, null or an
 * empty string, so a subclass overrides only what its channel needs. It stores the injected
 * UtilFactory and a login callback for subclass use, and activity() and base() both return the
 * shared SyGlobalUtils SyUtil. The boolean results of login and exitApp tell the caller whether
 * the plugin took over, which is false by default.
 */
package com.torritor.sy.sdk.core.plugin.am;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.ModelFactory;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.LoadUtilFactory;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.utils.SyUtil;

/**
 * 应用市场插件基类，默认实现为空操作
 */
public abstract class AbstractAppMarketFactory implements ModelFactory, LoadUtilFactory {

    private static final String TAG = "sy-am";

    /**
     * Stays null until setUtilFactory runs, so a subclass reading it earlier gets null.
     */
    protected UtilFactory utilFactory;

    private AppMarketLoginCallback loginCallback;

    @Override
    public void setUtilFactory(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    /**
     * 登录结果回调，由SY在init/login前设置
     */
    public void setLoginCallback(AppMarketLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public AppMarketLoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * 宿主应用的配置（meta-data）
     */
    protected SyUtil activity() {
        return SyGlobalUtils.syUtil();
    }

    /**
     * SY基础配置（appKey）
     */
    protected SyUtil base() {
        return SyGlobalUtils.syUtil();
    }

    public void initApplication(Application application) {
    }

    public void init(Activity activity) {
    }

    /**
     * @return true表示已处理
     */
    public boolean login(Activity activity, LoginType loginType, AppMarketLoginCallback loginCallback) {
        // login gets its own callback parameter, separate from the stored loginCallback; this
        // default ignores both and returns false.
        return false;
    }

    public void logout(boolean isSwitch) {
    }

    public void pay(Activity activity, ThirdPayInfo thirdPayInfo, ThirdPayResultListener thirdPayResultListener) {
    }

    /**
     * @return true表示由渠道处理退出
     */
    public boolean exitApp(Activity activity, AmExitAppCallback exitAppCallback) {
        return false;
    }

    public void switchAccountYes() {
    }

    public void reportedData(Report event, RoleMessage roleInfo) {
    }

    /**
     * The default discards the callback, so a subclass that needs it has to keep it itself.
     */
    public void setLogoutCallback(LogoutCallback logoutCallback) {
    }

    /**
     * null here means the plugin provides no third-party app id.
     */
    public String thirdAppId(Context context) {
        return null;
    }

    public String getDefaultUrlParam() {
        // Returns an empty string rather than null, because concatenating null into a URL would
        // insert the text null.
        return "";
    }

    //region Activity回调，SDK转交，默认只记录

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // newConfig is dereferenced here, so it must not be null.
        Log.d(TAG, "onConfigurationChanged: " + newConfig.orientation);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // getAction may be null, and the log then shows null.
        Log.d(TAG, "onNewIntent: " + intent.getAction());
    }
    //endregion
}
