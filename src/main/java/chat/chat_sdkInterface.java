package chat;

/**
 * The chat bridge that N7Chat hands the script's calls to.
 */
public interface chat_sdkInterface {
    void cancelRecord(String p);
    void loginChatRoom(String p);
    void logoutChatRoom(String p);
    void onDestroy();
    void onPause();
    void onResume();
    void sendChatRoomMsg(long roomID, String content);
    void startPlayVoice(String p);
    void startRecord(String p, boolean flag);
    void stopRecord(String p);
}
