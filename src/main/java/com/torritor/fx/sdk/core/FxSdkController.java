/*
 * Declares the calls a game makes into the publishing SDK; FWxSDK hands out a proxy of it whose
 * calls go through an SDKInvocationHandler to FWxSdkImpl.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.listener.LogoutCallback;
import com.torritor.fx.sdk.core.listener.PayCallback;
import com.torritor.fx.sdk.core.listener.SdkInfoCallback;
import com.torritor.fx.sdk.core.listener.VipCallback;
import com.torritor.sy.sdk.core.listener.ActivityInit;
import com.torritor.sy.sdk.core.listener.ApplicationInit;

/**
 * 发行SDK对游戏提供的接口
 */
public interface FxSdkController extends ActivityInit, ApplicationInit {

    void registerLifecycle(FragmentActivity activity);

    void getSDkInfo(SdkInfoCallback callback);

    void setLoginCallback(LoginCallback callback);

    void setLogoutCallback(LogoutCallback callback);

    /**
     * The result arrives through the callback given to setLoginCallback, so that callback is set
     * first.
     */
    void login(Activity activity);

    /**
     * isSwitch goes to the market plugin; the session is cleared and LogoutCallback fires either
     * way.
     */
    void logout(boolean isSwitch);

    boolean isLogin();

    /**
     * Stores the session from the game's server; isLogin becomes true only when accessToken is not
     * null.
     */
    void initUserInfo(Activity activity, String accessToken, String userId, String userName);

    void switchingAccount(Activity activity);

    void isVIP(VipCallback callback);

    void showVIPCustomerWindow(Activity activity);

    /**
     * PayParams money is in whole yuan; the result comes back through PayCallback.
     */
    void pay(Activity activity, PayParams params, PayCallback callback);

    void showFloat(Activity activity);

    void dismissFloat();

    void reportedData(Report report, RoleMessage roleMessage);

    void showStimulateAd(Activity activity, RequestParams params);

    void exitApp(Activity activity);

    /**
     * These Activity callbacks are forwarded by the game so the market plugin sees them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onNewIntent(Activity activity, Intent intent);
}
