package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import java.util.List;

import org.junit.Test;

import ad.intf.N7Ad;

public class AppActivityTest extends AppFixture {
    @Test
    public void startSetsThePartsGoingAndHandsThemTheLifecycle() {
        start(Manifest.permission.READ_PHONE_STATE);
        assertTrue(logs("SDKWrapper").contains("JYunbucn:vinit:"));
        assertTrue(logs("ZeusPlatform").contains("init, asking for []"));
        assertTrue(logs("Tracking").contains("initWithKeyAndChannelId YOUR_TRACKING_APP_KEY _default_"));
        assertEquals("1", N7Ad.canAdVideo("x"));
        assertTrue(logs("SDKWrapper").contains("JMessageClient.enterChatRoom.logined: false"));

        app.pause().stop().destroy();
        assertTrue(logs("ZeusPlatform").containsAll(List.of("onPause", "onStop", "onDestroy", "exitGame")));
    }

    @Test
    public void scriptGetsParamAsOneStringLiteral() {
        start();
        SDKWrapper.n7calltojs("n7chat.dealMsg", "[{\"text\":\"it's a \\\\ line\nnext\"}]");
        assertEquals(List.of("n7chat.dealMsg('[{\"text\":\"it\\'s a \\\\\\\\ line\\nnext\"}]')"), scriptCalls());
    }
}
