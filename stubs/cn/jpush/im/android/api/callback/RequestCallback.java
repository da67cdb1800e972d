package cn.jpush.im.android.api.callback;

/**
 * Chat SDK replacement (stubs/): the answer to a request, with its result.
 */
public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
