package com.zeus.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game platform's SDK (sign-in, billing, store, redemption codes, switches): no
 * service is reached. Its settings come from settings.properties beside it. Sign-in gives the
 * guest user of this device; billing answers unpaid unless a test's own call accepts payments.
 */
public class ZeusPlatform {
    private static ZeusPlatform instance;

    public static ZeusPlatform getInstance() {
        if (instance == null) instance = new ZeusPlatform();
        return instance;
    }

    /** The stand-in's settings; tests may change them. */
    public final Properties settings = new Properties();
    /** Set by a test's own call only: pay then succeeds. */
    public boolean paymentsAccepted = false;
    /** Set by a test to make login and bindAccount fail with this code; 0 lets them succeed. */
    public int loginFailure = 0;
    private final List<String> permissions = new ArrayList<>();
    private final List<PayOrderInfo> unreceivedOrders = new ArrayList<>();
    private final Set<String> usedCdKeys = new HashSet<>();
    private Activity activity;
    private int payAmount = 0;

    private ZeusPlatform() {
        try (InputStream in = ZeusPlatform.class.getResourceAsStream("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String call) {
        Log.i("ZeusPlatform", call);
    }

    public boolean flag(String key) {
        return Boolean.parseBoolean(settings.getProperty(key));
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    /** Asks, with request code 120001, for the added permissions that the app does not hold yet. */
    public void init(Activity activity) {
        this.activity = activity;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        log("init, asking for " + missing);
        if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), 120001);
    }

    public String getChannelName() { return settings.getProperty("channel"); }

    public boolean isTestEnv() { return flag("testEnv"); }

    public boolean isSupportBindAccount() { return flag("supportBindAccount"); }

    public boolean getSwitchState(String name) { return flag("switch." + name); }

    public void setAgreePrivacyPolicy(boolean agree) { ZeusSDK.getInstance().setAgreePrivacyPolicy(agree); }

    public void showPrivacyPolicy(Activity activity) { log("showPrivacyPolicy"); }

    public void showPrivacyPolicyDetail(Activity activity) { log("showPrivacyPolicyDetail"); }

    public void showUserProtocolDetail(Activity activity) { log("showUserProtocolDetail"); }

    public void leisureGameSubject() { log("leisureGameSubject"); }

    public void joinQQGroup(String key) { log("joinQQGroup " + key); }

    public void skipQQChat(String qq) { log("skipQQChat " + qq); }

    public void callPhone(String number) { log("callPhone " + number); }

    public void login(Activity activity, OnLoginListener listener) { signIn(activity, listener, false); }

    public void bindAccount(Activity activity, OnLoginListener listener) { signIn(activity, listener, true); }

    /** Signs in the guest user of this device, whose id is kept in the app's preferences. */
    private void signIn(Activity activity, OnLoginListener listener, boolean bound) {
        if (loginFailure != 0) {
            listener.onLoginFailed(loginFailure, "sign-in failed");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("zeus_user", Context.MODE_PRIVATE);
        String id = prefs.getString("userId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("userId", id).apply();
        }
        listener.onLoginSuccess(new UserInfo(id, UUID.randomUUID().toString(), "guest-" + id.substring(0, 8), bound));
    }

    public void pay(Activity activity, PayParams params, OnPayListener listener) {
        log("pay " + params);
        if (!paymentsAccepted) {
            listener.onPayFailed(-1, "unpaid");
            return;
        }
        PayOrderInfo order = new PayOrderInfo(params.getProductId(), UUID.randomUUID().toString());
        unreceivedOrders.add(order);
        payAmount += params.getPrice();
        listener.onPaySuccess(order);
    }

    public void gameReceivePaySuccess(PayOrderInfo info) { unreceivedOrders.remove(info); }

    /** Lists the paid orders that the game has not taken yet. */
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        listener.onQuerySuccess(new ArrayList<>(unreceivedOrders));
    }

    /** What billing has taken, in yuan. */
    public int getPayAmount() { return payAmount; }

    /** Opens this app's store page and rewards with the channel name. */
    public void gotoMarket(OnRewardCallback callback) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        callback.onReward(getChannelName());
    }

    /** A known code gives its reward once; any other answers onFailed. */
    public void useCdKey(String code, RequestCallback callback) {
        String reward = settings.getProperty("cdkey." + code);
        if (reward != null && usedCdKeys.add(code)) {
            callback.onSuccess(reward);
        } else {
            callback.onFailed(404, "unknown or used code");
        }
    }

    public void exitGame() {
        log("exitGame");
        activity.finish();
    }

    /** The activity's lifecycle as handed to the platform: logged. */
    public static class Lifecycle {
        public static void onStart() { log("onStart"); }

        public static void onRestart() { log("onRestart"); }

        public static void onResume() { log("onResume"); }

        public static void onPause() { log("onPause"); }

        public static void onStop() { log("onStop"); }

        public static void onDestroy() { log("onDestroy"); }

        public static void onNewIntent(Intent intent) { log("onNewIntent " + intent); }

        public static void onConfigurationChanged(Configuration newConfig) { log("onConfigurationChanged"); }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            log("onActivityResult " + requestCode + " " + resultCode);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            log("onRequestPermissionsResult " + requestCode);
        }
    }
}
