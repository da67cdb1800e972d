package org.cocos2dx.javascript;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import chat.N7Chat;

public class ChatTest extends AppFixture {
    private static final String ANN = "{\"username\":\"ann\",\"password\":\"pw\"}";
    private static final String ENTERED = "n7chat.enterChatRoomResult('{\"responseMessage\":\"ok\",\"responseCode\":0}')";
    private static final String LEFT = "n7chat.leaveChatRoomResult('{\"responseMessage\":\"ok\",\"responseCode\":0}')";

    private static List<String> newCalls(int seen) {
        List<String> calls = scriptCalls();
        return calls.subList(seen, calls.size());
    }

    @Test
    public void loginRegistersANewUserAndEntersTheDefaultRoom() {
        start();
        N7Chat.loginChatRoom(ANN);
        assertEquals(List.of(ENTERED), scriptCalls());
    }

    @Test
    public void requestsWaitTheirTurnAndNeedALogin() {
        start();
        N7Chat.onPause();
        N7Chat.loginChatRoom(ANN);
        N7Chat.loginChatRoom(ANN);
        scriptCalls();
        N7Chat.logoutChatRoom("");
        scriptCalls();
        N7Chat.onResume();
        N7Chat.loginChatRoom(ANN);
        shadowOf(Looper.getMainLooper()).runOneTask();
        app.pause().resume();
        N7Chat.onPause();
        N7Chat.onResume();
        N7Chat.logoutChatRoom("");
        N7Chat.onResume();
        assertEquals(List.of(ENTERED, ENTERED, LEFT, ENTERED, LEFT, ENTERED, LEFT, ENTERED, LEFT), scriptCalls());
        assertTrue(logs("SDKWrapper").contains("JMessageClient.enterChatRoom->leaveChatRoom.i: 0,s: ok"));
        assertTrue(logs("SDKWrapper").stream().noneMatch(log -> log.contains(":\"pw\"")));
    }

    @Test
    public void aFailedLoginIsNotRetriedAndLetsTheNextRequestRun() {
        start();
        N7Chat.loginChatRoom(ANN);
        scriptCalls();
        N7Chat.loginChatRoom("{\"username\":\"ann\",\"password\":\"wrong\"}");
        N7Chat.onPause();
        for (int task = 0; task < 10; task++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(3, logs("SDKWrapper").stream().filter("JMessageClient.login"::equals).count());
        assertEquals(List.of(ENTERED, LEFT), logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void messagesGoToTheRoomAndComeFromItsOtherMembers() throws Exception {
        start();
        N7Chat.loginChatRoom(ANN);
        scriptCalls();
        N7Chat.sendChatRoomMsg("hello");
        Conversation room = Conversation.createChatRoomConversation(23645836);
        JMessageClient.sendAs("bob", room.createSendTextMessage("hi ann"));
        File voice = File.createTempFile("voice", ".amr");
        JMessageClient.sendAs("bob", room.createSendVoiceMessage(voice, 900));
        assertEquals(List.of(ENTERED, "n7chat.sendChatRoomMsgResult('{\"text\":\"hello\",\"responseMessage\":\"ok\",\"type\":\"text\",\"responseCode\":0}')",
                "n7chat.dealMsg('[{\"text\":\"hi ann\",\"type\":\"text\"}]')",
                "n7chat.dealMsg('[{\"duration\":900,\"path\":\"" + voice.getPath() + "\",\"type\":\"voice\"}]')"), scriptCalls());
    }

    @Test
    public void recordingSendsAVoiceMessageOfHalfASecondOrMore() {
        start(RECORD_AUDIO);
        N7Chat.loginChatRoom(ANN);
        int seen = scriptCalls().size();
        N7Chat.startRecord("");
        idle(600);
        N7Chat.stopRecord("");
        N7Chat.startRecord("");
        idle(100);
        N7Chat.stopRecord("");
        N7Chat.startRecord("");
        idle(600);
        N7Chat.cancelRecord("");
        List<String> calls = newCalls(seen);
        assertEquals(2, calls.size());
        String path = calls.get(0).split("\"path\":\"")[1].split("\"")[0];
        assertTrue(new File(path).isFile());
        assertEquals("n7chat.sendChatRoomMsgResult('{\"duration\":600,\"path\":\"" + path
                + "\",\"responseMessage\":\"ok\",\"type\":\"voice\",\"responseCode\":0}')", calls.get(0));
        assertEquals("n7chat.sendChatRoomMsgResult('{\"type\":\"voice\",\"responseCode\":-1}')", calls.get(1));
        assertTrue(logs("SDKWrapper").stream().anyMatch(log -> log.startsWith("JMessageClient.onUpdate.db: ")));
    }

    @Test
    public void recordingWithoutThePermissionFails() {
        start();
        N7Chat.startRecord("");
        activity.onRequestPermissionsResult(RequestPermissionMgr.TrackingRequestCode, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        assertEquals(List.of("n7chat.startRecordFailed('')"), scriptCalls());
    }

    @Test
    public void playingAVoiceAnswersWhenItEnds() throws Exception {
        start();
        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(800, 0));
        N7Chat.startPlayVoice("{\"path\":\"" + voice.getPath() + "\",\"duration\":800}");
        idle(700);
        assertEquals(List.of(), scriptCalls());
        idle(200);
        assertEquals(List.of("n7chat.startPlayVoiceResult('{\"type\":\"voice\",\"responseCode\":0}')"), scriptCalls());
    }
}
