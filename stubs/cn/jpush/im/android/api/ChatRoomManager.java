/*
 * Membership lives in JMessageClient's in-memory sets, and each answer is posted to the main
 * looper, so a callback runs only once that looper does.
 */
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

/**
 * Chat SDK replacement (stubs/): entering and leaving the rooms that JMessageClient's in-process
 * server keeps.
 */
public class ChatRoomManager {
    public static void enterChatRoom(long roomID, RequestCallback<Conversation> callback) {
        String user = JMessageClient.user;
        int code = user == null ? 871300 : JMessageClient.members(roomID).add(user) ? 0 : 851003;
        String message = code == 0 ? "ok" : code == 851003 ? "already in chat room" : "not logged in";
        Conversation conversation = code == 0 ? Conversation.createChatRoomConversation(roomID) : null;
        JMessageClient.later(() -> callback.gotResult(code, message, conversation));
    }

    public static void leaveChatRoom(long roomID, BasicCallback callback) {
        boolean left = JMessageClient.user != null && JMessageClient.members(roomID).remove(JMessageClient.user);
        JMessageClient.later(() -> callback.gotResult(left ? 0 : 851002, left ? "ok" : "not in chat room"));
    }
}
