/*
 * Implements the game-facing SDK over an app-market plugin that is fetched again from
 * AppMarket.get() on every call, so each method copes with a missing plugin. initApplication
 * stores the Application, and init installs the plugin's login and logout callbacks and marks init
 * done. login then sends the plugin's result through amLoginCallback to the game's LoginCallback.
 * The session (token, id, name) comes from initUserInfo and is cleared by platformLogout; isLogin,
 * isVIP and reportedData read it. The other methods forward Activity events to the plugin or build
 * small views.
 */
package com.torritor.fx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import standin.ad.RewardAd;
import com.torritor.fx.sdk.core.FxGlobalUtil;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxResult;
import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.entity.SdkInfo;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.listener.LogoutCallback;
import com.torritor.fx.sdk.core.listener.PayCallback;
import com.torritor.fx.sdk.core.listener.SdkInfoCallback;
import com.torritor.fx.sdk.core.listener.VipCallback;
import com.torritor.fx.sdk.core.utils.AppUtil;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.SyInitConfig;
import com.torritor.sy.sdk.core.factory.SdkFactory;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;

import java.lang.ref.WeakReference;

/**
 * 发行SDK实现：SDKInvocationHandler先把每个调用交给它，渠道功能交给应用市场插件
 */
class FWxSdkImpl implements SdkFactory, FxSdkController {
    private static final String TAG = "fx-sdk";

    /**
     * Set by initApplication; amLoginCallback and getSDkInfo read meta-data through it, so they
     * need initApplication to have run first.
     */
    private Application application;
    /**
     * Called directly by login and amLoginCallback; the plugin may report a login during init, so
     * the game sets it before init.
     */
    private LoginCallback loginCallback;
    /**
     * May stay null; platformLogout then only clears the session.
     */
    private LogoutCallback logoutCallback;

    /**
     * 初始化流程（闪页、协议）走完后为true，之前的登录视为取消
     */
    private boolean isInit = false;

    /**
     * 游戏调用login后、结果返回前为true
     */
    private boolean loginPending = false;

    //登录会话，initUserInfo保存，登出清除
    private String accessToken;
    /**
     * Only accessToken decides isLogin; userId and userName are just logged.
     */
    private String userId;
    private String userName;
    /**
     * 已登录账号最近上报的角色
     */
    private RoleMessage role;

    /**
     * Weak, so a removed view and its Activity can be collected; it starts empty so dismissFloat
     * works before any showFloat.
     */
    private WeakReference<View> floatView = new WeakReference<>(null);

    /**
     * 渠道登出与切换账号：清除会话并通知游戏
     */
    private final com.torritor.sy.sdk.core.listener.LogoutCallback platformLogout = () -> {
        // Logged before the fields are cleared.
        Log.d(TAG, "logout: " + userId);
        accessToken = null;
        userId = null;
        userName = null;
        // Clearing role makes isVIP false until a role is reported after the next login.
        role = null;
        // The game is told after the clear, so isLogin() inside its logout() returns false.
        if (logoutCallback != null) {
            logoutCallback.logout();
        }
    };

    /**
     * 渠道登录结果转为发行登录结果。初始化时渠道会校验已登录的账号：成功即自动登录；
     * 游戏没有发起登录时，失败（如没有已登录账号）不通知游戏
     */
    private final AppMarketLoginCallback amLoginCallback = (result, info) -> {
        Log.d(TAG, "渠道登录结果: " + result + " " + AppUtil.toJson(info));
        // Read and reset first, so a later plugin result with no new login call counts as
        // unrequested.
        boolean pending = loginPending;
        loginPending = false;
        // Success reaches the game whether requested or not; isUpdate is isLogin(), true when a
        // session from initUserInfo still exists.
        if (result == LoginResult.SUCCESS) {
            AbstractAppMarketFactory plugin = AppMarket.get();
            // Game id and secret come from application meta-data; extInfo is the plugin's
            // third-party app id.
            FxAuthInfo authInfo = new FxAuthInfo(info.getUid(),
                    AppUtil.getMetaData(application, "FX_GAME_ID", null),
                    AppUtil.getMetaData(application, "FX_GAME_SECRET", null),
                    channel(plugin),
                    plugin.thirdAppId(application));
            loginCallback.loginResult(FxResult.SUCCESS, authInfo, info.getErrorMsg(), isLogin());
        } else if (pending) {
            // A failure reaches the game only for a pending login, and then isUpdate is false.
            loginCallback.loginResult(FxResult.FAILURE, null, info.getErrorMsg(), false);
        }
    };

