/*
 * Adapts the game's SDK calls onto the Fx SDK controller and turns its login, logout and payment
 * results into SdkEvent messages for the listener. onCreate must come first: it fetches the
 * controller into instance and registers the activity's lifecycle, and every other method
 * dereferences instance. init then installs the result callbacks and starts the SDK. The remaining
 * calls forward to the controller with the stored activity, and payment and report arguments are
 * first packed into the SDK's own PayParams and RoleMessage objects.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxInitConfig;
import com.torritor.fx.sdk.core.entity.FxResult;
import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.listener.LogoutCallback;
import com.torritor.fx.sdk.core.listener.PayCallback;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

import java.util.Date;

/*
 * WXinSdk 把SdkMgr的调用转到Fx SDK（FWxSDK），登录、注销、支付结果通过listener回调给游戏
 */
public class WXinSdk extends BaseSdk {
    public static final String TAG = "WXinSdk";
    /**
     * Stays null until onCreate runs, so init, login, pay and the other hooks throw
     * NullPointerException if called earlier.
     */
    private FxSdkController instance = null;

    @Override
    public void init() {
        // Both callbacks are set before instance.init, so a login or logout result delivered from
        // init still reaches the listener.
        instance.setLoginCallback(new LoginCallback() {
            @Override
            public void loginResult(FxResult result, FxAuthInfo authInfo, String ext, boolean isUpdate) {
                Log.d(TAG, "登录结果：" + result + " " + ext);
                // Only these three results are mapped; any other result sends no event to the
                // game.
                switch (result) {
                    case SUCCESS:
                        // On success the payload is authInfo serialized to JSON by Gson, while
                        // failure and cancel pass the SDK's ext string unchanged.
                        listener.accept(SdkEvent.LOGIN_SUCCESS, new Gson().toJson(authInfo));
                        break;
                    case FAILURE:
                        listener.accept(SdkEvent.LOGIN_FAIL, ext);
                        break;
                    case CANCEL:
                        listener.accept(SdkEvent.LOGIN_CANCEL, ext);
                        break;
                }
            }
        });
        instance.setLogoutCallback(new LogoutCallback() {
            @Override
            public void logout() {
                // LOGOUT carries a null payload, so the listener must accept null here.
                listener.accept(SdkEvent.LOGOUT, null);
            }
        });
        // Uses a default FxInitConfig; finish only logs, and the game gets no event when init
        // completes.
        instance.init(activity, new FxInitConfig(), new InitCallback() {
            @Override
            public void finish() {
                Log.d(TAG, "初始化完成");
            }
        });
    }

    @Override
    public void login() {
        instance.login(activity);
    }

    @Override
    public void switchAccount() {
        instance.switchingAccount(activity);
    }

    @Override
    public void pay(String oId, String pId, String pName, String pDesc, Integer ratio, Integer money, String sId, String sName, String rId, String rName, Integer rLevel, String ext, String notifyUrl) {
        PayParams params = new PayParams();
        params.setCpTradeNo(oId);                      //游戏订单id
        params.setProductID(pId);
        params.setProductName(pName);
        params.setProductDesc(pDesc);
        params.setRate(ratio);                         //代币兑换比列
        params.setMoney(money);                        //价格（元）
        params.setServerID(sId);
        params.setServerName(sName);
        params.setRoleID(rId);
        params.setRoleName(rName);
        // String.valueOf on an Integer gives "12" for 12 and the text "null" for a null level.
        params.setRoleLevel(String.valueOf(rLevel));
        params.setNotifyUrl(notifyUrl);
        instance.pay(activity, params, new PayCallback() {
            @Override
            public void result(PayResult result, String msg) {
                Log.d(TAG, "支付结果：" + result + " " + msg);
                // Any result other than PayResult.SUCCESS becomes PAY_FAIL; msg is passed through
                // unchanged in both cases.
                listener.accept(result == PayResult.SUCCESS ? SdkEvent.PAY_SUCCESS : SdkEvent.PAY_FAIL, msg);
            }
        });
    }

    /**
     * type: 1 选择服务器页面, 2 创建角色页面, 3 创建角色, 4 进入游戏, 5 角色升级; serverOpenTime in seconds.
     */
    @Override
    public void report(Integer type, String sId, String sName, String rId, String rName, String rLevel, Integer serverOpenTime, Integer roleCreateTime, Integer roleLevelUpTime) {
        Report report;
        // Switching on the Integer unboxes it, so a null type throws NullPointerException before
        // reaching default.
        switch (type) {
            case 1:
                report = Report.SELECT_SERVER_PAGE;
                break;
            case 2:
                report = Report.CREATE_ROLE_PAGE;
                break;
            case 3:
                report = Report.CREATE_ROLE;
                break;
            case 4:
                report = Report.ENTER_GAME;
                break;
            case 5:
                report = Report.UPGRADE_LEVEL;
                break;
            // An unknown type is logged and nothing is sent to the SDK.
            default:
                Log.d(TAG, "未知的上报类型：" + type);
                return;
        }
        RoleMessage roleInfo = new RoleMessage();
        roleInfo.setRoleId(rId);
        roleInfo.setRoleName(rName);
        roleInfo.setServerId(sId);
        roleInfo.setServerName(sName);
        // rLevel must be a decimal integer string, for example "5" gives 5; anything else throws
        // NumberFormatException.
        roleInfo.setLevel(Integer.parseInt(rLevel));
        // Converts seconds to milliseconds; the 1000L makes this long arithmetic, since an int
        // product would overflow past 2,147,483 seconds. For example 1,000,000 seconds becomes
        // 1,000,000,000 ms.
        roleInfo.setServerCreatedTime(new Date(serverOpenTime * 1000L));
        instance.reportedData(report, roleInfo);
    }

    @Override
    public void backToLogin() {
        // Returns to login by logging out of the SDK; the game gets LOGOUT only if the SDK fires
        // the logout callback.
        instance.logout(false);
    }

    //生命周期
    @Override
    public void onCreate(Bundle savedInstanceState, Activity a, BiCallBack<SdkEvent, String> l) {
        // The parent call runs before instance is fetched; the registration that follows casts a,
        // so a must be a FragmentActivity or a ClassCastException is thrown.
        super.onCreate(savedInstanceState, a, l);
        //SDK对象随Application创建，每次onCreate重新获取
        instance = FWxSDK.getInstance();
        //生命周期注册（onStart、onResume等由SDK自己跟随）
        instance.registerLifecycle((FragmentActivity) a);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each forwarded hook passes the stored activity rather than taking one as a parameter.
        instance.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        instance.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        instance.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        instance.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the SDK's exitApp; nothing here finishes the activity, so whether the
        // app closes is left to the SDK.
        instance.exitApp(activity);
    }
}
