package app.layer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import app.socks.Socks5Manager;
import headunit.HeadUnit;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ecsocksserver.SocksService;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.mirror.MirrorSettingCard;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.SpUtil;
import settings.SettingsStore;

/** The connection settings (the settings page's row, from the car home's settings card): the encoding choice, and the phone's net share for the car, a SOCKS5 proxy. */
@RunWith(RobolectricTestRunner.class)
public class ConnectSettingsTest {
    /**
     * Set by openWithNetShare and closed in tearDown, so a test that fails midway still frees the
     * car link.
     */
    private HeadUnit car;

    @After
    public void tearDown() throws Exception {
        LayerRouter.getInstance().releaseAll();
        // Stopping the proxy frees port 1080 before the next test tries to start it.
        Socks5Manager.getInstance().stopSocksServer();
        if (car != null) car.close();
        PxcManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    private static void click(View view) {
        // Each click advances the clock a second first, then drains the looper, so the click is
        // handled and its layer is shown before the next line.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsCardLeadsToTheEncodingChoiceWhichIsKept() {
        Activity host = CarLayers.host();
        click(new MirrorSettingCard(host));
        click(LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.item_conn));
        View settings = LayerRouter.getInstance().getTopFragment().getView();
        // Nothing paired yet: no row to clear the pairing.
        assertEquals(View.GONE, settings.findViewById(R.id.item_clear_pari).getVisibility());

        click(settings.findViewById(R.id.item_codec_type));
        View codec = ((CodecLayer) LayerRouter.getInstance().getTopFragment()).getView();
        // The current mode is read first and the other option tapped, so the test flips the
        // setting whichever way it started.
        boolean hard = SpUtil.isHardCoded(host);
        click(codec.findViewById(hard ? R.id.item_codec_soft : R.id.item_codec_hard));
        assertEquals(!hard, SpUtil.isHardCoded(host));
        // Only the chosen row's switch has a drawable; the other is cleared.
        assertNotNull(((ImageView) codec.findViewById(hard ? R.id.switch_codec_soft : R.id.switch_codec_hard)).getDrawable());
        assertNull(((ImageView) codec.findViewById(hard ? R.id.switch_codec_hard : R.id.switch_codec_soft)).getDrawable());
    }

    /** A car linked from 127.0.0.1, the net share saved on, the connection settings open: the proxy is up. */
    private Application openWithNetShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The listener must be up before the car connects, or the connection has nowhere to
        // arrive.
        PxcManager.getInstance(app).startListener(true, null);
        car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}");
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        Intent bind = new Intent(app, SocksService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(SocksService.class).create().get().onBind(bind));
        // Saved before the layer opens, so it starts the proxy on show without a tap.
        SettingsStore.getInstance(app).saveBoolean(app, "key_net_share", true);

        CarLayers.host();
        LayerRouter.getInstance().showFragment(new ConnectSettingsLayer());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Socks5Manager.getInstance().isConnected());
        return app;
    }

    @Test
    public void aSavedNetShareStartsTheProxyThatLeadsToTheNetAndUntickingItStopsTheProxy() throws Exception {
        Application app = openWithNetShare();

        // Port 0 picks a free port; backlog 1 on loopback serves the single visitor.
        try (ServerSocket site = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket visitor = site.accept(); OutputStream out = visitor.getOutputStream()) {
                    // The site writes "hello" and closes, so readAllBytes on the relayed socket
                    // ends.
                    out.write("hello".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }).start();
            try (Socket car = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1080)))) {
                car.connect(new InetSocketAddress("127.0.0.1", site.getLocalPort()), 5000);
                InputStream in = car.getInputStream();
                assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        // Unticking the switch must both stop the proxy and store the setting as off.
        click(LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.switch_setting_net_share));
        assertFalse(Socks5Manager.getInstance().isConnected());
        assertFalse(SettingsStore.getInstance(app).isEnabled(app, "key_net_share"));
        try (Socket car = new Socket()) {
            car.connect(new InetSocketAddress("127.0.0.1", 1080), 1000);
            // Reaching this line means the port still accepted; the AssertionError is not a
            // ConnectException, so it escapes the catch.
            throw new AssertionError("the proxy still listens");
        } catch (java.net.ConnectException expected) {
        }
    }

    @Test
    public void withoutAPasswordOnlyTheLinkedCarMayUseTheProxy() throws Exception {
        openWithNetShare();
        try (ServerSocket site = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
             Socket stranger = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1080)))) {
            stranger.bind(new InetSocketAddress("127.0.0.2", 0));
            stranger.connect(new InetSocketAddress("127.0.0.1", site.getLocalPort()), 5000);
            // An AssertionError is not a SocketException, so a relayed connection fails the test.
            throw new AssertionError("a host other than the car relayed through the proxy");
        } catch (java.net.SocketException expected) {
        }
    }

    @Test
    public void untickingTheNetShareEndsTheCarsOpenConnections() throws Exception {
        openWithNetShare();
        try (ServerSocket site = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
             Socket car = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1080)))) {
            car.connect(new InetSocketAddress("127.0.0.1", site.getLocalPort()), 5000);
            try (Socket visitor = site.accept()) {
                click(LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.switch_setting_net_share));
                // A five-second timeout keeps the read from hanging; -1 is end of stream, which
                // shows the proxy closed the car's open connection.
                car.setSoTimeout(5000);
                assertEquals(-1, car.getInputStream().read());
            }
        }
    }
}
