package org.cocos2dx.javascript;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zeus.sdk.ad.AresAdSdk;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ad.intf.N7Ad;

public class AdTest extends AppFixture {
    private static String functo(String fname, String eventType) {
        return N7Ad.functo("{\"fname\":\"" + fname + "\",\"eventType\":\"" + eventType + "\"}");
    }

    @Test
    public void rewardAdAnswersTheScriptAndTellsTurboAgent() {
        start(READ_PHONE_STATE);
        N7Ad.showRewardAd("level1");
        AresAdSdk.getInstance().rewardAdLoaded = false;
        N7Ad.showRewardAd("level2");
        assertEquals(List.of("n7ad.adsFinish('ON_REWARD')", "n7ad.adsError('ON_REWARD_FAILED')"), scriptCalls());
        assertTrue(logs("TurboAgent").contains("onGameWatchRewardVideo"));
    }

    @Test
    public void showsAndClicksSendTheirTrackingEvents() {
        start();
        N7Ad.shBanners("1,home");
        AresAdSdk.getInstance().clickAd();
        N7Ad.showInterstitialAd("pause");
        AresAdSdk.getInstance().clickAd();
        N7Ad.showInterstitialVideoAd("pause");
        AresAdSdk.getInstance().clickAd();
        N7Ad.showRewardAd("level1");
        AresAdSdk.getInstance().clickAd();
        N7Ad.showNativeAd("{\"eventType\":\"shop\",\"x\":1,\"y\":2,\"width\":30,\"height\":40}");
        AresAdSdk.getInstance().clickAd();
        scriptCalls();
        List<String> events = new ArrayList<>();
        for (String call : logs("Tracking")) if (call.startsWith("setEvent ")) events.add(call.substring(9));
        assertEquals(List.of("event_3", "event_4", "event_5", "event_6", "event_7", "event_8", "event_9", "event_10",
                "event_11", "event_12"), events);
        assertTrue(logs("AresAdSdk").contains("native at (1,2) sized 30x40"));
    }

    @Test
    public void availability() {
        start();
        assertEquals(List.of("1", "1"), List.of(N7Ad.canAdVideo("x"), N7Ad.hasNativeAd("x")));
        AresAdSdk.getInstance().rewardAdLoaded = false;
        AresAdSdk.getInstance().nativeAdLoaded = false;
        assertEquals(List.of("", ""), List.of(N7Ad.canAdVideo("x"), N7Ad.hasNativeAd("x")));
    }

    @Test
    @Config(qualifiers = "w360dp-h680dp-xxhdpi")
    public void centerBannerScalesTheDesignBoxToTheScreen() {
        start();
        N7Ad.centerBanner("1,720,1280,60,500,600");
        N7Ad.centerBanner("1,720,1280,60,500,600,100");
        N7Ad.centerBanner("0");
        N7Ad.hideNativeAd("");
        N7Ad.shBanners("0,home");
        assertEquals(List.of("native at (90,796) sized 900x159", "show NATIVE middleAD", "close NATIVE", "close NATIVE",
                "close BANNER"), logs("AresAdSdk"));
    }

    @Test
    public void functoAnswersEachNameItKnows() {
        start();
        assertEquals(List.of("3", "welcome", "0", "1", "1", "0", "0", "1", "1", ""),
                List.of(functo("getRemoteCfg", "int,level"), functo("getRemoteCfg", "string,tip"), functo("getRemoteCfg", "short,level"),
                        functo("isIncludeAd", ""), functo("showAdTip", ""), functo("getPayAmount", ""), functo("getNoAdAmount", ""),
                        functo("canAdVideo", "x"), functo("swichState", "audit"), functo("unknown", "")));
        assertEquals(List.of("", "", "", ""), List.of(functo("joinQQGroup", "k1"), functo("skipQQChat", "10001"),
                functo("callPhone", "110"), functo("showRewardAd", "level1")));
        assertTrue(logs("ZeusPlatform").containsAll(List.of("joinQQGroup k1", "skipQQChat 10001", "callPhone 110")));
        assertEquals(List.of("n7ad.adsFinish('ON_REWARD')"), scriptCalls());
    }
}
