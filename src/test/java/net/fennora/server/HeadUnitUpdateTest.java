/*
 * The first test serves a fixed payload from a loopback HTTP server and seeds two JSON files in
 * the app's my-bins folder. It then calls downloadUpdate twice: first with an expected MD5 taken
 * from other text, then with the MD5 of the file the first download left in the OTA folder. The
 * results are read from PackageService's static state, the sent broadcasts and the rewritten
 * update JSON. The second test broadcasts a get-status request and checks the app's last reply.
 */
package net.fennora.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.ecdata.StatsUtil;

import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The head unit's update download, and the status that the app answers other apps. */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitUpdateTest {

    @Test
    public void aDownloadThatMatchesItsMd5IsAnnouncedAndOneThatDoesNotFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] update = "head unit app 2.0".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The content length is the payload's size: "head unit app 2.0" is 17 UTF-8 bytes.
            exchange.sendResponseHeaders(200, update.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(update);
            }
        });
        server.start();
        // The finally block stops the server even when an assertion fails, so no listener is left
        // behind for later tests.
        try {
            String bins = app.getDir("my-bins", Context.MODE_PRIVATE).getAbsolutePath();
            StatsUtil.writeFile(new File(bins, "net_fennora_update_5.0.json"), new JSONObject().put("version_name", "1.0")
                    .put("version_code", "1").put("package_name", "net.fennora.ec").put("channel", "default").toString(), false);
            StatsUtil.writeFile(new File(bins, "net_fennora_ecupdate.json"), new JSONObject().put("new_version_name", "2.0").toString(), false);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ec.apk";

            // The MD5 of different text does not match the served bytes, so this download must be
            // rejected.
            PackageService.expectedMd5 = MD5Utils.Md5("something else");
            assertFalse(OtaUpdateDownloader.downloadUpdate(app, url, "ec.apk", false));
            assertEquals(3, PackageService.downloadState);

            // The rejected download still left its file in the OTA folder; because the second
            // download serves the same bytes, that file's MD5 is exactly what it will match.
            PackageService.expectedMd5 = MD5Utils.getFileMD5(new File(FileStorageManager.getOtaDir(), "ec.apk"));
            assertTrue(OtaUpdateDownloader.downloadUpdate(app, url, "ec.apk", false));
            assertEquals(2, PackageService.downloadState);
            // Delivers the broadcasts queued on the main looper before they are counted.
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Exactly one update announcement is sent, and its version name comes from the
            // ecupdate file's new_version_name.
            assertEquals(1, sent.stream().filter(i -> "fennora_version_has_update".equals(i.getAction())).count());
            assertEquals("2.0", sent.stream().filter(i -> "fennora_version_has_update".equals(i.getAction()))
                    .findFirst().get().getStringExtra("version_name"));
            // The head unit's JSON gains new_version_name while keeping its existing version_name
            // and channel.
            JSONObject car = new JSONObject(StatsUtil.readStatsFile(bins + "/net_fennora_update_5.0.json"));
            assertEquals("2.0", car.getString("new_version_name"));
            assertEquals("1.0", car.getString("version_name"));
            assertEquals("default", car.get("channel"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void getStatusIsAnsweredWithTheCarLinksState() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the request to this app's own receivers.
        app.sendBroadcast(new Intent(ReceiveConnectGetStatus.getStatusAction).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // No car link was set up in this test, so the last broadcast must be the disconnected
        // reply.
        assertEquals(ReceiveConnectGetStatus.phoneDisconnectedAction, sent.get(sent.size() - 1).getAction());
        assertFalse(PackageService.isPhoneConnected());
    }
}
