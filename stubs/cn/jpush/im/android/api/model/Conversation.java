/*
 * Builds text and voice messages for its room; a voice file that is not a regular file throws
 * FileNotFoundException.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Chat SDK replacement (stubs/): a chat room's conversation, which makes the messages sent to it.
 */
public class Conversation {
    private final long roomID;

    private Conversation(long roomID) { this.roomID = roomID; }

    public static Conversation createChatRoomConversation(long roomID) { return new Conversation(roomID); }

    public Message createSendTextMessage(String text) {
        return new Message(roomID, ContentType.text, new TextContent(text));
    }

    public Message createSendVoiceMessage(File voiceFile, int duration) throws FileNotFoundException {
        if (!voiceFile.isFile()) throw new FileNotFoundException(voiceFile.getPath());
        return new Message(roomID, ContentType.voice, new VoiceContent(voiceFile.getPath(), duration));
    }

    @Override
    public String toString() { return "Conversation(chat room " + roomID + ")"; }
}
