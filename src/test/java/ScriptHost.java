import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.javascript.AppFixture;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Plays the game script's part, as the engine that runs it is not here: starts AppActivity with the
 * manifest's permissions granted, then for each line "package/Class method argument" of the file
 * -Dscript names, calls that static method, prints what it returns and what came back to the
 * script through n7calltojs. Run: mvn test -Dtest=ScriptHost -Dscript=FILE
 */
public class ScriptHost extends AppFixture {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(pm).setCanRequestPackageInstalls(true);
        // Every voice file plays for one second on this host.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        start(info.requestedPermissions);
        int answered = scriptCalls().size();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.isBlank()) continue;
            String[] call = line.trim().split(" ", 3);
            Method method = Class.forName(call[0].replace('/', '.')).getMethod(call[1], String.class);
            System.out.println("script> " + line);
            Object result = method.invoke(null, call.length > 2 ? call[2] : "");
            if (method.getReturnType() != void.class) System.out.println("script< returned '" + result + "'");
            for (int round = 0; round < 10; round++) {
                Thread.sleep(50);
                idle(200);
            }
            List<String> calls = scriptCalls();
            for (String answer : calls.subList(answered, calls.size())) System.out.println("script< " + answer);
            answered = calls.size();
        }
    }
}
