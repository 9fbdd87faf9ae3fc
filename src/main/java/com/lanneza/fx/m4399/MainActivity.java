/*
 * An activity for manually exercising the SDK controller from FWxSDK: it registers the lifecycle,
 * initialises the SDK, installs the logout and login callbacks, then binds each button to one
 * controller call. Reports and payments are built from fixed test values, with role level and
 * price optionally taken from two text fields. A successful login triggers a second verification:
 * the auth fields are MD5-signed and posted with Retrofit to the host's oauth/token. A ret of 1
 * there hands the token and user to initUserInfo; a failure shows the error and logs the SDK out.
 * Activity results, permission results, configuration changes and new intents are forwarded to the
 * controller after the framework call.
 */
package com.lanneza.fx.m4399;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.FxGlobalUtil;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.UriTipDialog;
import com.torritor.fx.sdk.core.api.EntityCallback;
import com.torritor.fx.sdk.core.api.Resp;
import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxInitConfig;
import com.torritor.fx.sdk.core.entity.FxResult;
import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.listener.DebugConfig;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.listener.LogoutCallback;
import com.torritor.fx.sdk.core.utils.AppUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MainActivity extends AppCompatActivity implements LoginCallback {
    /**
     * The single controller shared by every handler and callback in this activity.
     */
    private final FxSdkController instance = FWxSDK.getInstance();

    public final static String TAG = "sy-main-demo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置内容
        setContentView(R.layout.wxfx_activity_main);

        //生命周期注册
        instance.registerLifecycle(this);


        // The SDK info request runs only inside the init completion callback, so it is never
        // issued before init has finished.
        instance.init(this, new FxInitConfig(), () -> {
            instance.getSDkInfo((code, info, msg) -> Log.d(TAG, "loadMsg: " + info.toString()));
        });


        // The logout notification only shows a toast; no view state here changes on logout.
        instance.setLogoutCallback(new LogoutCallback() {
            @Override
            public void logout() {
                Toast.makeText(MainActivity.this, "logout回调", Toast.LENGTH_SHORT).show();
            }
        });

        initFun();
    }


    /**
     * super is not called, so the default finish does not run here; closing is left to exitApp.
     */
    @Override
    public void onBackPressed() {
        instance.exitApp(this);
    }

    /**
     * 功能
     */
    private void initFun() {
        // Login outcomes from the SDK arrive in loginResult below. The buttons are wired only
        // after this, so any tap already has the callback in place.
        instance.setLoginCallback(this);
        Button btn_config_switch = findViewById(R.id.btn_config_switch);
        FxGlobalUtil.instance().getDebugConfig();
        btn_config_switch.setText(2131624518);
        // The config is fetched inside the click rather than captured once, so each tap opens the
        // dialog on the current DebugConfig.
        btn_config_switch.setOnClickListener(v -> onDebugConfigClicked(FxGlobalUtil.instance().getDebugConfig(), v));

        Button btn_config_switch_platform = findViewById(R.id.btn_config_switch_platform);
        FxGlobalUtil.instance().getPlatformDebugConfig();
        btn_config_switch_platform.setText(2131624517);
        btn_config_switch_platform.setOnClickListener(v -> onPlatformDebugConfigClicked(FxGlobalUtil.instance().getPlatformDebugConfig(), v));

        findViewById(R.id.btn_host_show).setOnClickListener(v -> UriTipDialog.show(this));
        findViewById(R.id.btn_host_show_platform).setOnClickListener(v -> FxGlobalUtil.instance().showPlatformTip(this));

        findViewById(R.id.btn_logout).setOnClickListener(v -> instance.logout(false));

        findViewById(R.id.btn_login).setOnClickListener(v -> instance.login(this));

        findViewById(R.id.btn_vip_check).setOnClickListener(v -> instance.isVIP((isVIP) -> Toast.makeText(this, String.format("当前账号 %s VIP", isVIP ? "是" : "不是"), Toast.LENGTH_SHORT).show()));

        findViewById(R.id.btn_vip).setOnClickListener(v -> instance.showVIPCustomerWindow(this));

        findViewById(R.id.btn_switch_account).setOnClickListener(v -> instance.switchingAccount(this));

        // A new PayParams is built on every tap, so the order number and the money-field value are
        // read fresh each time.
        findViewById(R.id.btn_pay).setOnClickListener(v ->
                instance.pay(this, makePayInfo(), (result, msg) -> {
                    Toast.makeText(this, "demo:" + msg, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, String.format("payResult: %s(%s)", result, msg));
                }));


        findViewById(R.id.btn_float_show).setOnClickListener(v -> instance.showFloat(this));

        findViewById(R.id.btn_float_dismiss).setOnClickListener(v -> instance.dismissFloat());

        //上报数据
        findViewById(R.id.btn_report).setOnClickListener(v -> {
            // reportLong checks the login first; the single-event buttons below call reportedData
            // without that check.
            reportLong();
        });
        findViewById(R.id.btn_report_server_page).setOnClickListener(v -> {
            instance.reportedData(Report.SELECT_SERVER_PAGE, makeRoleMessage());
        });
        findViewById(R.id.btn_report_create_role_page).setOnClickListener(v -> {
            instance.reportedData(Report.CREATE_ROLE_PAGE, makeRoleMessage());
        });

        findViewById(R.id.btn_report_create_role).setOnClickListener(v -> {
            instance.reportedData(Report.CREATE_ROLE, makeRoleMessage());
        });
        findViewById(R.id.btn_report_enter_game).setOnClickListener(v -> {
            instance.reportedData(Report.ENTER_GAME, makeRoleMessage());
        });
        findViewById(R.id.btn_report_upgrade_level).setOnClickListener(v -> {
            instance.reportedData(Report.UPGRADE_LEVEL, makeRoleMessage());
        });


        findViewById(R.id.btn_stimulate_ad).setOnClickListener(v -> instance.showStimulateAd(this, reqParams()));
    }

    //region 切换配置
    private void onDebugConfigClicked(DebugConfig debugConfig, View v) {
        switchSdkConfig(debugConfig);
    }

    private void onPlatformDebugConfigClicked(DebugConfig debugConfig, View v) {
        switchSdkConfig(debugConfig);
    }

    //endregion
    //region SDK 请求功能数据


    private RequestParams reqParams() {
        // The ad code comes from the manifest meta-data key as it stands, or null when the key is
        // absent. It is passed on without checking.
        RequestParams params = new RequestParams();
        String appId = AppUtil.getMetaData(this, "TT_PANGOLIN_AD_CODE", null);
        Log.d(TAG, "广告ID：" + appId);
        params.setAdCodeId(appId);

        params.setRoleId("1");         //角色Id
        params.setRoleName("test Role");    //角色名
        params.setServerId("0");       //服务器Id
        params.setServerName("test server");//服务器名
        return params;
    }


    /**
     * Builds a role from fixed values; only the level is overridden by edit_level. Text such as
     * "1.5" or "abc" makes Integer.parseInt throw NumberFormatException inside the click handler.
     */
    private RoleMessage makeRoleMessage() {
        RoleMessage roleInfo = new RoleMessage();
        roleInfo.setRoleId("1");
        roleInfo.setRoleName("我嫩爹");
        roleInfo.setServerId("10086");
        roleInfo.setServerName("移动测试服");
        roleInfo.setLevel(10);
        roleInfo.setGuild("0");    // 公会名
        roleInfo.setMoney(BigDecimal.valueOf(0));
        roleInfo.setBattlePower(0);
        roleInfo.setTotalRecharge(BigDecimal.valueOf(0));
        roleInfo.setVipLevel(1);
        // The server creation time is the current time at each call, so every report carries a
        // fresh timestamp.
        roleInfo.setServerCreatedTime(new Date(System.currentTimeMillis()));
        roleInfo.setTurnLevel(0);


        final TextInputLayout tin_level = findViewById(R.id.edit_level);
        Editable editable = tin_level.getEditText().getText();
        if (editable != null) {
            String et_val = editable.toString();
            if (!TextUtils.isEmpty(et_val))
                roleInfo.setLevel(Integer.parseInt(et_val));
        }

        return roleInfo;
    }

    /**
     * One RoleMessage is reused for all five events, sent in the order select server page, create
     * role page, create role, enter game, upgrade level. When not logged in, it toasts and sends
     * nothing.
     */
    private void reportLong() {
        if (!instance.isLogin()) {
            Toast.makeText(this, "还未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        RoleMessage roleInfo = makeRoleMessage();

        // 选择服务器页面时
        instance.reportedData(Report.SELECT_SERVER_PAGE, roleInfo);
        // 创建角色界面时
        instance.reportedData(Report.CREATE_ROLE_PAGE, roleInfo);
        // 创建角色时
        instance.reportedData(Report.CREATE_ROLE, roleInfo);
        // 进入游戏时
        instance.reportedData(Report.ENTER_GAME, roleInfo);
        // 角色等级变化时
        instance.reportedData(Report.UPGRADE_LEVEL, roleInfo);
    }

    /**
     * 修改sdk环境
     */
    private void switchSdkConfig(DebugConfig debugConfig) {
        // Finds the list index whose config equals the current one; pos stays 0 when none matches.
        // Example: list [A, B, C] with the current value equal to B's config gives pos 1, so the
        // spinner opens on B.
        List<DebugConfig.Config> configList = debugConfig.getDebugConfigSet();
        int pos = 0;
        ArrayAdapter<DebugConfig.Config> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, configList.toArray(new DebugConfig.Config[0]));
        for (int i = 0; i < adapter.getCount(); i++) {
            DebugConfig.Config item = adapter.getItem(i);
            if (debugConfig.getConfig().getConfig().equals(item.getConfig())) {
                pos = i;
                break;
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(adapter);
        spinner.setSelection(pos);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(spinner)
                .setTitle("环境切换（切换后需要重新启动）")
                .setPositiveButton("确认切换并退出应用", (dialogInterface, which) -> {
                    DebugConfig.Config item = adapter.getItem(spinner.getSelectedItemPosition());
                    // Picking the config already in use only toasts; nothing is written and the
                    // app keeps running.
                    if (item.getConfig().equals(debugConfig.getConfig().getConfig())) {
                        Toast.makeText(this, "配置没有变化", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The new value is written before the delayed exit, so it is already set when
                    // the app closes.
                    debugConfig.setConfig(item.getConfig());

                    Toast.makeText(this, String.format("修改配置为(%s)，并已清除浏览器缓存， 稍后会退出游戏", item), Toast.LENGTH_SHORT).show();

                    // The exit waits 1000 ms so the toast can appear first. The Handler is created
                    // in a click callback and so posts to that thread's looper.
                    new Handler().postDelayed(() -> {
                        AppUtil.exitApp(this);
                    }, 1000);
                })
                .setNeutralButton("取消", (dialogInterface, which) -> {
                })
                .create();
        dialog.show();
    }

    /**
     * 支付
     */
    private PayParams makePayInfo() {
        // Builds a payment from fixed values. The order number is the current millisecond time, so
        // two taps in the same millisecond share one number.
        PayParams pay = new PayParams();
        //游戏订单id
        pay.setCpTradeNo(String.valueOf(System.currentTimeMillis()));
        pay.setServerID("1");                                 //服务id
        pay.setServerName("server_name");                   //服务名称
        pay.setRoleID("role_id_test");                               //角色id
        pay.setAccessToken("YOUR_ACCESS_TOKEN");                               //Token
        pay.setRoleLevel("111");                              //角色等级
        pay.setRoleVipLevel("1");
        pay.setRoleName("role_name_中文_test");                             //角色名称



        //根据商品内容自行修改
        pay.setMoney(1);                                      //价格
        pay.setRate(100);                                     //代币兑换比列
        pay.setProductDesc("春节优惠包");                  //商品描述
        pay.setProductID("6");                                 //商品id
        pay.setProductName("test_月卡_2");                   //商品名称
        pay.setProductNumber("1");                            //商品数量

        // The host is joined directly to "pay/demoNotify", so the URL is well formed only if the
        // host ends with a slash.
        pay.setNotifyUrl(FxGlobalUtil.instance().getHost() + "pay/demoNotify");    //通知地址

        // Money is parsed as a double and truncated toward zero by intValue: "9.99" gives 9 and
        // "0.5" gives 0. Non-numeric text throws NumberFormatException.
        final TextInputLayout tin_money = findViewById(R.id.edit_money);
        Editable editable = tin_money.getEditText().getText();
        if (editable != null) {
            String et_val = editable.toString();
            if (!TextUtils.isEmpty(et_val))
                pay.setMoney(BigDecimal.valueOf(Double.parseDouble(et_val)).intValue());
        }
        return pay;
    }

    /**
     * CANCEL and FAILURE only toast. Any other result value falls through the switch with no
     * action. Only SUCCESS starts the server-side verification.
     */
    @Override
    public void loginResult(FxResult result, FxAuthInfo authInfo, String ext, boolean isUpdate) {
        Log.d(TAG, String.format("登录结果：[%s](%s) %s ", result, ext, AppUtil.toJson(authInfo)));
        switch (result) {
            case CANCEL:
                Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
                break;
            case FAILURE:
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                break;
            case SUCCESS:
                String authorizeCode = authInfo.getAuthorizeCode();
                String gameId = authInfo.getGameId();
                String gameSecret = authInfo.getGameSecret();
                String channel = authInfo.getChannel();
                String extInfo = authInfo.getExtInfo();
                final String ip = AppUtil.getLocalIpAddress();
                //时间戳，这里得到的时间戳为：s
                String time = String.valueOf(System.currentTimeMillis() / 1000);

                // The keys appear in alphabetical order, joined with "&", and the values are not
                // URL-encoded. A null field is concatenated as the text "null", and the signature
                // is built over that text.
                String signOrigin = "authorize_code=" + authorizeCode + "&"
                        + "channel=" + channel + "&"
                        + "ext_info=" + extInfo + "&"
                        + "ip=" + ip + "&"
                        + "time=" + time + "&"
                        + "xx_game_id=" + gameId + "&"
                        + "xx_game_secret=" + gameSecret;

                // The MD5 result is lowercased before sending, so the digest is always compared in
                // lowercase hex.
                String sign = AppUtil.md5(signOrigin).toLowerCase();

                // The game secret is masked as "***" in this log; the real value goes only into
                // the signed string.
                Log.d(TAG, String.format("sign :\nauthorize_code=%s\nchannel=%s\next_info=%s\nip=%s\ntime=%s\nxx_game_id=%s\nxx_game_secret=%s", authorizeCode, channel, extInfo, ip, time, gameId, "***"));

                String baseUrl = FxGlobalUtil.instance().getHost();
                Log.d(TAG, "AccessToken baseUrl:  " + baseUrl);
                // A Retrofit instance is built per login from the current host, and the request
                // runs asynchronously via enqueue.
                AppUtil.makeRetrofit(baseUrl)
                        .create(AccessToken.class)
                        .accessVerify(gameId,
                                authorizeCode,
                                ip,
                                extInfo,
                                channel,
                                time,
                                sign)
                        .enqueue(new EntityCallback<Resp<AccessToken.AccountTokenMessage>>() {
                            @Override
                            public void onResponse(Call<Resp<AccessToken.AccountTokenMessage>> call, Resp<AccessToken.AccountTokenMessage> resp) throws Exception {
                                // Only ret == 1 counts as success; any other value is turned into
                                // an exception carrying the whole response as JSON.
                                if (1 == resp.getRet()) {
                                    AccessToken.AccountTokenMessage tokenMessage = resp.getContent();
                                    Log.d(TAG, "onResponse: Fx二验成功 " + AppUtil.toJson(resp));
                                    instance.initUserInfo(MainActivity.this, tokenMessage.getAccessToken(), tokenMessage.getUserId(), tokenMessage.getUserName());
                                } else {
                                    throw new Exception("发行二次验证异常 :" + AppUtil.toJson(resp));
                                }
                            }

                            @Override
                            public void onFailure(Call<Resp<AccessToken.AccountTokenMessage>> call, Throwable throwable) {
                                super.onFailure(call, throwable);
                                // The toast goes through runOnUiThread so it works whichever
                                // thread onFailure runs on.
                                runOnUiThread(() -> Toast.makeText(MainActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
                                // The SDK session is logged out because the second verification
                                // did not complete.
                                instance.logout(false);
                            }
                        });
                break;
        }
    }


    //region 生命周期集合

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each override below calls the framework first and then passes the same arguments, plus
        // this activity, to the controller.
        super.onActivityResult(requestCode, resultCode, data);
        instance.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        instance.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        instance.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        instance.onNewIntent(this, intent);
    }
    //endregion


    public interface AccessToken {
        /**
         * Form-encoded POST resolved against the base URL given to makeRetrofit. The field names
         * match the signing keys, except xx_game_secret, which is used only in the signature and
         * never sent.
         */
        @FormUrlEncoded
        @POST("oauth/token")
        Call<Resp<AccountTokenMessage>> accessVerify(@Field("xx_game_id") String gameId,
                                                     @Field("authorize_code") String authorizeCode,
                                                     @Field("ip") String ip,
                                                     @Field("ext_info") String extInfo,
                                                     @Field("channel") String channel,
                                                     @Field("time") String time,
                                                     @Field("sign") String sign);


        /**
         * Gson fills these fields from the snake_case JSON names in the response content. Each
         * setter returns this, so calls can be chained.
         */
        class AccountTokenMessage implements Serializable {


            @SerializedName("user_id")
            private String userId;

            @SerializedName("user_name")
            private String userName;

            @SerializedName("access_token")
            private String accessToken;


            public String getUserId() {
                return userId;
            }

            public AccountTokenMessage setUserId(String userId) {
                this.userId = userId;
                return this;
            }

            public String getUserName() {
                return userName;
            }

            public AccountTokenMessage setUserName(String userName) {
                this.userName = userName;
                return this;
            }

            public String getAccessToken() {
                return accessToken;
            }

            public AccountTokenMessage setAccessToken(String accessToken) {
                this.accessToken = accessToken;
                return this;
            }
        }
    }
}
