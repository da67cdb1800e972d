/*
 * Connects to JMessage chat rooms and a voice recorder, reporting each result to the script side
 * as a JSON string through chat_cbInterface. Login, enter and leave share one in-flight flag:
 * while one of them awaits its SDK callback, new calls of those three are stored as JSON records,
 * and queueOut replays one record each time an operation completes. A successful login enters the
 * default room, while enter and leave are dropped when not logged in. Incoming room messages reach
 * onEventMainThread through the receiver registered in the constructor, and finished recordings of
 * sufficient length are sent as voice messages to the default room.
 */
package chat;

import android.content.Context;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.cocos2dx.javascript.SDKWrapper;

public class JGChat implements chat_sdkInterface {

    // 默认聊天室ID
    private long ROOMID = 23645836;
    private chat_cbInterface callback;
    /**
     * Set only after a successful login and cleared when a leave logs out; enterChatRoom and
     * leaveChatRoom return at once while it is false.
     */
    private boolean logined = false;
    /**
     * True while a login, enter or leave waits for its SDK callback; those methods queue
     * themselves instead of starting while it is set.
     */
    private boolean enterOrLeaving = false;
    /**
     * FIFO of deferred operations, each a JSONObject whose "type" is loginChatRoom, enterChatRoom
     * or leaveChatRoom, plus that call's arguments.
     */
    private Queue<JSONObject> enterOrLeaveList = new LinkedList<JSONObject>();
    /**
     * Shared by recording and playback; their listeners are set again on every startRecord and
     * startPlayVoice call.
     */
    private AudioRecoderUtils recoderUtils = new AudioRecoderUtils();

    JGChat(Context ct, chat_cbInterface callback) {
        this.callback = callback;
        // Registering this object is what routes ChatRoomMessageEvent to onEventMainThread.
        JMessageClient.init(ct);
        JMessageClient.registerEventReceiver(this);
    }

    private void queueIn(JSONObject msg) {
        enterOrLeaveList.offer(msg);
        SDKWrapper.n7jlog("JMessageClient.queueIn: " + msg.getString("type"));
    }

    private void queueOut() {
        // The flag is cleared before replaying so the replayed call starts instead of queueing
        // itself again; only the head record runs, and the rest wait for that call's completion.
        // With an empty queue the flag is simply left cleared.
        enterOrLeaving = false;
        JSONObject item = enterOrLeaveList.poll();
        if (item != null) {
            String type = item.getString("type");
            SDKWrapper.n7jlog("JMessageClient.queueOut: " + type);
            switch (type) {
                case "loginChatRoom":
                    this.loginChatRoom(item.getString("username"), item.getString("password"));
                    break;
                case "enterChatRoom":
                    this.enterChatRoom(item.getLong("roomID"));
                    break;
                case "leaveChatRoom":
                    this.leaveChatRoom(item.getLong("roomID"), item.getBoolean("logout"));
                    break;
            }
        }
    }

    // 取消录制语音
    @Override
    public void cancelRecord(String p) {
        SDKWrapper.n7jlog("JMessageClient.cancelRecord");
        recoderUtils.cancelRecord();
    }

    // 处理消息
    public JSONObject dealMsg(Message msg) {
        JSONObject o = new JSONObject();
        // "type" holds the ContentType value; text, image and voice messages add their own fields,
        // and any other type carries only "type".
        o.put("type", msg.getContentType());
        switch (msg.getContentType()) {
            case text:
                TextContent content = (TextContent) msg.getContent();
                o.put("text", content.getText());
                break;
            case image:
                ImageContent imContent = (ImageContent) msg.getContent();
                o.put("path", imContent.getLocalPath());
                o.put("tPath", imContent.getLocalThumbnailPath());
                break;
            case voice:
                VoiceContent ctVoice = (VoiceContent) msg.getContent();
                o.put("path", ctVoice.getLocalPath());
                o.put("duration", ctVoice.getDuration());
                break;
        }
        return o;
    }

