package chat;

/**
 * Chat results, each a JSON string for the script function of the same name.
 */
public interface chat_cbInterface {
    void dealMsg(String param);
    void enterChatRoomResult(String param);
    void leaveChatRoomResult(String param);
    void sendChatRoomMsgResult(String param);
    void startPlayVoiceResult(String param);
    void startRecordFailed(String param);
}
