/*
 * Checks JYunbucn.updateNewVersion against a local HTTP server: the address arrives URL-encoded,
 * the app asks to be allowed to install unknown apps, and once that result comes back it hands the
 * downloaded file to the package installer. nextStartedActivity waits for intents that arrive
 * after the call has returned.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateTest extends AppFixture {
    /**
     * Polls up to 40 rounds of 50 ms, about 2 s, running the main looper each round, and returns
     * null if nothing has started by then.
     */
    private Intent nextStartedActivity() throws InterruptedException {
        for (int round = 0; round < 40 && shadowOf(activity).peekNextStartedActivity() == null; round++) {
            Thread.sleep(50);
            idle(0);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadsTheApkAndHandsItToTheInstallerOnceInstallsAreAllowed() throws Exception {
        byte[] apk = "the new version".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/new.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            start(android.Manifest.permission.READ_PHONE_STATE);
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            // An address that parses answers empty at once; the outcome comes later, as intents.
            assertEquals("", JYunbucn.updateNewVersion(URLEncoder.encode(address + "/new.apk", "UTF-8")));
            Intent settings = nextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

            // Installs are allowed before the settings result is handed back, so the app goes on
            // to the installer.
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
            Intent installer = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The last segment of the installer's URI names the file in the app's external
            // Downloads folder, which must hold exactly the served bytes.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), installer.getData().getLastPathSegment());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

            // No context serves this path, so the server answers 404 and no intent starts.
            JYunbucn.updateNewVersion(URLEncoder.encode(address + "/missing.apk", "UTF-8"));
            assertNull(nextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void malformedAddressGivesTwo() {
        start();
        // no-scheme%2Fnew.apk decodes to an address with no scheme, and the call answers 2 at
        // once.
        assertEquals("2", JYunbucn.updateNewVersion("no-scheme%2Fnew.apk"));
    }
}
