package org.cocos2dx.javascript;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ad.intf.N7Ad;

public class PlatformTest extends AppFixture {
    /**
     * Order JSON handed to JYunbucn.pay: price 6 and orderid g1 come back as setOrder g1 CNY 6.0,
     * and productId gem6 comes back in the pay result.
     */
    private static final String ORDER = "{\"price\":6,\"productId\":\"gem6\",\"productName\":\"Gems\",\"productDesc\":\"6 gems\",\"orderid\":\"g1\"}";

    @Test
    public void withoutPhoneStateTrackingStartsOnTheAnswerAndReplaysEarlierCallsOnce() {
        start();
        assertEquals(120001, shadowOf(activity).getLastRequestedPermission().requestCode);
        JYunbucn.registerOrLogin("{\"NU\":\"0\",\"pid\":\"p1\"}");
        JYunbucn.paySuccess("{\"orderid\":\"o1\",\"price\":6}");
        // Nothing reaches tracking while that request is unanswered.
        assertEquals(List.of(), logs("Tracking"));

        // Answering twice shows the queued login and payment are replayed once, not once per
        // answer; a denial still lets tracking start.
        for (int i = 0; i < 2; i++) {
            activity.onRequestPermissionsResult(120001, new String[]{READ_PHONE_STATE}, new int[]{PERMISSION_DENIED});
        }
        // The first two lines set tracking up; NU 0 counts as a login, and price 6 is logged as
        // the float 6.0.
        assertEquals(List.of("setDebugMode true", "initWithKeyAndChannelId YOUR_TRACKING_APP_KEY _default_",
                "setLoginSuccessBusiness p1", "setPayment o1 FREE CNY 6.0"), logs("Tracking"));
        // appChannel=test comes from the channel in the platform settings.
        assertEquals(List.of("init appId=YOUR_TURBO_APP_ID appName=puppyblast appChannel=test enableDebug=true",
                "onAppActive", "onPageResume AppActivity"), logs("TurboAgent"));
    }

    @Test
    public void withNeitherChannelNorTestEnvironmentTrackingCallsAreDropped() {
        // With the channel no longer test and testEnv false, no tracking SDK is set up, even
        // though phone state is held.
        ZeusPlatform.getInstance().settings.setProperty("channel", "store");
        ZeusPlatform.getInstance().settings.setProperty("testEnv", "false");
        start(READ_PHONE_STATE);
        JYunbucn.registerOrLogin("{\"NU\":\"1\",\"pid\":\"p1\"}");
        assertEquals(List.of(), logs("Tracking"));
        assertEquals(List.of(), logs("TurboAgent"));
        // needWxLogin follows the same settings: empty here, where the default settings in
        // appInformation give 1.
        assertEquals("", JYunbucn.needWxLogin(""));
    }

