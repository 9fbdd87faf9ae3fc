/*
 * Robolectric tests for the app-market login plugin returned by AppMarket, driving its account
 * dialogs and checking what reaches the login, logout and pay callbacks. setUp initializes the
 * global utils, points SY_SERVER_HOST at StandInServer and builds the SDK invocation handler, then
 * fetches the plugin and installs callbacks that append "RESULT:detail" strings to results, so
 * tests assert on that ordered list. started binds the plugin to a fresh Activity, answer fills
 * and confirms the latest dialog, and await polls until the list reaches a given length.
 */
package com.lanneza.lib.appmarket.m4399;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.torritor.sy.sdk.core.SDKInvocationHandler;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.DefaultUtilFactory;
import com.torritor.sy.sdk.core.factory.SdkFactory;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import standin.cdn.CdnServer;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FTNNPluginTest {
    /**
     * Field initializers run for each test instance, so results starts empty in every test.
     */
    Application app = RuntimeEnvironment.getApplication();
    List<String> results = new ArrayList<>();
    OperateCenter center = OperateCenter.getInstance();
    AbstractAppMarketFactory plugin;
    Bundle meta;

    @Before
    public void setUp() throws Exception {
        SyGlobalUtils.init(app);
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Meta-data is edited before the handler is built, so the plugin's server checks go to
        // StandInServer.
        meta.putString("SY_SERVER_HOST", "http://127.0.0.1:" + StandInServer.start(0) + "/");
        new SDKInvocationHandler.Builder(new SdkFactory() { }, new DefaultUtilFactory()).build();
        plugin = AppMarket.get();
        // Success records "SUCCESS:uid", anything else the result name and error message, such as
        // "FAILURE:登录校验参数为空".
        plugin.setLoginCallback((r, info) -> results.add(r == LoginResult.SUCCESS ? r + ":" + info.getUid() : r + ":" + info.getErrorMsg()));
        plugin.setLogoutCallback(() -> results.add("logout"));
    }

    private Activity started() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init checks the current account at once, which adds the first result before any login.
        plugin.init(activity);
        return activity;
    }

    /** 在最新的对话框中输入账号并确定（null：取消/否） */
    private void answer(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(android.R.id.edit);
        // The input may be absent, as in the exit dialog; null picks the negative button, and any
        // string, even "", confirms.
        if (input != null && name != null) input.setText(name);
        dialog.getButton(name == null ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String await(int count) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 seconds, then returns the count-th result; if
        // too few arrived, get throws IndexOutOfBoundsException.
        for (int i = 0; i < 250 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return results.get(count - 1);
    }

    /**
     * fen is hundredths of a yuan; 1999 fen shows as "19元" in the pay message and 99 fen falls
     * below the 1-yuan minimum.
     */
    private ThirdPayInfo order(long fen) {
        return new ThirdPayInfo().setTotalFee(fen).setOrderSn("o1").setProduct("宝石");
    }

    @Test
    public void loginChecksWithServerAndSignedInIsCheckedAgain() throws Exception {
        Activity activity = started();
        // With no account signed in, init's immediate check fails with empty parameters.
        assertEquals("FAILURE:登录校验参数为空", results.get(0));
        // login returns false yet opens the account dialog answered on the next line.
        assertFalse(plugin.login(activity, LoginType.DEFAULT, null));
        answer("alice");
        String uid = center.getCurrentAccount().getUid();
        assertEquals("SUCCESS:" + uid, await(2));

        // signed in: init checks at once, login checks again
        setUp();
        started();
        // init's immediate check now succeeds as the third result.
        assertEquals("SUCCESS:" + uid, await(3));
        // A signed-in login checks again without a dialog, giving the fourth result.
        assertFalse(plugin.login(activity, LoginType.DEFAULT, null));
        assertFalse(activity.isFinishing());
        assertEquals("SUCCESS:" + uid, await(4));
        assertEquals("40399", plugin.thirdAppId(activity));
        assertEquals("?thirdPlatform=game4399", plugin.getDefaultUrlParam());
    }

    @Test
    public void logoutAndSwitchReachLogoutCallback() throws Exception {
        Activity activity = started();
        plugin.login(activity, LoginType.DEFAULT, null);
        answer("alice");
        String alice = await(2);
        // after a logout in the user center, login opens the 4399 dialog for another account
        center.logoutInUserCenter();
        plugin.login(activity, LoginType.DEFAULT, null);
        answer("erin");
        String erin = "SUCCESS:" + center.getCurrentAccount().getUid();
        assertEquals(erin, await(4));
        // Switching in the user center and confirming bob, then again through switchAccountYes
        // with carol, each adds only a logout entry.
        center.switchInUserCenter(activity);
        answer("bob");
        plugin.switchAccountYes();
        answer("carol");
        assertNotEquals(alice, erin);
        // Neither switch produces a success entry, so the list ends with two logouts.
        assertEquals("[FAILURE:登录校验参数为空, " + alice + ", logout, " + erin + ", logout, logout]", results.toString());
    }

    @Test
    public void payReportAndExit() {
        Activity activity = started();
        List<String> pays = new ArrayList<>();
        // The first pay fails as unpaid; after payNextRecharge the second succeeds.
        plugin.pay(activity, order(1999), (r, msg) -> pays.add(r + ":" + msg));
        center.payNextRecharge();
        plugin.pay(activity, order(100), (r, msg) -> pays.add(r + ":" + msg));
        assertEquals("[FAILURE:支付失败未支付: 宝石 19元, demo_app_key_o1, SUCCESS:支付成功]", pays.toString());

        RoleMessage role = new RoleMessage();
        role.setServerId("s7");
        // The reported server id reaches the account center.
        plugin.reportedData(Report.ENTER_GAME, role);
        assertEquals("s7", center.getServer());

        // exitApp returns true; the negative answer keeps the activity and the confirm finishes
        // it.
        assertTrue(plugin.exitApp(activity, null));
        answer(null);
        assertFalse(activity.isFinishing());
        plugin.exitApp(activity, null);
        answer("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginAndPayFailures() throws Exception {
        Activity activity = started();
        plugin.login(activity, LoginType.DEFAULT, null);
        // An empty account name fails like an empty check.
        answer("");
        assertEquals("FAILURE:登录校验参数为空", results.get(1));
        // A negative max age makes every state expired; finally restores 30 minutes, 1,800,000 ms,
        // so later tests are unaffected.
        StandInServer.setStateMaxAgeMillis(-1);
        try {
            plugin.login(activity, LoginType.DEFAULT, null);
            answer("dave");
            assertEquals("FAILURE:token已过有效期", await(3));
            assertEquals("token过期,请重新登录82", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.setStateMaxAgeMillis(30 * 60 * 1000L);
        }
        // dave is still signed in on the platform: checked again, and the request fails
        meta.putString("SY_SERVER_HOST", "http://127.0.0.1:1/");
        plugin.login(activity, LoginType.DEFAULT, null);
        assertTrue(await(4).startsWith("FAILURE:Failed to connect"));
        // any other check code fails the login with the server's message
        File root = Files.createTempDirectory("api").toFile(), api = new File(root, "third-service/thirdlogin/26");
        api.getParentFile().mkdirs();
        // ret is 1 but the inner code is 83, so the login fails with the server's message.
        Files.write(api.toPath(), "{\"ret\":1,\"content\":{\"code\":83,\"message\":\"state无效\"}}".getBytes("UTF-8"));
        // Port 0 lets the server pick a free port, read back from its address.
        HttpServer server = CdnServer.start(root.getPath(), 0);
        meta.putString("SY_SERVER_HOST", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        plugin.login(activity, LoginType.DEFAULT, null);
        assertEquals("FAILURE:state无效", await(5));
        server.stop(0);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pays = new ArrayList<>();
        // 99 fen is below 1 yuan, so the pay fails at once with a toast and the activity stays
        // open.
        plugin.pay(activity, order(99), (r, msg) -> pays.add(r + ":" + msg));
        assertEquals("[FAILURE:支付金额不能低于1元]", pays.toString());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("支付金额不能小于1元", toast.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void payCheckReturnsServerTs() throws Exception {
        // Both bounds are in whole seconds, matching the server's ts.
        long before = System.currentTimeMillis() / 1000;
        FTNNPayCheckResp resp = Api.get().payCheck(new FTNNPayBean().setCpTradeNo("o1").setCpFee("19")).execute().body().getContent();
        long ts = Long.parseLong(resp.getTs());
        // ts must fall between the request's start and end.
        assertTrue(ts >= before && ts <= System.currentTimeMillis() / 1000);
    }
}