    public void enterChatRoom(long roomID) {
        SDKWrapper.n7jlog("JMessageClient.enterChatRoom.logined: " + logined);
        // When not logged in the call is dropped: it is neither queued nor reported to the
        // callback.
        if(!logined) return;

        // Zero selects the default room, here as in leaveChatRoom and the send methods.
        if(roomID == 0) {
            roomID = ROOMID;
        }

        // 正在处理中，加入队列等待
        if(enterOrLeaving) {
            JSONObject msg = new JSONObject();
            msg.put("type", "enterChatRoom");
            msg.put("roomID", roomID);
            this.queueIn(msg);
            return;
        } else {
            enterOrLeaving = true;
        }

        // Copied to a final local so the nested callbacks can reuse it for the retry.
        final long rid = roomID;
        ChatRoomManager.enterChatRoom(roomID, new RequestCallback<Conversation>() {
            @Override
            public void gotResult(int i, String s, Conversation conversation) {
                SDKWrapper.n7jlog("JMessageClient.enterChatRoom.responseCode: " + i + ",responseMessage: " + s + ",result: " + ((conversation != null) ? conversation.toString() : null));
                // On response code 851003 the room is left and entry retried with the flag
                // cleared, so this attempt reports nothing and does not drain the queue; the
                // retried enter reports instead.
                if(i == 851003) {
                    ChatRoomManager.leaveChatRoom(rid, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            SDKWrapper.n7jlog("JMessageClient.enterChatRoom->leaveChatRoom.i: " + i + ",s: " + s);
                            enterOrLeaving = false;
                            enterChatRoom(rid);
                        }
                    });
                    return;
                }
                // Any other code, success or failure, is passed to the script, then the next
                // queued operation starts.
                JSONObject obj = new JSONObject();
                obj.put("responseCode", i);
                obj.put("responseMessage", s);
                callback.enterChatRoomResult(obj.toString());
                queueOut();
            }
        });
    }

    public void leaveChatRoom(long roomID, final boolean logout) {
        SDKWrapper.n7jlog("JMessageClient.leaveChatRoom.logined: " + logined + ",logout: " + logout);
        if(!logined) return;

        if(roomID == 0) {
            roomID = ROOMID;
        }

        // 正在处理中，加入队列等待
        if(enterOrLeaving) {
            JSONObject msg = new JSONObject();
            msg.put("type", "leaveChatRoom");
            msg.put("roomID", roomID);
            msg.put("logout", logout);
            this.queueIn(msg);
            return;
        } else {
            enterOrLeaving = true;
        }

        // The result is reported before logging out, and logout clears logined before queueOut, so
        // a queued enter or leave replayed next is dropped by the login check.
        ChatRoomManager.leaveChatRoom(roomID, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                SDKWrapper.n7jlog("JMessageClient.leaveChatRoom.i: " + i + ",s: " + s);
                JSONObject obj = new JSONObject();
                obj.put("responseCode", i);
                obj.put("responseMessage", s);
                callback.leaveChatRoomResult(obj.toString());
                if(logout) { JMessageClient.logout(); logined = false; }
                queueOut();
            }
        });
    }

    @Override
    public void loginChatRoom(String p) {
        // p is JSON with "username" and "password" fields.
        JSONObject o = JSON.parseObject(p);
        this.loginChatRoom(o.getString("username"), o.getString("password"));
    }

    public void loginChatRoom(String userName, String password) {
        SDKWrapper.n7jlog("JMessageClient.login");
        // 正在处理中，加入队列等待
        if(enterOrLeaving) {
            JSONObject msg = new JSONObject();
            msg.put("type", "loginChatRoom");
            msg.put("username", userName);
            msg.put("password", password);
            this.queueIn(msg);
            return;
        } else {
            enterOrLeaving = true;
        }

        JMessageClient.login(userName, password, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                SDKWrapper.n7jlog("JMessageClient.login.i: " + i + ",s: " + s);
                // On success, the enter started below drains the queue when that enter finishes; a
                // failure drains it at once.
                enterOrLeaving = false;
                switch(i) {
                    case 0:
                        // logined must be set before entering because enterChatRoom returns early
                        // without it; the flag was cleared above, so this enter starts at once.
                        JGChat.this.logined = true;
                        JGChat.this.enterChatRoom(ROOMID);
                        break;
                    // On this code the account is registered and login is retried if that worked.
                    case 801003:
                        JMessageClient.register(userName, password, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                SDKWrapper.n7jlog("JMessageClient.register.i: " + i + ",s: " + s);
                                // A successful registration calls login again, which sets the
                                // in-flight flag itself.
                                if (i == 0) JGChat.this.loginChatRoom(userName, password);
                                else queueOut();
                            }
                        });
                        break;
                    default:
                        // Any other code gives up this login.
                        queueOut();
                }
            }
        });
    }

    @Override
    public void logoutChatRoom(String p) {
        // logined is cleared when the leave logs out, so later enter and leave calls are dropped
        // until the next successful login.
        this.leaveChatRoom(ROOMID, true);
    }

    // 销毁
    @Override
    public void onDestroy() {
        // If not logged in the leave is skipped, and only the receiver is unregistered.
        this.logoutChatRoom("");
        JMessageClient.unRegisterEventReceiver(this);
    }

    // 收到聊天室消息
    public void onEventMainThread(ChatRoomMessageEvent event) {
        // All messages of one event are sent to the script as one JSON array string, one dealMsg
        // object per message.
        SDKWrapper.n7jlog("JMessageClient.onEventMainThread.code: " + event.getResponseCode() + ",desc: " + event.getResponseDesc());
        List<Message> msgs = event.getMessages();
        List<JSONObject> eves = new ArrayList<JSONObject>();
        for(Message msg : msgs) {
            eves.add(this.dealMsg(msg));
        }
        callback.dealMsg(JSON.toJSONString(eves));
    }

    @Override
    public void onPause() {
        // Leaves the default room but stays logged in so onResume can re-enter it; both are
        // ignored while logged out and queued while another operation is pending.
        this.leaveChatRoom(ROOMID, false);
    }

    @Override
    public void onResume() {
        this.enterChatRoom(ROOMID);
    }

    // 发送聊天室消息
    @Override
    public void sendChatRoomMsg(long roomID, final String content) {
        if(roomID == 0) { roomID = ROOMID; }
        SDKWrapper.n7jlog("JMessageClient.sendChatRoomMsg");
        // An existing conversation for the room is reused; otherwise one is created before
        // building the message.
        Conversation conversation = JMessageClient.getChatRoomConversation(roomID);
        if (conversation == null) { conversation = Conversation.createChatRoomConversation(roomID); }
        Message msg = conversation.createSendTextMessage(content);
        // The result echoes the type and text so the script can match it to what it sent.
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                JSONObject o = new JSONObject();
                o.put("responseCode", i);
                o.put("responseMessage", s);
                o.put("type", ContentType.text);
                o.put("text", content);
                callback.sendChatRoomMsgResult(o.toString());
            }
        });
        JMessageClient.sendMessage(msg);
    }

    public void sendChatVoiceMsg(long roomID, final String filePath, final int duration) {
        if(roomID == 0) { roomID = ROOMID; }
        SDKWrapper.n7jlog("JMessageClient.sendChatVoiceMsg.filePath: " + filePath + ",duration: " + duration);
        Conversation conversation = JMessageClient.getChatRoomConversation(roomID);
        if (conversation == null) { conversation = Conversation.createChatRoomConversation(roomID); }

        // If the file cannot be opened the exception is only printed and the script gets no
        // sendChatRoomMsgResult.
        try {
            File file = new File(filePath);
            Message msg = conversation.createSendVoiceMessage(file, duration);
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    JSONObject o = new JSONObject();
                    o.put("responseCode", i);
                    o.put("responseMessage", s);
                    o.put("type", ContentType.voice);
                    o.put("path", filePath);
                    o.put("duration", duration);
                    callback.sendChatRoomMsgResult(o.toString());
                }
            });
            JMessageClient.sendMessage(msg);
        } catch (FileNotFoundException e) { e.printStackTrace(); }
    }

    @Override
    public void startPlayVoice(String p) {
        JSONObject o = JSON.parseObject(p);
        String path = o.getString("path");
        SDKWrapper.n7jlog("JMessageClient.startPlayVoice.path: " + path + ",duration: " + o.getString("duration"));
        recoderUtils.playerStart(path);
        // The listener is attached after playback starts; on completion the script gets
        // responseCode 0 and the voice type, without the path.
        recoderUtils.setOnMediaPlayerComplationListen(new AudioRecoderUtils.OnMediaPlayerComplationListen() {
            @Override
            public void onCompletion() {
                JSONObject o = new JSONObject();
                o.put("responseCode", 0);
                o.put("type", ContentType.voice);
                callback.startPlayVoiceResult(o.toString());
            }
        });
    }

    // 开始录制语音
    @Override
    public void startRecord(String p, boolean flag) {
        SDKWrapper.n7jlog("JMessageClient.startRecord: " + flag);
        // A refused permission reports startRecordFailed and starts no recording.
        if(!flag) {
            callback.startRecordFailed("");
            return;
        }
        recoderUtils.startRecord();
        recoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onStop(String filePath, int duration) {
                // A duration of 500 or more is sent to the default room as a voice message;
                // anything shorter is not sent and reports responseCode -1 through the send-result
                // callback, e.g. 320 gives -1 while 1800 is sent.
                if (duration >= 500) {
                    JGChat.this.sendChatVoiceMsg(0, filePath, duration);
                }
                else {
                    JSONObject o = new JSONObject();
                    o.put("responseCode", -1);
                    o.put("type", ContentType.voice);
                    callback.sendChatRoomMsgResult(o.toString());
                }
            }

            @Override
            public void onUpdate(double v, long s) {
                // Level and time updates are only logged.
                SDKWrapper.n7jlog("JMessageClient.onUpdate.db: " + v + ",time: " + s);
            }
        });
    }

    // 停止录制语音
    @Override
    public void stopRecord(String p) {
        SDKWrapper.n7jlog("JMessageClient.stopRecord");
        recoderUtils.stopRecord();
    }
}