    /**
     * 渠道名，取自插件默认链接参数的thirdPlatform
     */
    private static String channel(AbstractAppMarketFactory plugin) {
        // Null when there is no plugin or the default URL param has no thirdPlatform query value.
        return plugin == null ? null : Uri.parse(plugin.getDefaultUrlParam()).getQueryParameter("thirdPlatform");
    }

    @Override
    public void initApplication(Application application) {
        Log.d(TAG, "initApplication");
        // Stored first because the later steps and the later meta-data reads use it.
        this.application = application;
        // Gives FxGlobalUtil its context, which also applies the saved SY host choice before the
        // plugin starts.
        FxGlobalUtil.instance().init(application);
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            plugin.initApplication(application);
        }
    }

    @Override
    public void init(Activity activity, SyInitConfig config, InitCallback callback) {
        Log.d(TAG, "init");
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            //插件初始化时可能已有登录用户并立即校验，回调需先设置
            plugin.setLoginCallback(amLoginCallback);
            plugin.setLogoutCallback(platformLogout);
            plugin.init(activity);
        }
        // Set even with no plugin; login still cancels then because it also checks the plugin.
        isInit = true;
        // finish runs as soon as plugin.init returns.
        callback.finish();
    }

    @Override
    public void registerLifecycle(FragmentActivity activity) {
        // Uses the handler that FWxSDK.getInstance built along with the proxy that routed this
        // call.
        FWxSDK.handler().registerLifecycle(activity);
    }

    @Override
    public void getSDkInfo(SdkInfoCallback callback) {
        // Channel and hosts are read on every call, so they show the current plugin and the saved
        // host choices.
        SdkInfo info = new SdkInfo(channel(AppMarket.get()),
                AppUtil.getMetaData(application, "FX_GAME_ID", null),
                SyGlobalUtils.syUtil().appKey(),
                FxGlobalUtil.instance().getHost(),
                ReqServer.SY_SERVER.getHost(),
                isLogin());
        // Always code 1 with "ok"; there is no failure path.
        callback.result(1, info, "ok");
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    @Override
    public void login(Activity activity) {
        AbstractAppMarketFactory plugin = AppMarket.get();
        // Before init or with no plugin the game gets CANCEL, not FAILURE, and nothing is left
        // pending.
        if (!isInit || plugin == null) {
            Log.w(TAG, "login: 初始化未完成");
            loginCallback.loginResult(FxResult.CANCEL, null, "初始化未完成", false);
            return;
        }
        // Marked pending before the plugin call, since the result may arrive inside plugin.login
        // itself.
        loginPending = true;
        // The same callback becomes the plugin's standing login callback and is also passed for
        // this call.
        plugin.setLoginCallback(amLoginCallback);
        plugin.login(activity, LoginType.DEFAULT, amLoginCallback);
    }

    @Override
    public void logout(boolean isSwitch) {
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            // Plugin logout runs first; the local clear and the game notification follow even with
            // no plugin.
            plugin.logout(isSwitch);
        }
        platformLogout.logout();
    }

    @Override
    public boolean isLogin() {
        // A userId or a reported role without a token still counts as logged out.
        return accessToken != null;
    }

    @Override
    public void initUserInfo(Activity activity, String accessToken, String userId, String userName) {
        Log.d(TAG, "initUserInfo: " + userId + " " + userName);
        // Replaces any earlier session and drops its role, so VIP status waits for a new report.
        this.accessToken = accessToken;
        this.userId = userId;
        this.userName = userName;
        role = null;
    }

    @Override
    public void switchingAccount(Activity activity) {
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            // Only the plugin is asked; no local state changes, and with no plugin nothing
            // happens.
            plugin.switchAccountYes();
        }
    }

    @Override
    public void isVIP(VipCallback callback) {
        // A logged-in role reported with VIP level 3 gives true; level 0, no report since
        // initUserInfo, or no token gives false.
        callback.result(isLogin() && role != null && role.getVipLevel() > 0);
    }

    @Override
    public void showVIPCustomerWindow(Activity activity) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The path is appended straight to the host, so a host ending in '/' yields
        // host/customer/vip.
        webView.loadUrl(FxGlobalUtil.instance().getHost() + "customer/vip");
        new AlertDialog.Builder(activity)
                .setTitle("VIP客服")
                .setView(webView)
                .setNegativeButton("关闭", null)
                .show();
    }

    @Override
    public void pay(Activity activity, PayParams params, PayCallback callback) {
        // money is whole yuan; multiplying by 100L does the math as a long, so 6 becomes 600 and
        // large int amounts cannot overflow.
        ThirdPayInfo info = new ThirdPayInfo()
                .setTotalFee(params.getMoney() * 100L)
                .setOrderSn(params.getCpTradeNo())
                .setProduct(params.getProductName());
        Log.d(TAG, "pay: " + AppUtil.toJson(params));
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin == null) {
            callback.result(PayResult.FAILURE, "没有可用的支付渠道");
            return;
        }
        // The plugin's result goes straight to the game's callback.
        plugin.pay(activity, info, callback::result);
    }

    @Override
    public void showFloat(Activity activity) {
        // Removes the earlier button first, so at most one tracked button exists.
        dismissFloat();
        TextView button = new TextView(activity);
        button.setText("Fx");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xFF3F51B5);
        button.setBackground(bg);
        // 48dp in pixels: a density of 2.0 gives 96, and the int cast truncates fractions.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // Added to the Activity's content frame at the right edge, centered vertically, above the
        // game's views.
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        floatView = new WeakReference<>(button);
    }

    @Override
    public void dismissFloat() {
        View view = floatView.get();
        // instanceof is false for a null parent, so a view that is already detached is skipped.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Dropping the reference makes repeat calls do nothing.
        floatView = new WeakReference<>(null);
    }

    @Override
    public void reportedData(Report report, RoleMessage roleMessage) {
        Log.d(TAG, "reportedData: " + report + " " + AppUtil.toJson(roleMessage));
        // Roles reported before login are forwarded but not kept, so they cannot make isVIP true.
        if (isLogin()) {
            role = roleMessage;
        }
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            // valueOf matches by constant name and throws IllegalArgumentException when SY has no
            // constant of that name.
            plugin.reportedData(com.torritor.sy.sdk.core.entity.Report.valueOf(report.name()), roleMessage);
        }
    }

    @Override
    public void showStimulateAd(Activity activity, RequestParams params) {
        Log.d(TAG, "showStimulateAd: " + AppUtil.toJson(params));
        // Only adCodeId is used; errors show a short toast and a close is only logged, so no
        // reward outcome reaches the game.
        RewardAd.show(activity, params.getAdCodeId(), new RewardAd.Listener() {
            @Override
            public void onError(String message) {
                Toast.makeText(activity, "激励广告错误：" + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "激励广告关闭");
            }
        });
    }

    @Override
    public void exitApp(Activity activity) {
        AbstractAppMarketFactory plugin = AppMarket.get();
        // A true return means the plugin handles the exit; otherwise SY's exitApp runs, also when
        // there is no plugin.
        if (plugin != null && plugin.exitApp(activity, null)) {
            return;
        }
        AppUtil.exitApp(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
        // Forwarded unchanged; with no plugin these Activity callbacks only log.
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            plugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: " + newConfig.orientation);
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            plugin.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Replaces the Activity's intent before the plugin sees it, so later getIntent calls
        // return the new one.
        activity.setIntent(intent);
        AbstractAppMarketFactory plugin = AppMarket.get();
        if (plugin != null) {
            plugin.onNewIntent(activity, intent);
        }
    }
}
