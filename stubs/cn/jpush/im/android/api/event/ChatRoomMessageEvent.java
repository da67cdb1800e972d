package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

import java.util.List;

/**
 * Chat SDK replacement (stubs/): messages that reached a room this client is in.
 */
public class ChatRoomMessageEvent {
    private final List<Message> messages;

    public ChatRoomMessageEvent(List<Message> messages) { this.messages = messages; }

    public int getResponseCode() { return 0; }

    public String getResponseDesc() { return "ok"; }

    public List<Message> getMessages() { return messages; }
}
