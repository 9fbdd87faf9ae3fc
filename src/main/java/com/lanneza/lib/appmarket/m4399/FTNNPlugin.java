/*
 * Adapts the 4399 operate SDK to the host's app-market plugin contract. init reads the game id and
 * orientation from activity metadata, configures OperateCenter and starts it. The init result, an
 * explicit login and an already-held session each send the account's state and uid to checkLogin,
 * which asks the backend to verify them and reports through the inherited login callback. isInit
 * and isGameLogin are shared flags set by these callbacks, and mOpeCenter is only assigned in
 * init, so init must run before login, pay, switchAccountYes or exitApp. pay turns the order
 * amount from fen into whole yuan and passes recharge results to the stored listener.
 */
package com.lanneza.lib.appmarket.m4399;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.icu.text.NumberFormat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.Order;
import cn.m4399.operate.User;

import com.blankj.utilcode.util.ToastUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;

import java.text.ParseException;

import retrofit2.Call;

/**
 * 4399游戏平台 SDK
 */
public class FTNNPlugin extends AbstractAppMarketFactory {

    /**
     * Assigned in init; reportedData treats null here as "init has not run" and returns early.
     */
    private Activity mActivity;
    private OperateCenter mOpeCenter;
    private static final String TAG = "sy-am-4399";
    private LogoutCallback logoutCallback;

    /**
     * Overwritten by each pay call, so a recharge result goes to whichever listener the most
     * recent pay stored.
     */
    private ThirdPayResultListener payListener;

    /**
     * Filled in init from FTNN_GAME_ID and used as the 4399 game key; checkLogin reads the
     * metadata again through thirdAppId rather than this field.
     */
    private String ftnnGameId = "";

    /**
     * Becomes true when the 4399 init callback fires, whatever its outcome; login returns at once
     * while it is false.
     */
    private boolean isInit = false;

    /**
     * Set only after the server returns code 100; cleared on expiry, request failure or a logout
     * in the 4399 user center.
     */
    private boolean isGameLogin = false;

    /**
     * Does nothing; the 4399 logout and account-switch listeners registered in init call
     * logoutCallback themselves.
     */
    @Override
    public void logout(boolean isSwitch) {
    }

    @Override
    public void initApplication(Application application) {
        Log.w(TAG, "initApplication");
    }

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
        ftnnGameId = thirdAppId(mActivity);
        Log.w(TAG, "init: " + ftnnGameId);
        mOpeCenter = OperateCenter.getInstance();

        //相关配置：竖屏为1，否则为2
        String orientation = activity().getMetaData("FTNN_ORIENTATION");
        // A missing key gives null, and "PORTRAIT".equals(null) is false, so anything but exactly
        // PORTRAIT yields 2.
        int screenOrientation = 2;
        if ("PORTRAIT".equals(orientation)) {
            screenOrientation = 1;
        }
        OperateConfig config = new OperateConfig.Builder(activity)
                .setDebugEnabled(false)
                .setGameKey(ftnnGameId)
                .setOrientation(screenOrientation)
                .setPopLogoStyle(OperateConfig.PopLogoStyle.POPLOGOSTYLE_FOUR)
                .setPopWinPosition(OperateConfig.PopWinPosition.POS_RIGHT)
                .setSupportExcess(true)
                .compatNotch(true)
                .build();
        mOpeCenter.setConfig(config);


