package com.zeus.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;

/**
 * Stand-in for the ad SDK: no ad is fetched or drawn. It keeps which ad shows and reports to the
 * listener, on the main thread, what a shown, clicked or rewarded ad would.
 */
public class AresAdSdk {
    private static AresAdSdk instance;

    public static AresAdSdk getInstance() {
        if (instance == null) instance = new AresAdSdk();
        return instance;
    }

    /** Whether a reward ad is loaded; a test may empty it. */
    public boolean rewardAdLoaded = true;
    /** Whether a native ad is loaded; a test may empty it. */
    public boolean nativeAdLoaded = true;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IAdCallbackListener listener;
    private AdType showing = null;
    private String showingEvent;

    public void setAdCallbackListener(IAdCallbackListener listener) { this.listener = listener; }

    private void report(AdType type, AdCallbackType callbackType, String eventType) {
        main.post(() -> listener.onAdCallback(type, callbackType, eventType));
    }

    private void show(AdType type, String eventType) {
        Log.i("AresAdSdk", "show " + type + " " + eventType);
        showing = type;
        showingEvent = eventType;
        report(type, AdCallbackType.SHOW_AD, eventType);
    }

    /** A tap on the showing ad; for tests. */
    public void clickAd() {
        if (showing != null) report(showing, AdCallbackType.CLICK_AD, showingEvent);
    }

    public void dispatchTouchEvent(MotionEvent ev) {}

    public AdType hasRewardAd(Activity activity, String eventType) { return rewardAdLoaded ? AdType.VIDEO : AdType.NONE; }

    public boolean hasNativeAd(Activity activity, String eventType) { return nativeAdLoaded; }

    public void showRewardAd(Activity activity, String eventType) {
        if (!rewardAdLoaded) {
            report(AdType.VIDEO, AdCallbackType.ON_REWARD_FAILED, eventType);
            return;
        }
        show(AdType.VIDEO, eventType);
        report(AdType.VIDEO, AdCallbackType.ON_REWARD, eventType);
    }

    public void showBannerAd(Activity activity, int gravity, String eventType) { show(AdType.BANNER, eventType); }

    public void showInterstitialAd(Activity activity, String eventType) { show(AdType.INTERSTITIAL, eventType); }

    public void showInterstitialVideoAd(Activity activity, String eventType) { show(AdType.INTERSTITIAL_VIDEO, eventType); }

    public void showNativeAd(Activity activity, String eventType, int x, int y, int width, int height) {
        Log.i("AresAdSdk", "native at (" + x + "," + y + ") sized " + width + "x" + height);
        show(AdType.NATIVE, eventType);
    }

    public void hideNativeAd() { closeAd(AdType.NATIVE); }

    public void closeAd(AdType type) {
        Log.i("AresAdSdk", "close " + type);
        if (showing == type) showing = null;
    }

    /** Closes a showing ad and gives true, else false. */
    public boolean onBackPressed() {
        boolean closed = showing != null;
        showing = null;
        return closed;
    }

    public boolean isIncludeAd() { return ZeusPlatform.getInstance().flag("includeAd"); }

    public boolean showAdTip() { return ZeusPlatform.getInstance().flag("showAdTip"); }

    public int getNoAdAmount() { return Integer.parseInt(ZeusPlatform.getInstance().settings.getProperty("noAdAmount")); }

    public int getPayAmount() { return ZeusPlatform.getInstance().getPayAmount(); }
}
