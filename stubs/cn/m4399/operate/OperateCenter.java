package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import standin.server.FtnnState;

/**
 * Stand-in for the 4399 platform SDK (not the vendor's code): a small sign-in and billing service.
 * Login asks for an account name in a plain dialog; the signed-in account is kept on the device
 * (SharedPreferences), so init reports it on the next start. Recharge answers "unpaid" unless a
 * test called {@link #payNextRecharge()}. The user-center methods at the end stand for what a user
 * does in the platform's own UI.
 */
public class OperateCenter {

    public interface OnInitGlobalListener {
        void onInitFinished(boolean isInitSuccess, User user);

        void onUserAccountLogout(boolean isLandscape);

        void onSwitchUserAccountFinished(boolean isLandscape, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean isLoginSuccess, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean isSuccess, int resultCode, String desc);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean isUserSelectedYes);
    }

    private static final int RESULT_OK = 0;
    private static final int RESULT_EMPTY_NAME = 1;
    private static final int RESULT_CANCELLED = 2;
    private static final int RESULT_UNPAID = 3;

    private static final OperateCenter INSTANCE = new OperateCenter();

    private OperateConfig config;
    private OnInitGlobalListener globalListener;
    private SharedPreferences account;
    private User user;
    private String server;
    private boolean payNext;

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }

    /**
     * Reports the account signed in on this device, or an empty User.
     */
    public void init(Context context, OnInitGlobalListener listener) {
        globalListener = listener;
        account = context.getSharedPreferences("m4399_standin_account", Context.MODE_PRIVATE);
        String uid = account.getString("uid", null);
        user = uid == null ? null : new User(uid, account.getString("name", null), account.getString("state", null));
        listener.onInitFinished(true, getCurrentAccount());
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getCurrentAccount() {
        return user != null ? user : new User();
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        askAccount(activity, "4399账号登录", listener);
    }

    public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
        askAccount(activity, "切换4399账号", listener);
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void recharge(Activity activity, Order order, OnRechargeFinishedListener listener) {
        // Shows no payment page and answers at once; the flag is cleared first, so one
        // payNextRecharge covers only one recharge.
        boolean paid = payNext;
        payNext = false;
        listener.onRechargeFinished(paid, paid ? RESULT_OK : RESULT_UNPAID, (paid ? "已支付: " : "未支付: ") + order);
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> listener.onQuitGame(true))
                .setNegativeButton("继续游戏", (dialog, which) -> listener.onQuitGame(false))
                .setCancelable(false)
                .show();
    }

    /**
     * Asks for an account name: OK with a name signs in (uid from the name, fresh state), OK with
     * an empty name or Cancel fails and leaves the current account as it was.
     */
    private void askAccount(Activity activity, String title, OnLoginFinishedListener listener) {
        EditText input = new EditText(activity);
        input.setId(android.R.id.edit);
        input.setHint("账号名");
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        listener.onLoginFinished(false, RESULT_EMPTY_NAME, new User());
                    } else {
                        signIn(name);
                        listener.onLoginFinished(true, RESULT_OK, user);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onLoginFinished(false, RESULT_CANCELLED, new User()))
                .setCancelable(false)
                .show();
    }

    private void signIn(String name) {
        // Unlike a platform uid, this one comes from the name, so a name always maps to the same
        // uid; the mask keeps it non-negative, e.g. "a" gives 97.
        String uid = String.valueOf(name.hashCode() & 0x7fffffff);
        user = new User(uid, name, FtnnState.issue(uid, config.gameKey));
        account.edit().putString("uid", uid).putString("name", name).putString("state", user.getState()).apply();
    }

    private boolean isLandscape() {
        return config.orientation != 1;
    }

    // ---- stand-in hooks, not in the real SDK ----

    /**
     * The server id the game set (setServer).
     */
    public String getServer() {
        return server;
    }

    /**
     * Makes the next recharge succeed (for tests only).
     */
    public void payNextRecharge() {
        payNext = true;
    }

    /**
     * The user logs out in the platform's user center.
     */
    public void logoutInUserCenter() {
        user = null;
        account.edit().clear().apply();
        globalListener.onUserAccountLogout(isLandscape());
    }

    /**
     * The user switches account in the platform's user center (same dialog as login).
     */
    public void switchInUserCenter(Activity activity) {
        switchAccount(activity, (isLoginSuccess, resultCode, u) -> {
            if (isLoginSuccess) {
                globalListener.onSwitchUserAccountFinished(isLandscape(), u);
            }
        });
    }
}
