package ad.intf;

/**
 * The ad bridge that N7Ad hands the script's calls to.
 */
public interface n7ad_interface {
    boolean canAdVideo(String eventType);
    void centerBanner(String params);
    String functo(String params);
    String hasNativeAd(String eventType);
    void hideNativeAd(String eventType);
    void onDestroy();
    void onMainShowed();
    void onPause();
    void onResume();
    void shBanners(String params);
    void showInterstitialAd(String eventType);
    void showInterstitialVideoAd(String eventType);
    void showNativeAd(String params);
    void showRewardAd(String eventType);
}
