/*
 * Starts PackageService under Robolectric to get the InfoManager it publishes in a static field.
 * The test then drives that manager's calls against the local stats server inherited from
 * StatsServerCase and inspects the requests the server recorded. One test covers the record upload
 * and the request-and-reply calls (UUID check, update check, machine config, error report). The
 * other makes uploads fail, checks that the record is kept in a file, and checks that it is resent
 * after the clock moves on.
 */
package app.ecdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.File;
import java.time.Duration;

import net.fennora.server.PackageService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import statsserver.StatsServerCase;

/**
 * The stats service that the app's background service starts, against the stats server's
 * stand-in on 127.0.0.1 (reached through the motofun.server setting).
 */
@RunWith(RobolectricTestRunner.class)
public class StatsServiceTest extends StatsServerCase {

    /**
     * A minimal record with one connect event; the first test reads that action back out of the
     * request body.
     */
    private static final String RECORD = "{\"machineInfo\":{\"model\":\"HU-1\"},\"packageInfo\":{\"package_name\":\"net.fennora.motofun\"},"
            + "\"ecData\":[{\"action\":\"connect\",\"time\":1}]}";

    private static InfoManager startService() {
        // With Wi-Fi off the service posts nothing at its start, so the record below is the only one.
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Cleared first so the value returned is the one set by this service's create(), not one
        // left over from an earlier test.
        PackageService.infoManager = null;
        Robolectric.buildService(PackageService.class).create();
        return PackageService.infoManager;
    }

    /**
     * Polls server.received up to 200 times, 20 ms apart (about 4 s), for the count-th request
     * whose path ends with the given name; counting restarts on each pass, so requests that arrive
     * later are seen.
     */
    private static JSONObject waitFor(String path, int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            int seen = 0;
            for (JSONObject request : server.received) {
                if (request.getString("path").endsWith(path) && ++seen == count) {
                    return request;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + path + " in " + server.received);
    }

    @Test
    public void recordsAndQueriesReachTheServer() throws Exception {
        server.failWith = 0;
        InfoManager stats = startService();
        stats.setPendingRecord(RECORD);
        JSONObject record = waitFor("yl-record.json", 1);
        assertEquals("connect", record.getJSONObject("body").getJSONObject("context").getJSONArray("ecData")
                .getJSONObject(0).getString("action"));
        assertTrue(record.getJSONObject("device").has("imei"));

        server.knownUuids.add("hu-42");
        // checkUuid answers the text "1" for a UUID the server knows and "0" for one it does not.
        assertEquals("1", stats.checkUuid(new JSONObject().put("uuid", "hu-42")));
        assertEquals("0", stats.checkUuid(new JSONObject().put("uuid", "hu-43")));

        server.publish("net.fennora.motofun", 300, "3.0", "http://dl.example/app.apk", "abc");
        // Installed version 240 ("2.4") is older than the published 300, so an update comes back,
        // and its http file URL is returned as https.
        JSONObject update = stats.checkEcUpdate(null, "net.fennora.motofun", 0, "2.4", 240);
        assertEquals("https://dl.example/app.apk", update.getJSONObject("context").getJSONObject("client_version").getString("file_url"));
        // At the published version there is no update, and the call returns null.
        assertNull(stats.checkEcUpdate(null, "net.fennora.motofun", 0, "3.0", 300));

        server.config.put("upload", true);
        assertTrue(stats.getMachineConfig().getJSONObject("context").getBoolean("upload"));
        assertTrue(stats.postErrorReport(new JSONObject().put("context", new JSONObject().put("errors", "x"))));
    }

    @Test
    public void aFailedUploadIsKeptAndRetried() throws Exception {
        server.failWith = 500;
        InfoManager stats = startService();
        // Records already logged by the shared server are counted first, so the waits below look
        // for the next ones.
        int before = countRecords();
        stats.setPendingRecord(RECORD);
        waitFor("yl-record.json", before + 1);
        // Gives the service time to write the failed record to disk before the file is checked.
        Thread.sleep(100);
        File kept = new File(stats.storageDir, "EcStats.json");
        assertTrue(kept.exists());

        // Thirty seconds later the record goes again, and once it is taken the file goes.
        server.failWith = 0;
        // Advancing Robolectric's clock by 31 s passes the 30 s delay without waiting in real
        // time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        waitFor("yl-record.json", before + 2);
        // The file may be deleted a little after the accepted request is logged, so this polls for
        // up to 2 s.
        for (int i = 0; i < 100 && kept.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(kept.exists());
    }

    private static int countRecords() throws Exception {
        int n = 0;
        for (JSONObject request : server.received) {
            if (request.getString("path").endsWith("yl-record.json")) {
                n++;
            }
        }
        return n;
    }
}
