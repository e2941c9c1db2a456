/*
 * Runs the dash cam flow end to end over loopback. A simulated head unit connects to the phone
 * listener and a simulated dash cam holds one 3000-byte clip. A click on the home card then opens
 * the dash cam web page as the top layer. The test fetches that page's HTML itself and hands its
 * first data-message value to the jsToAndroid bridge, as the page would. It then waits until the
 * repository lists one completed download. tearDown releases the layers and the PxcManager
 * singleton, so the next test starts without its listener.
 */
package jaldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.recorder.RecorderRepository;
import dashcam.DashCam;
import headunit.HeadUnit;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;
import net.fennora.carman.jaldaNo.presenter.WebViewJavaScriptInterface;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.motofun.view.JaldaNoCard;
import recorder.JaldaNoDownloadManager;

/** The dash cam: its home card opens its page from the linked car, and a clip picked there is downloaded. */
@RunWith(RobolectricTestRunner.class)
public class JaldaNoLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
        PxcManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void aClipPickedOnTheDashCamsPageIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        ShadowStatFs.registerStats(JaldaNoDownloadManager.getSavePath(), 1 << 20, 1 << 20, 1 << 20); // 4 GB free
        Activity home = CarLayers.host();
        // The listener is started before the head unit connects to PHONE_PORT, so that connection
        // has something to reach.
        PxcManager.getInstance(app).startListener(true, null);
        // Try-with-resources closes the head unit and the dash cam even when an assertion fails
        // inside.
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}");
             DashCam cam = new DashCam()) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            cam.record("front_0001.mp4", new byte[3000]);
            // Idling lets the connection and the recorded clip's events reach the main thread
            // before the card is clicked.
            idle();
            new JaldaNoCard(home).findViewById(net.fennora.motofun.R.id.view_card_bg).performClick();
            idle();
            WebView page = LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.web_view_layout);

            // the page (which runs no script here) lists the clip; picking it posts its message to the page's bridge
            String html;
            // Reads the HTML served at the URL the WebView was last told to load, so the test sees
            // the same clip list the page would show.
            try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Takes the first single-quoted data-message attribute; its text is passed to
            // postMessage unchanged.
            Matcher pick = Pattern.compile("data-message='([^']*)'").matcher(html);
            assertTrue(pick.find());
            ((WebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("jsToAndroid")).postMessage(pick.group(1));
            // The download completes outside the main looper's idling here, so the test polls the
            // repository until exactly one completed record appears.
            CarLayers.waitFor(() -> RecorderRepository.getInstance().getAllComplete(app).size() == 1);

            JaldaNoDownInfo clip = (JaldaNoDownInfo) RecorderRepository.getInstance().getAllComplete(app).get(0);
            assertEquals("front_0001.mp4", clip.getFileName());
            // The completed record must carry the clip's name and all 3000 bytes recorded on the
            // cam.
            assertEquals(3000, clip.getTotalBytes());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
