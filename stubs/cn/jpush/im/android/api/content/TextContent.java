package cn.jpush.im.android.api.content;

/**
 * Chat SDK replacement (stubs/): a text message's content.
 */
public class TextContent {
    private final String text;

    public TextContent(String text) { this.text = text; }

    public String getText() { return text; }
}