        mOpeCenter.init(activity, new OperateCenter.OnInitGlobalListener() {
            @Override
            public void onInitFinished(boolean isInitSuccess, User user) {
                Log.w(TAG, "onInitFinished: " + isInitSuccess + "\n" + user.toString());
                // Set whether or not init succeeded; only on success are the user's state and uid
                // checked, and checkLogin reports FAILURE at once if either is empty.
                isInit = true;
                if (isInitSuccess) {
                    String state = user.getState();
                    String uid = user.getUid();
                    checkLogin(state, uid);
                }
            }

            @Override
            public void onUserAccountLogout(boolean isLandscape) {
                Log.w(TAG, "onUserAccountLogout: 注销账号回调");
                //监听注销用户状态
                isGameLogin = false;
                // isGameLogin is cleared before the host hears of the logout, so the next login
                // call no longer treats the old session as verified.
                logoutCallback.logout();

            }

            @Override
            public void onSwitchUserAccountFinished(boolean isLandscape, User user) {
                // Unlike onUserAccountLogout, this leaves isGameLogin as it was and only signals
                // the host.
                Log.w(TAG, "onSwitchUserAccountFinished: " + isLandscape);
                //监听切换用户状态
                logoutCallback.logout();
            }
        });
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        // A copy is kept here as well, since the 4399 listeners in init call this.logoutCallback
        // directly.
        super.setLogoutCallback(logoutCallback);
        this.logoutCallback = logoutCallback;
    }

    @Override
    public String thirdAppId(Context context) {
        // Ignores the context argument; the same metadata value is the game key in init and the
        // key field of the oauth request.
        return activity().getMetaData("FTNN_GAME_ID");
    }

    /**
     * Returns false on every path; results go through getLoginCallback() from checkLogin, and the
     * loginCallback argument is not read.
     */
    @Override
    public boolean login(final Activity activity, LoginType loginType, AppMarketLoginCallback loginCallback) {
        Log.w(TAG, "login: ");
        // Before the init callback has fired, no login callback is called at all.
        if (!isInit) {
            Log.e(TAG, "初始化未成功");
            return false;
        }

        boolean ftnnSDKIsLogin = mOpeCenter.isLogin();
        Log.w(TAG, "ftnnSDKIsLogin: " + ftnnSDKIsLogin + "---isGameLogin:" + isGameLogin);
        // Either flag is enough: a session verified earlier here, or one the 4399 SDK still holds,
        // is re-verified with the current account instead of showing the login UI.
        if (isGameLogin || ftnnSDKIsLogin) {
            Log.w(TAG, "login: 已是登录状态");
            User user = mOpeCenter.getCurrentAccount();
            final String uid = user.getUid();
            checkLogin(user.getState(), uid);
            // Returns false; the result arrives later through the login callback.
            return false;
        }

        // Every outcome, failure included, goes to checkLogin; a failed login is expected to
        // arrive with an empty state or uid, which checkLogin turns into FAILURE.
        mOpeCenter.login(activity, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean isLoginSuccess, int resultCode, User user) {
                final String uid = user.getUid();
                String state = user.getState();
                checkLogin(state, uid);
            }
        });


        return false;
    }

    /**
     * Server-side check of a 4399 session. Each path ends in a login callback.
     */
    private void checkLogin(String state, String uid) {
        Log.w(TAG, "checkLogin: ");
        // TextUtils.isEmpty treats null and "" alike, so either case ends here before any network
        // call.
        if (TextUtils.isEmpty(state) || TextUtils.isEmpty(uid)) {
            Log.e(TAG, "checkLogin: 参数为空:" + state + "-->" + uid);
            getLoginCallback().done(LoginResult.FAILURE,
                    new AmLoginInfo(null).setErrorMsg("登录校验参数为空"));
            return;
        }

        //服务端校验登录
        String key = thirdAppId(mActivity);
        // Sent as three form fields; the reply is handled on EntityCallback's response path.
        Api.get().oauth(state, uid, key).enqueue(
                new EntityCallback<SyResp<FTNNAuthResp>>() {
                    @Override
                    public void onResponse(SyResp<FTNNAuthResp> resp) throws Exception {
                        Log.i(TAG, "4399登录验证成功 ： " + utilFactory.gson().toJson(resp));
                        // A ret other than 1 is thrown out of onResponse, so none of the branches
                        // below runs and isGameLogin keeps its earlier value.
                        if (1 != resp.getRet()) {
                            throw new SyException(resp.toString());
                        }
                        Integer code = resp.getContent().getCode();
                        if (code == 100) {//校验成功
                            String passportUid = resp.getContent().getResult().getUid();
                            // The host gets the uid from the server's result, not the uid that was
                            // sent; isGameLogin is set only after done returns, so code inside the
                            // callback still sees the old value.
                            getLoginCallback().done(LoginResult.SUCCESS, new AmLoginInfo(passportUid));
                            isGameLogin = true;
                        } else if (code == 82){//token过期
                            Toast.makeText(mActivity, "token过期,请重新登录" + code, Toast.LENGTH_SHORT).show();
                            isGameLogin = false;
                            getLoginCallback().done(LoginResult.FAILURE,
                                    new AmLoginInfo(null).setErrorMsg("token已过有效期"));
                        } else {//其他校验失败
                            isGameLogin = false;
                            getLoginCallback().done(LoginResult.FAILURE,
                                    new AmLoginInfo(null).setErrorMsg(resp.getContent().getMessage()));
                        }
                    }

                    @Override
                    public void onFailure(Call<SyResp<FTNNAuthResp>> call, Throwable t) {
                        // Transport failures clear isGameLogin and report FAILURE with the
                        // throwable's message, which may be null.
                        super.onFailure(call, t);
                        Log.e(TAG, "checkLogin Fail " + t.getMessage());
                        isGameLogin = false;
                        getLoginCallback().done(LoginResult.FAILURE,
                                new AmLoginInfo(null).setErrorMsg(t.getMessage()));
                    }
                }
        );
    }

    @Override
    public void reportedData(Report event, RoleMessage roleInfo) {
        super.reportedData(event, roleInfo);
        // Only ENTER_GAME reaches the 4399 SDK, passing the role's server id to setServer; every
        // other event stops after the base class has handled it.
        if (mActivity == null) return;

        //进游戏
        if (event == Report.ENTER_GAME) {
            Log.i(TAG, "设置serverID");
            //设置服务器ID
            mOpeCenter.setServer(roleInfo.getServerId());
        }
    }

    @Override
    public void switchAccountYes() {
        super.switchAccountYes();
        Log.w(TAG, "switchAccountYes: ");
        // Only a successful switch signals the host, and only if a logout callback was registered;
        // a cancelled or failed switch changes nothing here.
        mOpeCenter.switchAccount(mActivity, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean isLoginSuccess, int resultCode, User user) {
                if (isLoginSuccess) {
                    //切换成功后通知登出
                    if (null != logoutCallback) {
                        logoutCallback.logout();
                    }
                }
            }
        });
    }

    @Override
    public void pay(Activity activity, ThirdPayInfo thirdPayInfo,
                    ThirdPayResultListener thirdPayResultListener) {

        Log.w(TAG, "pay thirdPayInfo : " + utilFactory.gson().toJson(thirdPayInfo) + "\n" + activity.getLocalClassName());
        payListener = thirdPayResultListener;
        // The total is taken as fen: anything below 100 is rejected before the 4399 SDK is called,
        // and the listener gets FAILURE.
        Long price = thirdPayInfo.getTotalFee();
        if (price < 100){
            ToastUtils.showShort("支付金额不能小于1元");
            payListener.result(PayResult.FAILURE, "支付金额不能低于1元");
            return;
        }

        // Integer division drops the remainder, e.g. 1999 fen gives 19, not 19.99; toIntExact
        // throws ArithmeticException if the quotient exceeds the int range.
        int totalFee = Math.toIntExact(price / 100);
        // Joins the host app key and the host order serial with an underscore, e.g. app key abc
        // and order 123 give abc_123.
        String ftnnMark = base().appKey() + "_" + thirdPayInfo.getOrderSn();
        Log.w(TAG, "pay: mark\n" + ftnnMark + "--totalFee--" + totalFee);
        mOpeCenter.recharge(activity,
                new Order(totalFee, ftnnMark)
                        .supportExcess(false)
                        .commodity(thirdPayInfo.getProduct()),
                new OperateCenter.OnRechargeFinishedListener() {
                    @Override
                    public void onRechargeFinished(boolean isSuccess, int resultCode, String desc) {
                        // Reported through the field, not the method argument, so the latest pay
                        // call's listener receives this result.
                        if (isSuccess) {
                            Log.i(TAG, "支付成功");
                            payListener.result(PayResult.SUCCESS, "支付成功");
                        } else {
                            Log.e(TAG, "支付失败" + desc);
                            payListener.result(PayResult.FAILURE, "支付失败" + desc);
                        }
                    }
                });
    }

    @Override
    public boolean exitApp(Activity activity, AmExitAppCallback exitAppCallback) {
        Log.w(TAG, "exitApp: ");
        // Returns true at once, before the player answers; the app exits only on confirm, and a
        // cancel leaves it running without calling exitAppCallback.
        mOpeCenter.shouldQuitGame(activity, new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean isUserSelectedYes) {
                if (isUserSelectedYes) {
                    //用户点击游戏退出面板的确定按钮，执行游戏退出的逻辑
                    utilFactory.system().exitApp(activity);
                }
            }
        });

        return true;
    }

    /**
     * 分到元~~
     * 将分转换为元，最多保留两位小数，不分组显示
     *
     * @param fen "12345678"
     * @return 123456.78
     */
    private String fenToYuan(String fen) {
        // Example: "199" parses to 199, divides to 1.99 and formats as 1.99; grouping and digit
        // limits are set after parsing, so they shape only the output, and on ParseException the
        // input text is returned unchanged.
        NumberFormat nf = NumberFormat.getInstance();
        try {
            Number number = nf.parse(fen);
            double total = number.doubleValue() / 100;
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(2);
            fen = nf.format(total);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fen;
    }


    @Override
    public String getDefaultUrlParam() {
        // The same fixed string, leading ? included, is returned on every call.
        return "?thirdPlatform=game4399";
    }
}
