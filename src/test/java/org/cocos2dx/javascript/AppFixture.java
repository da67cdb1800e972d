package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.sdk.ad.AresAdSdk;

import cn.jpush.im.android.api.JMessageClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Robolectric hosts it. Robolectric keeps one class loader for many tests, so
 * each test first clears the singletons that a new process would not have.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {
    protected ActivityController<AppActivity> app;
    protected AppActivity activity;

    @Before
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{JYunbucn.class, TrackingIns.class, TurboAgentIns.class, RequestPermissionMgr.class,
                ZeusPlatform.class, ZeusSDK.class, AresAdSdk.class, JMessageClient.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map) ((Map<?, ?>) value).clear();
                else if (value instanceof Collection) ((Collection<?>) value).clear();
                else if (!Modifier.isFinal(field.getModifiers())) field.set(null, null);
            }
        }
        ShadowLog.clear();
    }

    protected AppActivity start(String... grantedPermissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grantedPermissions);
        app = Robolectric.buildActivity(AppActivity.class).setup();
        activity = app.get();
        return activity;
    }

    /** Lets the main looper run what is due within the given milliseconds. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** What came back to the script through n7calltojs, in order. */
    protected static List<String> scriptCalls() {
        idle(0);
        return logs("Cocos2dxJavascriptJavaBridge");
    }
}
