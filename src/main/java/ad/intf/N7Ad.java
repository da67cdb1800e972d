package ad.intf;

import android.content.Context;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * Static entry points for the script side. Reward results go back through n7calltojs as
 * n7ad.adsFinish and n7ad.adsError; booleans are returned as "1" or "".
 */
public class N7Ad {
    private static n7ad_callback callback = new n7ad_callback() {
        @Override
        public void adsFinish(String param) {
            SDKWrapper.n7calltojs("n7ad.adsFinish", param);
        }

        @Override
        public void adsError(String param) {
            SDKWrapper.n7calltojs("n7ad.adsError", param);
        }
    };

    private static n7ad_interface adInterface;

    public static String canAdVideo(String eventType) { return adInterface.canAdVideo(eventType) ? "1" : ""; }

    public static void centerBanner(String params) { adInterface.centerBanner(params); }

    public static String functo(String params) { return adInterface.functo(params); }

    public static String hasNativeAd(String eventType) { return adInterface.hasNativeAd(eventType); }

    public static void hideNativeAd(String eventType) { adInterface.hideNativeAd(eventType); }

    public static void onDestroy() { adInterface.onDestroy(); }

    public static void onMainShowed(String p) { adInterface.onMainShowed(); }

    public static void onPause() { adInterface.onPause(); }

    public static void onResume() { adInterface.onResume(); }

    public static void shBanners(String params) { adInterface.shBanners(params); }

    public static void showInterstitialAd(String eventType) { adInterface.showInterstitialAd(eventType); }

    public static void showInterstitialVideoAd(String eventType) { adInterface.showInterstitialVideoAd(eventType); }

    public static void showNativeAd(String params) { adInterface.showNativeAd(params); }

    public static void showRewardAd(String eventType) { adInterface.showRewardAd(eventType); }

    public static void vinit(Context ct) {
        adInterface = new AdYunbucn(ct, callback);
    }
}
