/*
 * Only classes in this package can create a message.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.api.BasicCallback;

/**
 * Chat SDK replacement (stubs/): a message for a chat room.
 */
public class Message {
    private final long roomID;
    private final ContentType contentType;
    private final Object content;
    private BasicCallback sendCompleteCallback;

    Message(long roomID, ContentType contentType, Object content) {
        this.roomID = roomID;
        this.contentType = contentType;
        this.content = content;
    }

    public long getRoomID() { return roomID; }

    public ContentType getContentType() { return contentType; }

    public Object getContent() { return content; }

    public BasicCallback getOnSendCompleteCallback() { return sendCompleteCallback; }

    public void setOnSendCompleteCallback(BasicCallback callback) { sendCompleteCallback = callback; }
}
