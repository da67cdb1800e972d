package cn.jpush.im.android.api.content;

/**
 * Chat SDK replacement (stubs/): a voice message's content; the server and its members share this
 * process, so the file stays where the sender recorded it.
 */
public class VoiceContent {
    private final String localPath;
    private final int duration;

    public VoiceContent(String localPath, int duration) {
        this.localPath = localPath;
        this.duration = duration;
    }

    public String getLocalPath() { return localPath; }

    public int getDuration() { return duration; }
}
