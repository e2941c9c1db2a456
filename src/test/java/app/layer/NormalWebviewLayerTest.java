/*
 * Robolectric tests that show NormalWebviewLayer through the shared LayerRouter and then call the
 * web view's installed WebViewClient directly with hand-built requests. Each test creates the host
 * with CarLayers.host(), passes the page address under the "url" key of a Bundle, and drains the
 * main looper so the layer's view exists. It then checks the shadow web view's last loaded URL and
 * which activity, if any, the application recorded as started. The Bluetooth case also links a
 * simulated head unit and expects the call to arrive there as a command rather than as a local
 * ACTION_CALL intent.
 */
package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import headunit.HeadUnit;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.mirror.CarLayers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerHost;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorHost;
import net.fennora.carman.common.base.mirror.BaseLayer;

/** The help pages' layer: it loads the page it is given; a tel: link calls from the phone, or from a car that calls over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class NormalWebviewLayerTest {

    @After
    public void tearDown() {
        // LayerRouter is a process-wide singleton, so without this release a layer shown by one
        // test would still be on top in the next.
        LayerRouter.getInstance().releaseAll();
    }

    /**
     * Only getUrl carries the test's input; the rest describe a main-frame GET with a user gesture
     * and no headers, as a tapped link in the page would look.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void helpPageLoadsAndATelLinkCallsFromThePhone() {
        // The returned activity's application is where granted permissions and started intents are
        // recorded for the assertions below.
        Activity activity = CarLayers.host();
        // CALL_PHONE is held before the link is tapped, so the tel: branch runs with the
        // permission already granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        Bundle args = new Bundle();
        args.putString("title", "Help");
        args.putString("url", "http://127.0.0.1/help");
        NormalWebviewLayer layer = new NormalWebviewLayer();
        LayerRouter.getInstance().showFragmentWithArgs(layer, args);
        // Draining the looper commits the layer's transaction; before that getView() has no web
        // view to find.
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = layer.getView().findViewById(R.id.normal_web_view);
        assertEquals("http://127.0.0.1/help", shadowOf(web).getLastLoadedUrl());
        // true means the client took the tel: link itself instead of letting the web view navigate
        // to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("tel:10086")));
        // getNextStartedActivity returns the oldest recorded start: here the call intent, carrying
        // the tel: URI unchanged.
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // Another link opens in the same page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("http://127.0.0.1/help/2"));
        // An ordinary http link is loaded into the same web view, so the last loaded URL moves
        // from .../help to .../help/2.
        assertEquals("http://127.0.0.1/help/2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aStatisticsLinkWithoutAQueryIsTakenAndThePageStays() {
        CarLayers.host();
        WebView web = openHelpPage();
        // The link is consumed (true), yet the last loaded URL is still the original page, so
        // nothing was navigated to.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("edriveneutral://addWebStatisticsInfo")));
        assertEquals("http://127.0.0.1/help", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withACarThatCallsOverBluetoothATelLinkCallsFromTheCar() throws Exception {
        // supportBTCall is set in the car's client info; the try block closes the simulated unit
        // however the test ends.
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"supportBTCall\":true}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.enable();
            // The adapter is on and the headset profile reports connected, so the phone side shows
            // a live Bluetooth link as well as the car's flag.
            shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
            Activity activity = CarLayers.host();
            WebView web = openHelpPage();
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("tel:10086")));
            // The call is expected on the car: the body of the command the unit waits for must
            // carry the number 10086.
            String callout = HeadUnit.body(car.awaitCommand(131200, 5000));
            assertTrue(callout, callout.contains("\"number\":\"10086\""));
            // No ACTION_CALL was started on the phone, so the call went only to the car.
            assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());
        } finally {
            // Releasing in finally frees the car connection even when an assertion above fails, so
            // it cannot leak into later tests.
            PxcManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).release();
        }
    }

    /** The web layer shown with the help page's address; its web view. */
    private static WebView openHelpPage() {
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1/help");
        NormalWebviewLayer layer = new NormalWebviewLayer();
        LayerRouter.getInstance().showFragmentWithArgs(layer, args);
        // Unlike the first test no "title" is passed; the page address is the only argument the
        // layer gets.
        shadowOf(Looper.getMainLooper()).idle();
        return layer.getView().findViewById(R.id.normal_web_view);
    }
}