    @Test
    public void appInformation() {
        start();
        assertEquals("test", JYunbucn.getChannelName(""));
        assertEquals("1", JYunbucn.needWxLogin(""));
        assertEquals("welcome", JYunbucn.getString("tip"));
        // A key without a value gives an empty string, not null.
        assertEquals("", JYunbucn.getString("none"));
        assertTrue(Integer.parseInt(JYunbucn.getStatusBarHeight("")) > 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The version name is not returned; it is sent back as a script call.
        JYunbucn.getVersionName("");
        assertEquals(List.of("sdk_yunbucn.getVersionName('1.0.0(test)')"), scriptCalls());
    }

    @Test
    public void privacyPolicy() {
        start();
        // Only "1" counts as agreeing; any other text, such as yes, withdraws agreement, and
        // isAgreePrivacyPolicy then answers empty.
        JYunbucn.setAgreePrivacyPolicy("1");
        assertEquals("1", JYunbucn.isAgreePrivacyPolicy(""));
        JYunbucn.setAgreePrivacyPolicy("yes");
        assertEquals("", JYunbucn.isAgreePrivacyPolicy(""));
        JYunbucn.showPrivacyPolicy("");
        JYunbucn.showPrivacyPolicyDetail("");
        JYunbucn.showUserProtocolDetail("");
        // containsAll is used because the platform log also holds its init line.
        assertTrue(logs("ZeusPlatform").containsAll(List.of("showPrivacyPolicy", "showPrivacyPolicyDetail", "showUserProtocolDetail")));
    }

    @Test
    public void registerLoginAndPaymentReachTracking() {
        start(READ_PHONE_STATE);
        // NU 1 is tracked as a register and NU 0 as a login.
        JYunbucn.registerOrLogin("{\"NU\":\"1\",\"pid\":\"p7\"}");
        JYunbucn.registerOrLogin("{\"NU\":\"0\",\"pid\":\"p7\"}");
        JYunbucn.paySuccess("{\"orderid\":\"o9\",\"price\":12}");
        // subList(2, 5) skips the two set-up lines, which arrive at once because phone state was
        // held at start.
        assertEquals(List.of("setRegisterWithAccountID p7", "setLoginSuccessBusiness p7", "setPayment o9 FREE CNY 12.0"),
                logs("Tracking").subList(2, 5));
        assertTrue(logs("TurboAgent").contains("onRegister"));
    }

    @Test
    public void loginAndBindAnswerTheSameUser() {
        start();
        JYunbucn.login("");
        JYunbucn.bindAccount("");
        // A nonzero loginFailure makes the next sign-in fail, and the answer then carries only
        // that code.
        ZeusPlatform.getInstance().loginFailure = 7;
        JYunbucn.login("");
        List<String> calls = scriptCalls();
        // The answer is the text between the quotes, split on commas with limit -1 so that an
        // empty field such as bound[4] is kept, not dropped.
        String[] login = calls.get(0).split("'")[1].split(",", -1);
        String[] bound = calls.get(1).split("'")[1].split(",", -1);
        assertEquals(List.of("1", "1", "test"), List.of(login).subList(3, 6));
        assertEquals(List.of(login[0], "1", "", "test"), List.of(bound[0], bound[3], bound[4], bound[5]));
        assertEquals("sdk_yunbucn.logined('7')", calls.get(2));
    }

    @Test
    public void payIsUnpaidUntilATestAcceptsPayments() {
        start(READ_PHONE_STATE);
        JYunbucn.pay(ORDER);
        assertEquals(List.of("sdk_yunbucn.payResult('1')"), scriptCalls());
        assertTrue(logs("Tracking").contains("setOrder g1 CNY 6.0"));

        ZeusPlatform.getInstance().paymentsAccepted = true;
        JYunbucn.pay(ORDER);
        assertTrue(scriptCalls().get(1).matches("sdk_yunbucn\\.payResult\\('0,gem6,.+'\\)"));
        assertTrue(logs("TurboAgent").contains("onPay 6.0"));
        // No further script call follows: the order paid through JYunbucn.pay was already marked
        // as taken, so checkPay has nothing to report.
        JYunbucn.checkPay("");
        assertEquals(2, scriptCalls().size());
    }

    @Test
    public void checkPayAnswersEachOrderTheGameHasNotTaken() {
        start();
        ZeusPlatform.getInstance().paymentsAccepted = true;
        // Paying through the platform directly, with listeners that do nothing, leaves both orders
        // untaken by the game.
        for (String product : new String[]{"gem6", "gem12"}) {
            PayParams params = new PayParams();
            params.setProductId(product);
            ZeusPlatform.getInstance().pay(activity, params, new OnPayListener() {
                public void onPaySuccess(PayOrderInfo info) {}

                public void onPayCancel() {}

                public void onPayFailed(int retCode, String retMsg) {}
            });
        }
        JYunbucn.checkPay("");
        // checkPay reports each untaken order as its own script call, in the order the orders were
        // paid.
        assertEquals(List.of("sdk_yunbucn.checkPayed('gem6')", "sdk_yunbucn.checkPayed('gem12')"), scriptCalls());
    }

    @Test
    public void marketRedemptionCodeAndSwitch() {
        start();
        JYunbucn.gotoMarket("");
        // The store link is built from the app's package name.
        assertEquals("market://details?id=org.cocos2dx.javascript", shadowOf(activity).getNextStartedActivity().getDataString());
        JYunbucn.useRedemptionCode("GIFT2026");
        // The second use of the same code fails with 404, since each code rewards only once.
        JYunbucn.useRedemptionCode("GIFT2026");
        JYunbucn.swichState("audit");
        // audit is switched on in the settings and answers 1; night is not and answers empty.
        JYunbucn.swichState("night");
        assertEquals(List.of("sdk_yunbucn.gotoMarketed('test')", "sdk_yunbucn.useRedemptionCoded('gold:100')",
                "sdk_yunbucn.useRedemptionCoded('404,unknown or used code')", "sdk_yunbucn.swichStated('1')",
                "sdk_yunbucn.swichStated('')"), scriptCalls());
    }

    @Test
    public void backClosesAShowingAdFirstThenExits() {
        start(READ_PHONE_STATE);
        // openUrl answers 0 once a view intent has started.
        assertEquals("0", JYunbucn.openUrl("https://example.org/news"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_VIEW, "https://example.org/news"), List.of(view.getAction(), view.getDataString()));
        // From here Robolectric throws for an intent that no activity resolves, so openUrl answers
        // 1.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("1", JYunbucn.openUrl("nothing-handles-this://x"));
        JYunbucn.leisureGameSubject("");
        JYunbucn.logout("");
        assertTrue(logs("ZeusPlatform").contains("leisureGameSubject"));
        assertTrue(logs("SDKWrapper").contains("JYunbucn:logout"));

        // With an interstitial showing, the first back only closes it; the second finishes the
        // activity and exits tracking.
        N7Ad.showInterstitialAd("pause");
        JYunbucn.back("");
        assertFalse(activity.isFinishing());
        JYunbucn.back("");
        assertTrue(activity.isFinishing());
        assertTrue(logs("Tracking").contains("exitSdk"));
    }

    @Test
    public void requestPermissionAnswersHeldAtOnceAndReportsADenial() {
        start(RECORD_AUDIO);
        List<Boolean> answers = new ArrayList<>();
        // RECORD_AUDIO was held from start, so its answer comes at once; the phone-state request
        // waits for the result.
        RequestPermissionMgr.getInstance().requestPermission(activity, RequestPermissionMgr.TrackingRequestCode, new String[]{RECORD_AUDIO}, answers::add);
        RequestPermissionMgr.getInstance().requestPermission(activity, RequestPermissionMgr.TrackingRequestCode, new String[]{READ_PHONE_STATE}, answers::add);
        assertEquals(List.of(true), answers);
        // A denial answers false to the waiting request.
        activity.onRequestPermissionsResult(RequestPermissionMgr.TrackingRequestCode, new String[]{READ_PHONE_STATE}, new int[]{PERMISSION_DENIED});
        assertEquals(List.of(true, false), answers);
        // A later request on the same code is answered again, true this time after a grant.
        RequestPermissionMgr.getInstance().requestPermission(activity, RequestPermissionMgr.TrackingRequestCode, new String[]{READ_PHONE_STATE}, answers::add);
        activity.onRequestPermissionsResult(RequestPermissionMgr.TrackingRequestCode, new String[]{READ_PHONE_STATE}, new int[]{PERMISSION_GRANTED});
        assertEquals(List.of(true, false, true), answers);
    }
}
