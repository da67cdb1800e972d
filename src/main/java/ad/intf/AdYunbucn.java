/*
 * Bridges a script layer's ad, remote-config and platform requests onto the Ares ad SDK and Zeus
 * services for one Activity. The constructor fills two lookup tables and installs an SDK listener
 * that turns reward results into calls on the n7ad_callback and reports show and click events to
 * Tracking by ad type. Requests arrive either through the typed interface methods or as JSON
 * through functo, which dispatches on "fname" and returns strings where true is "1" and false or
 * missing is "". Banner and native placements are converted from script-side layout coordinates to
 * pixels before reaching the SDK.
 */
package ad.intf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.reyun.tracking.sdk.Tracking;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.config.api.ZeusRemoteConfig;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.TurboAgentIns;

public class AdYunbucn implements n7ad_interface {
    /**
     * The constructor casts its Context to this field, so the instance must be built from an
     * Activity; the SDK show and query calls pass it along.
     */
    private Activity activity = null;
    private n7ad_callback callback = null;

    // 广告类型与事件名映射
    private Map<AdType, String> showName = new HashMap<>();
    /**
     * Show events use the odd names and click events the following even name for each ad type,
     * e.g. BANNER maps to event_3 on show and event_4 on click; an ad type absent from a table
     * sends no Tracking event.
     */
    private Map<AdType, String> clickName = new HashMap<>();

