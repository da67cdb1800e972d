package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat SDK replacement (stubs/): the chat server that the real client reaches can't be had here, so
 * its part (accounts, chat rooms with their members, delivery of messages to the other members)
 * runs in this process. Answers come later on the main thread, as from a server.
 */
public class JMessageClient {
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<Long, Set<String>> members = new HashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    /** The user signed in on this client, null for none. */
    static String user = null;

    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static Set<String> members(long roomID) {
        return members.computeIfAbsent(roomID, id -> new HashSet<>());
    }

    public static void init(Context context) {}

    /** The receiver's onEventMainThread(ChatRoomMessageEvent) gets the messages of its rooms. */
    public static void registerEventReceiver(Object receiver) {
        receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    public static void register(String username, String password, BasicCallback callback) {
        boolean added = passwords.putIfAbsent(username, password) == null;
        later(() -> callback.gotResult(added ? 0 : 898001, added ? "ok" : "user exists"));
    }

    public static void login(String username, String password, BasicCallback callback) {
        String known = passwords.get(username);
        int code = known == null ? 801003 : known.equals(password) ? 0 : 801004;
        if (code == 0) user = username;
        later(() -> callback.gotResult(code, code == 0 ? "ok" : code == 801003 ? "user not exist" : "invalid password"));
    }

    public static void logout() {
        user = null;
    }

    /** The conversation of a room this client is in, null for another. */
    public static Conversation getChatRoomConversation(long roomID) {
        return members(roomID).contains(user) ? Conversation.createChatRoomConversation(roomID) : null;
    }

    public static void sendMessage(Message message) {
        deliver(user, message);
    }

    /** Another member enters the message's room and sends it there; for tests. */
    public static void sendAs(String username, Message message) {
        members(message.getRoomID()).add(username);
        deliver(username, message);
    }

    private static void deliver(String sender, Message message) {
        Set<String> room = members(message.getRoomID());
        boolean inRoom = sender != null && room.contains(sender);
        BasicCallback sent = message.getOnSendCompleteCallback();
        if (sent != null) later(() -> sent.gotResult(inRoom ? 0 : 851002, inRoom ? "ok" : "not in chat room"));
        if (!inRoom || user == null || user.equals(sender) || !room.contains(user)) return;
        ChatRoomMessageEvent event = new ChatRoomMessageEvent(Collections.singletonList(message));
        later(() -> {
            for (Object receiver : receivers) {
                try {
                    receiver.getClass().getMethod("onEventMainThread", ChatRoomMessageEvent.class).invoke(receiver, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
