/*
 * Drives OtaDownloadManager, OtaManager and the OTA page under Robolectric, against the fake
 * backend that AppBackendCase provides and a HeadUnit that plays the MCU over a local link. Most
 * tests wait by polling: they idle the main looper in a bounded loop and then check a listener's
 * list or the commands the MCU received. Both MCU tests call online() and CarLayers.host() before
 * downloadFromTheUpdatePage, and they release LayerRouter's fragments in finally so the next test
 * does not inherit the OTA page.
 */
package ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.OtaPrefs;
import app.layer2.OtaUpdateLayer;
import appbackend.AppBackendCase;
import headunit.HeadUnit;
import net.fennora.carman.ECTinyPlus;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.ftp.OtaManager;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.sdk_communication.CmdPacket;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.MD5Utils;
import net.fennora.motofun.HomeScreenEventsTest;

/**
 * The firmware updates: a package already downloaded whole is not fetched again, and is reported under its file
 * name, as the OTA page looks rows up; a package published on the backend reaches the MCU that asked for it; the
 * home screen's start reports the OTA logs to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaDownloadTest extends AppBackendCase {

    @Test
    public void aPackageWithTheRightMd5IsReportedDownloaded() throws Exception {
        online();

        // This first parse has no MD5; it only asks OtaManager where this package's file goes, so
        // the test can put bytes there before the real request.
        CheckUpdateOtaUpdateData data = GsonUtils.fromJson("{\"softwareId\":\"mcu\",\"versionCode\":7,\"pkgPath\":\"http://127.0.0.1:9/mcu.bin\"}", CheckUpdateOtaUpdateData.class);
        File pkg = OtaManager.getDownloadPkgFile(data);
        pkg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pkg)) {
            // The content is written before its MD5 is taken, so the MD5 in the second parse
            // matches the file.
            out.write("firmware".getBytes("UTF-8"));
        }
        // Same softwareId, versionCode and path as before, now with the file's own MD5, so
        // downloadFile meets a complete package at the file chosen above.
        data = GsonUtils.fromJson("{\"softwareId\":\"mcu\",\"versionCode\":7,\"pkgPath\":\"http://127.0.0.1:9/mcu.bin\",\"pkgMd5\":\"" + MD5Utils.getFileMD5(pkg) + "\"}", CheckUpdateOtaUpdateData.class);

        List<String> completed = new ArrayList<>();
        OtaDownloadManager.getInstance().setDownloadListener(new Recorder(completed));
        OtaDownloadManager.getInstance().downloadFile(data);
        // Up to 100 rounds of 20 ms (about 2 s), idling the main looper each time since the
        // listener's calls may be posted there; the loop stops at the first completion or failure
        // recorded.
        for (int i = 0; i < 100 && completed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The name joins softwareId, versionCode and pkg with dots ("mcu" and 7 give "mcu.7.pkg");
        // a failure would show here as "failed " and its message instead.
        assertEquals("mcu.7.pkg", completed.get(0));
        assertTrue(pkg.exists());
    }

    /** The MCU reports its package's version (12), then the update page (the home screen's download dialog opens it) downloads version 13. */
    private static void downloadFromTheUpdatePage(HeadUnit mcu) throws Exception {
        // The MCU connects to the phone's port on the loopback address before it sends any
        // request.
        mcu.connectMcuLink("127.0.0.1", HeadUnit.PHONE_PORT);
        // the MCU's accepted client info makes the link the legacy (MCU) type; its licence check is left aside
        PxcManager.getInstance(RuntimeEnvironment.getApplication()).setPxcType(2);
        // The OTAConfig lists a single resource, "dash" at version 12, which the backend's answer
        // is compared against.
        mcu.request(17301552, ECTinyPlus.OTAConfig.newBuilder()
                .addResList(ECTinyPlus.OTAConfig.Resource.newBuilder().setSid("dash").setVc(12)).build().toByteArray());
        // Waits until OtaManager's remote update cache holds the backend's answer, so the page
        // opened next has a row to show.
        CarLayers.waitFor(() -> !OtaManager.getInstance().getRemoteUpdateCache().isEmpty());
        LayerRouter.getInstance().showFragment(new OtaUpdateLayer());
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the top fragment's tv_right_text view, which these tests rely on to start the
        // download.
        LayerRouter.getInstance().getTopFragment().getView().findViewById(net.fennora.carman.system.R.id.tv_right_text).performClick();
    }

    @Test
    public void aPackagePublishedForTheMcusCheckIsDownloadedCheckedAndSentToTheMcu() throws Exception {
        byte[] firmware = new byte[10000];
        // Each byte is i * 7 cut to a byte (i = 37 gives 259, stored as 3), so the content is not
        // uniform and a block lost, repeated or out of order changes the joined array.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        backend.publish("dash", 13, "Dashboard", "Brighter gauges", firmware, new byte[]{1, 2, 3});
        online();
        CarLayers.host();
        try (HeadUnit mcu = new HeadUnit(null)) {
            downloadFromTheUpdatePage(mcu);
            // the package passed its MD5 check: the MCU is told that it is ready
            CmdPacket ready = null;
            // Polls up to 100 times with a 50 ms wait for command 0x01090010, idling the main
            // looper between tries so work posted on the phone side can run.
            for (int i = 0; i < 100 && ready == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                ready = mcu.awaitCommand(0x01090010, 50);
            }
            assertNotNull(ready);

            // the MCU starts its update: it is sent the package in blocks
            mcu.request(17301568, ECTinyPlus.OTAStart.newBuilder().setSplitSize(4096).setFrequency(20)
                    .addResList(ECTinyPlus.OTAStart.Resource.newBuilder().setSid("dash").setVc(13)).build().toByteArray());
            // Collects the bodies of command 0x01090020 in arrival order; only the first
            // getBodyLength bytes of each body are parsed, since the buffer can be longer than its
            // content.
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            for (boolean last = false; !last; ) {
                // Waits up to 5 s per block; awaitCommand gives null on a timeout, so a missing
                // block fails the test here instead of hanging.
                CmdPacket packet = mcu.awaitCommand(0x01090020, 5000);
                ECTinyPlus.OTAData block = ECTinyPlus.OTAData.parseFrom(Arrays.copyOf(packet.getBody(), packet.getBodyLength()));
                received.write(block.getData().toByteArray());
                // The tag marks the final block; until one sets it, the loop keeps waiting for
                // more.
                last = block.getTag();
            }
            // Passes only if the joined blocks are exactly the published firmware; block sizes are
            // not checked.
            assertArrayEquals(firmware, received.toByteArray());
        } finally {
            LayerRouter.getInstance().releaseAll();
        }
    }

    @Test
    public void aPackageStillDownloadingWhenItsPageIsLeftIsSentToTheMcu() throws Exception {
        // The package is all zeros, as only its delivery is checked here, not its content.
        backend.publish("dash", 13, "Dashboard", "Brighter gauges", new byte[10000], new byte[]{1, 2, 3});
        online();
        CarLayers.host();
        try (HeadUnit mcu = new HeadUnit(null)) {
            downloadFromTheUpdatePage(mcu);
            // the user goes back before the download ends, so no page listens to it any more
            LayerRouter.getInstance().popPrimaryLayer();
            CmdPacket ready = null;
            for (int i = 0; i < 100 && ready == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                ready = mcu.awaitCommand(0x01090010, 50);
            }
            assertNotNull(ready);
        } finally {
            LayerRouter.getInstance().releaseAll();
        }
    }

    @Test
    public void theHomeScreensStartReportsAnOtaLogWithItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        online();
        // The file name is the only place this test gives "dash" and 13, so the report's
        // softwareId, proVersionCode and isSuccess asserted below come from it.
        File log = new File(OtaManager.getOtaDir(), "dash.12.13.succ.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "update done".getBytes(StandardCharsets.UTF_8));
        // Stores the log's record under its file name: its name, its length (11, the bytes of
        // "update done") and its MD5.
        OtaPrefs.putString(app, log.getName(), "{\"fileName\":\"" + log.getName() + "\",\"fileLength\":11,\"fileMd5\":\""
                + MD5Utils.getFileMD5(log) + "\"}");

        HomeScreenEventsTest.startHome(app);
        // The log file is deleted once reported, so its absence is the signal that the report has
        // gone out.
        CarLayers.waitFor(() -> !log.exists());
        assertEquals("dash", backend.reports.get(0).getString("softwareId"));
        assertEquals(13, backend.reports.get(0).getInt("proVersionCode"));
        assertEquals(1, backend.reports.get(0).getInt("isSuccess"));
        // The fake backend keeps uploaded files under the log's name, and this one must hold the
        // exact text written.
        assertEquals("update done", new String(backend.reportFiles.get(log.getName()), StandardCharsets.UTF_8));
    }

    /**
     * Records completions by file name and failures as "failed " plus the message, so one list
     * shows which outcome came first; isCarMode answers false and the other events are ignored.
     */
    private static class Recorder implements OtaDownloadManager.DownloadListener {
        private final List<String> completed;

        Recorder(List<String> completed) {
            this.completed = completed;
        }

        @Override public void onFileDeleted(String fileName) { }
        @Override public void onCompleted(String fileName) { completed.add(fileName); }
        @Override public void onProgress(String fileName, double progress) { }
        @Override public void onPrepared(String fileName) { }
        @Override public void onWaiting(String fileName) { }
        @Override public void onPaused(String fileName) { }
        @Override public void onFailed(String fileName, String type, String message) { completed.add("failed " + message); }
        @Override public boolean isCarMode() { return false; }
        @Override public void onDialogCancel() { }
    }
}
