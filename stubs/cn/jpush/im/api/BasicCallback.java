package cn.jpush.im.api;

/**
 * Chat SDK replacement (stubs/): the answer to a request.
 */
public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
