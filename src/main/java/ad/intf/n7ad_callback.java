package ad.intf;

/**
 * Reward ad results, passed on to the script.
 */
public interface n7ad_callback {
    void adsFinish(String param);
    void adsError(String param);
}
