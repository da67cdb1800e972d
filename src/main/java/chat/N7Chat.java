/*
 * Static entry points the script layer calls for chat, each forwarding to one chat_sdkInterface
 * built by vinit, which must run before any other method here. Results come back through one
 * shared callback that passes each JSON string to the script function of the same name under the
 * "n7chat." prefix.
 */
package chat;

import android.Manifest;
import android.content.Context;

import org.cocos2dx.javascript.RequestPermissionMgr;
import org.cocos2dx.javascript.SDKWrapper;

public class N7Chat {
    /**
     * Each method forwards its parameter unchanged, so the JSON shapes seen by the script are
     * those built in JGChat.
     */
    private static chat_cbInterface callback = new chat_cbInterface() {
        // 收到聊天室消息
        @Override
        public void dealMsg(String param) {
            SDKWrapper.n7calltojs("n7chat.dealMsg", param);
        }

        // 进入到一个聊天室消息
        @Override
        public void enterChatRoomResult(String param) {
            SDKWrapper.n7calltojs("n7chat.enterChatRoomResult", param);
        }

        // 离开聊天室返回结果
        @Override
        public void leaveChatRoomResult(String param) {
            SDKWrapper.n7calltojs("n7chat.leaveChatRoomResult", param);
        }

        @Override
        public void sendChatRoomMsgResult(String param) {
            SDKWrapper.n7calltojs("n7chat.sendChatRoomMsgResult", param);
        }

        // 启动语音播放
        @Override
        public void startPlayVoiceResult(String param) {
            SDKWrapper.n7calltojs("n7chat.startPlayVoiceResult", param);
        }

        @Override
        public void startRecordFailed(String param) {
            SDKWrapper.n7calltojs("n7chat.startRecordFailed", param);
        }
    };

    /**
     * Null until vinit runs, and every forwarding method dereferences it.
     */
    private static chat_sdkInterface chatInterface;

    public static void cancelRecord(String p) { chatInterface.cancelRecord(p); }

    public static void loginChatRoom(String p) {
        chatInterface.loginChatRoom(p);
    }

    public static void logoutChatRoom(String p) { chatInterface.logoutChatRoom(p); }

    // 销毁
    public static void onDestroy() { chatInterface.onDestroy(); }

    public static void onPause() {
        chatInterface.onPause();
    }

    public static void onResume() {
        chatInterface.onResume();
    }

    public static void sendChatRoomMsg(String content) {
        // Room 0 makes JGChat use its default room.
        chatInterface.sendChatRoomMsg(0, content);
    }

    public static void startPlayVoice(String p) { chatInterface.startPlayVoice(p); }

    /**
     * Asks for RECORD_AUDIO first; the answer decides whether recording starts.
     */
    public static void startRecord(final String p) {
        // The grant result is passed on as the flag, and a refusal makes JGChat report
        // startRecordFailed.
        RequestPermissionMgr.getInstance().requestPermission(SDKWrapper.getAppActivity(),
                RequestPermissionMgr.TrackingRequestCode, new String[]{Manifest.permission.RECORD_AUDIO},
                new RequestPermissionMgr.onPermissionResult() {
                    @Override
                    public void onResult(boolean isAgree) {
                        chatInterface.startRecord(p, isAgree);
                    }
                });
    }

    public static void stopRecord(String p) { chatInterface.stopRecord(p); }

    public static void vinit(Context ct) {
        // The JGChat constructor initializes the messaging client and registers for room events,
        // so this must run with a valid Context before any chat call.
        chatInterface = new JGChat(ct, callback);
    }
}