    // 构造函数
    public AdYunbucn(Context context, n7ad_callback callback) {
        activity = (Activity) context;
        this.callback = callback;

        // 广告类型与事件名映射
        showName.put(AdType.SPLASH, "event_1");
        showName.put(AdType.BANNER, "event_3");
        showName.put(AdType.INTERSTITIAL, "event_5");
        showName.put(AdType.INTERSTITIAL_VIDEO, "event_7");
        showName.put(AdType.VIDEO, "event_9");
        showName.put(AdType.NATIVE, "event_11");

        // 广告类型与事件名映射
        clickName.put(AdType.SPLASH, "event_2");
        clickName.put(AdType.BANNER, "event_4");
        clickName.put(AdType.INTERSTITIAL, "event_6");
        clickName.put(AdType.INTERSTITIAL_VIDEO, "event_8");
        clickName.put(AdType.VIDEO, "event_10");
        clickName.put(AdType.NATIVE, "event_12");

        // ON_REWARD and ON_REWARD_FAILED reach the callback as adsFinish and adsError, SHOW_AD and
        // CLICK_AD only feed Tracking, and every other callback type is logged and otherwise
        // ignored.
        AresAdSdk.getInstance().setAdCallbackListener(new IAdCallbackListener() {
            @Override
            public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String chName) {
                SDKWrapper.n7jlog("JYunbucn.onAdCallback: adType=" + adType + ",adCallbackType=" + adCallbackType + ",eventType=" + chName);
                switch (adCallbackType) {
                    case ON_REWARD:
                        callback.adsFinish("ON_REWARD");
                        break;
                    case ON_REWARD_FAILED:
                        callback.adsError("ON_REWARD_FAILED");
                        break;
                    case SHOW_AD:
                        if(showName.containsKey(adType))
                            Tracking.setEvent(showName.get(adType));
                        break;
                    case CLICK_AD:
                        if(clickName.containsKey(adType))
                            Tracking.setEvent(clickName.get(adType));
                        break;
                }
            }
        });
    }

    /**
     * Returns {width, height} in pixels from the default display's metrics; centerBanner uses the
     * width entry to scale x and width.
     */
    public static int[] getWindowSize(Activity ctx) {
        WindowManager wm = ctx.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{ dm.widthPixels, dm.heightPixels };
    }

    // 居中原生广告
    private void showNativeAd(String eventType, int px, int py, int pw, int ph) {
        ZeusAnalytics.getInstance().customEvent("ct1zzw");
        AresAdSdk.getInstance().showNativeAd(activity, eventType, px, py, pw, ph);
    }

    // 可以看广告
    @Override
    public boolean canAdVideo(String eventType) {
        // Any rewarded ad type other than AdType.NONE counts as available.
        return AresAdSdk.getInstance().hasRewardAd(activity, eventType) != AdType.NONE;
    }

    // 显示/隐藏居中banner
    @Override
    public void centerBanner(String params) {
        // params is comma separated: a flag, the design width and height, then x, y, w and h in
        // design units. A first field of "0" hides the native ad; any other value shows it, but
        // fewer than seven fields makes the call do nothing.
        String[] pm = params.split(",");

        if(!pm[0].equals("0")) {
            if(pm.length < 7) return;

            float dw, dh;
            dw = Float.parseFloat(pm[1]);
            dh = Float.parseFloat(pm[2]);
            float x,y,w,h;
            x = Float.parseFloat(pm[3]);
            y = Float.parseFloat(pm[4]);
            w = Float.parseFloat(pm[5]);
            h = Float.parseFloat(pm[6]);

            // 窗口大小  安全区域，窗口大小可能小于（底部有软按钮时）
            Rect frame = new Rect();
            // The visible frame excludes system bars, so its height can be smaller than the
            // display height; that frame height, not the display height, drives vertical scaling.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int decor_h = frame.height();
            // 屏幕宽高
            int[] sp = getWindowSize(activity);
            // The status and navigation bar heights are only logged and do not enter the
            // calculation.
            int state_h = activity.getResources().getDimensionPixelSize(
                    activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
            int bar_h = activity.getResources().getDimensionPixelSize(
                    activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));

            SDKWrapper.n7jlog("calc:center:banner:decor_h:" + decor_h + ",state_h:" + state_h + ",bar_h:" + bar_h + ",sz[1]:" + sp[1]);

            // 布局宽度缩放倍数  广告宽度适合布局
            float scw = sp[0] / dw;
            // Width scales against the display width and height against the visible frame.
            // Example: "1,750,1334,100,200,550,300" on a 1080-wide display with a 1920-high frame
            // gives scw 1.44 and sch about 1.4393, so x 144, y 287, w 792 and h 431.
            float sch = decor_h / dh;

            // The int casts truncate, so fractional pixels are dropped rather than rounded.
            int cw = (int)(w * scw);
            int ch = (int)(h * sch);
            int cx = (int)(x * scw);
            int cy = (int)(y * sch);

            SDKWrapper.n7jlog("calc:center:banner:x:" + cx + ",y:" + cy + ",w:" + cw + ",h:" + ch);
            showNativeAd("middleAD", cx, cy, cw, ch);
        } else {
            // hideNativeAd ignores its argument, so this hides the native ad through the SDK call
            // that takes no placement name.
            hideNativeAd("");
        }
    }

    @Override
    public String functo(String params) {
        // params is a JSON object whose "fname" picks the action and whose "eventType" carries its
        // argument; an unrecognised fname, or an action that returns nothing, yields an empty
        // string instead of null.
        JSONObject obj = JSON.parseObject(params);
        String fname = obj.getString("fname");
        String eventType = obj.getString("eventType");
        String result = null;
        switch(fname) {
            case "getRemoteCfg":
                // For getRemoteCfg, eventType holds "type,key", e.g. "float,someKey" reads someKey
                // as a float; both parts must be present.
                String[] typeAndKey = eventType.split(",");
                result = getRemoteCfg(typeAndKey[0], typeAndKey[1]);
                break;
            case "isIncludeAd":
                result = isIncludeAd();
                break;
            case "showAdTip":
                result = showAdTip();
                break;
            case "getPayAmount":
                result = getPayAmount();
                break;
            case "getNoAdAmount":
                result = getNoAdAmount();
                break;
            case "canAdVideo":
                result = canAdVideo(eventType) == true ? "1" : "";
                break;
            case "swichState":
                result = swichState(eventType);
                break;
            case "joinQQGroup":
                // These platform actions return nothing, so the script receives "".
                ZeusPlatform.getInstance().joinQQGroup(eventType);
                break;
            case "skipQQChat":
                ZeusPlatform.getInstance().skipQQChat(eventType);
                break;
            case "callPhone":
                ZeusPlatform.getInstance().callPhone(eventType);
                break;
            case "showRewardAd":
                // Returns "" at once; the reward outcome arrives later through the listener
                // installed in the constructor.
                showRewardAd(eventType);
                break;
        }
        return (result == null) ? "" : result;
    }

    // 累计不广告数量
    public String getNoAdAmount() {
        // Concatenation with "" turns the SDK's number into its decimal string.
        return "" + AresAdSdk.getInstance().getNoAdAmount();
    }

    // 充值数量
    public String getPayAmount() {
        return "" + AresAdSdk.getInstance().getPayAmount();
    }

    // 远程配置参数
    public String getRemoteCfg(String typeStr, String key) {
        // An unrecognised type leaves the default "0"; booleans come back as "1" or "", and a
        // missing string value as "", so the script never receives null.
        String buf = "0";
        switch (typeStr) {
            case "int":
                buf = "" + ZeusRemoteConfig.getInstance().getInt(key);
                break;
            case "long":
                buf = "" + ZeusRemoteConfig.getInstance().getLong(key);
                break;
            case "float":
                buf = "" + ZeusRemoteConfig.getInstance().getFloat(key);
                break;
            case "double":
                buf = "" + ZeusRemoteConfig.getInstance().getDouble(key);
                break;
            case "boolean":
                buf = ZeusRemoteConfig.getInstance().getBoolean(key) == true ? "1" : "";
                break;
            case "string":
                buf = ZeusRemoteConfig.getInstance().getString(key);
                buf = (buf != null) ? buf : "";
                break;
        }
        return buf;
    }

    // 有无原生广告
    @Override
    public String hasNativeAd(String eventType) {
        return AresAdSdk.getInstance().hasNativeAd(activity, eventType) == true ? "1" : "";
    }

    // 隐藏原生广告
    @Override
    public void hideNativeAd(String eventType) {
        // eventType is not passed on; the SDK call hides the native ad without a placement name.
        AresAdSdk.getInstance().hideNativeAd();
    }

    // 是否包含广告
    public String isIncludeAd() {
        return AresAdSdk.getInstance().isIncludeAd() == true ? "1" : "";
    }

    // 销毁
    @Override
    public void onDestroy() {
        // Destroying the bridge also exits the game through the platform.
        ZeusPlatform.getInstance().exitGame();
    }

    // 显示了启动
    @Override
    public void onMainShowed() {}

    // 暂停
    @Override
    public void onPause() {}

    // 恢复
    @Override
    public void onResume() {}

    // 布局底部广告
    @Override
    public void shBanners(String params) {
        // params is "flag,eventType"; "1" shows a banner at the bottom under that placement and
        // any other flag closes the banner. The second field is read before the flag is tested, so
        // a hide request must also carry two fields.
        String[] pm = params.split(",");
        boolean flag = pm[0].equals("1");
        String eventType = pm[1];
        if(flag) {
            AresAdSdk.getInstance().showBannerAd(activity, Gravity.BOTTOM, eventType);
        } else  {
            AresAdSdk.getInstance().closeAd(AdType.BANNER);
        }
    }

    // 是否显示广告提示
    public String showAdTip() {
        return AresAdSdk.getInstance().showAdTip() == true ? "1" : "";
    }

    // 插屏广告
    @Override
    public void showInterstitialAd(String eventType) {
        // Each show method records a fixed analytics event before asking the SDK to display the
        // ad.
        ZeusAnalytics.getInstance().customEvent("10ilqd");
        AresAdSdk.getInstance().showInterstitialAd(activity, eventType);
    }

    // 插屏视频广告
    @Override
    public void showInterstitialVideoAd(String eventType) {
        ZeusAnalytics.getInstance().customEvent("faooi3");
        AresAdSdk.getInstance().showInterstitialVideoAd(activity, eventType);
    }

    // 展示原生广告
    @Override
    public void showNativeAd(String params) {
        // Expects integer fields x, y, width and height already in pixels plus eventType; unlike
        // centerBanner no scaling is applied.
        JSONObject obj = JSON.parseObject(params);
        String eventType = obj.getString("eventType");
        int px = obj.getInteger("x");
        int py = obj.getInteger("y");
        int pw = obj.getInteger("width");
        int ph = obj.getInteger("height");
        showNativeAd(eventType, px, py, pw, ph);
    }

    // 展示奖励视频广告
    @Override
    public void showRewardAd(String eventType) {
        ZeusAnalytics.getInstance().customEvent("nryp2i");
        AresAdSdk.getInstance().showRewardAd(activity, eventType);
        // This notification is sent right after the show request, before any reward result is
        // known.
        TurboAgentIns.getInstance().onGameWatchRewardVideo();
    }

    // 开关状态
    public String swichState(String eventType) {
        return ZeusPlatform.getInstance().getSwitchState(eventType) == true ? "1" : "";
    }
}
