package cn.jpush.im.android.api.content;

/**
 * Chat SDK replacement (stubs/): an image message's content; the thumbnail is the image itself.
 */
public class ImageContent {
    private final String localPath;

    public ImageContent(String localPath) { this.localPath = localPath; }

    public String getLocalPath() { return localPath; }

    public String getLocalThumbnailPath() { return localPath; }
}
