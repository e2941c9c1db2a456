/*
 * Serves firmware over a local HttpServer and drives OtaUpdateLayer through download-all, pause
 * and resume. The hud package is written to disk first with its real MD5, so its row ends at
 * status 5 while its URL has no handler. The mcu package comes from a handler that writes 20000 of
 * its 40000 bytes and then waits on a latch; this gives the test time to tap pause while status is
 * 3. After the pause reaches status 4, a second tap resumes the download with a Range request. The
 * handler answers that with 206 from the given offset, and the finished file must equal the whole
 * array. OtaManager's update cache, the LayerRouter and the server are shared between the steps
 * and are all cleared in tearDown.
 */
package app.layer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.ftp.OtaManager;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.MD5Utils;

/** The firmware update page (shown when the check finds updates): download all, pause a download, resume it where it stopped. */
@RunWith(RobolectricTestRunner.class)
public class OtaUpdateLayerTest {
    /**
     * Bound to an ephemeral port per test; tearDown checks for null in case the test failed before
     * the server was created.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
        // The remote update cache is a singleton list, so rows left in it would appear on the next
        // page opened in the same process.
        OtaManager.getInstance().getRemoteUpdateCache().clear();
        if (server != null) server.stop(0);
    }

    private static void click(View view) {
        // Each tap happens a shadow second after the last, so taps are spaced in time as the views
        // see it; the idle then runs whatever the click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gson fills the row from JSON, as from a check reply; values are spliced in unescaped, so
     * ids, URLs and MD5s must not contain quotes.
     */
    private static CheckUpdateOtaUpdateData update(String id, int version, String url, String md5, String icon) {
        return GsonUtils.fromJson("{\"softwareId\":\"" + id + "\",\"versionCode\":" + version + ",\"name\":\"" + id + "\",\"pkgPath\":\"" + url
                + "\",\"pkgMd5\":\"" + md5 + "\",\"icon\":\"" + icon + "\",\"updatedAt\":\"2026-12-01 10:00:00\"}", CheckUpdateOtaUpdateData.class);
    }

    @Test
    public void downloadAllThenPauseAndResumeEndWithEveryPackageDownloaded() throws Exception {
        // Each byte is (i * 7) truncated to a byte, so the pattern shifts along the array and a
        // resume at the wrong offset changes the content and fails the final array compare.
        byte[] firmware = new byte[40000];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        // Held by the first full-body request after its first half, and counted down only after
        // the pause tap has been processed.
        CountDownLatch release = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mcu.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Skips the six characters of "bytes=" and drops the trailing dash, so "bytes=20000-"
            // gives start 20000; only open-ended ranges are understood, and a missing header means
            // start 0.
            int start = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            if ("HEAD".equals(exchange.getRequestMethod())) {
                // HEAD gets 200 with length -1, which tells HttpServer to send no body.
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            // The declared length is what remains from start: 40000 for the first request, 20000
            // for "bytes=20000-"; 206 marks the partial reply.
            exchange.sendResponseHeaders(range == null ? 200 : 206, firmware.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null) {
                    // The first request stalls halfway until the test lets it go on.
                    out.write(firmware, 0, 20000);
                    out.flush();
                    try {
                        // The wait is capped at 10 seconds so that a test that never releases the
                        // latch does not hold the server thread indefinitely.
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    out.write(firmware, 20000, firmware.length - 20000);
                } else {
                    out.write(firmware, start, firmware.length - start);
                }
            } catch (java.io.IOException ignored) {
            }
        });
        server.createContext("/mcu.png", exchange -> {
            // The icon endpoint answers with a three-byte body, so the row's icon request
            // completes.
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[]{1, 2, 3});
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network reports Wi-Fi transport and internet access, so the page sees the
        // phone on Wi-Fi and online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        // The HUD's package is on the phone already, whole; the MCU's is fetched.
        CheckUpdateOtaUpdateData hud = update("hud", 3, base + "/hud.bin", "", "");
        // The path comes from OtaManager, so the pre-written file sits exactly where the layer
        // will look for the hud package.
        File hudPkg = OtaManager.getDownloadPkgFile(hud);
        hudPkg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(hudPkg)) {
            out.write("hud firmware".getBytes("UTF-8"));
        }
        // The row is rebuilt with the MD5 of the file just written, so the local package matches
        // its checksum; /hud.bin has no context on the server, which answers 404 for it.
        hud = update("hud", 3, base + "/hud.bin", MD5Utils.getFileMD5(hudPkg), "");
        // The mcu target file is named directly in the same folder; the test checks that it is
        // absent after the pause and whole after the resume.
        File mcuPkg = new File(hudPkg.getParentFile(), "mcu.7.pkg");
        // The MD5 of the full array is written as 32 lowercase hex digits, and %032x pads it with
        // leading zeros when the digest's top bits are zero.
        String mcuMd5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(firmware)));
        CheckUpdateOtaUpdateData mcu = update("mcu", 7, base + "/mcu.bin", mcuMd5, base + "/mcu.png");
        OtaManager.getInstance().getRemoteUpdateCache().add(hud);
        OtaManager.getInstance().getRemoteUpdateCache().add(mcu);

        CarLayers.host();
        LayerRouter.getInstance().showFragment(new OtaUpdateLayer());
        shadowOf(Looper.getMainLooper()).idle();
        View page = LayerRouter.getInstance().getTopFragment().getView();
        TextView downloadAll = page.findViewById(R.id.tv_right_text);
        ListView list = page.findViewById(R.id.lv_list);
        // One row per cache entry: hud at position 0, mcu at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(downloadAll.isEnabled());

        click(downloadAll);
        CheckUpdateOtaUpdateData hudRow = hud;
        CheckUpdateOtaUpdateData mcuRow = mcu;
        // Hud reaches 5 without any network fetch, while mcu stays at 3 because the server is
        // holding back the second half.
        CarLayers.waitFor(() -> hudRow.getStatus() == 5 && mcuRow.getStatus() == 3);
        // The download-all button stays disabled while a download runs.
        assertFalse(downloadAll.isEnabled());

        // A tap on the running download pauses it; "download all" may take it up again.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.view_download));
        // The stalled response is released only after the pause, so the first request cannot
        // finish the file before the pause takes effect.
        release.countDown();
        CarLayers.waitFor(() -> mcuRow.getStatus() == 4);
        assertTrue(downloadAll.isEnabled());
        // The paused download has not produced the final package file.
        assertFalse(mcuPkg.exists());

        // Another tap resumes it from where it stopped.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.view_download));
        // The resumed request carries a Range header, so the handler answers 206 from the stored
        // offset.
        CarLayers.waitFor(() -> mcuRow.getStatus() == 5);
        // Byte-for-byte equality shows the resumed bytes were joined at the right offset.
        assertArrayEquals(firmware, Files.readAllBytes(mcuPkg.toPath()));
        assertFalse(downloadAll.isEnabled());
        // Row 0 is the hud, whose state text must be the "downloaded" string.
        TextView state = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_state);
        assertEquals(page.getContext().getString(net.fennora.carman.common.R.string.ota_downloaded), state.getText().toString());
    }
}
