/*
 * Tests the phone's side of the car link over loopback. setUp starts PxcManager's listener, and
 * most tests connect a HeadUnit client on PHONE_PORT with JSON client info from clientInfo, then
 * check the car's replies and the managers' state. The tests cover flavor acceptance and refusal,
 * the foreground service on a first link, a licence server's refusal, connecting back through
 * MdnsClient with refused addresses, OTA FTP credentials, Bluetooth pairing waits, split-mirror
 * support, the encrypted link, page switching and a Bluetooth audio request. tearDown closes the
 * car, releases the listener and clears the server property, so each test starts from a fresh
 * link.
 */
package net.fennora.carman.sdk_communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import app.applist.LauncherApps;
import app.launcher.AppUtils;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.MediaProjectService;
import org.robolectric.Robolectric;
import headunit.HeadUnit;
import licenseserver.LicenseServer;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.base.mirror.MirrorBasePresentation;
import net.fennora.carman.common.bluetoothpair.BluetoothPairManager;
import net.fennora.carman.common.ftp.FtpManager;
import net.fennora.carman.common.ftp.StandOtaManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.SystemNotifyManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.net.NetworkCapabilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The car link: the head unit's stand-in connects to PxcManager's listener; its client info
 * passes or fails the flavor whitelist; a phone command reaches the car; the licence check ends at
 * the refusing licence server.
 */
@RunWith(RobolectricTestRunner.class)
public class CarLinkTest {
    /**
     * Started in setUp and released in tearDown.
     */
    private PxcManager pxc;
    /**
     * Set by each test that connects; a test that replaces it must close the old one first, as the
     * split-mirror test does.
     */
    private HeadUnit car;

    /**
     * Only the flavor varies; this info declares no supportFunction, which matters to the
     * split-mirror test.
     */
    private static String clientInfo(int flavor) {
        return "{\"flavor\":" + flavor + ",\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}";
    }

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        pxc = PxcManager.getInstance(RuntimeEnvironment.getApplication());
        // The test fails at setup if the listener could not start.
        assertEquals(true, pxc.startListener(true, null).success);
    }

    @After
    public void tearDown() throws Exception {
        // car stays null in tests that never connect, such as the pairing time-out.
        if (car != null) car.close();
        pxc.release();
        System.clearProperty(Config.SERVER_PROPERTY);
    }

    @Test
    public void acceptedCarIsTheCarConnectorsClient() throws Exception {
        car = new HeadUnit(clientInfo(0x33)); // the flavor of this app's id
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        // An accepted client info is answered with its own command plus one, the same plus-one
        // pattern as 67520 and 67521 further down.
        assertEquals(HeadUnit.CLIENT_INFO + 1, car.clientInfoReply.getCmd());
        assertNotNull(pxc.getCarConnector().getClientInfo());
        pxc.getCarConnector().switchEc2Front("test");
        // The command sent by switchEc2Front must reach the car within 5000 ms.
        assertNotNull(car.awaitCommand(0x201D0, 5000));
    }

    @Test
    public void theFirstCarLinkPutsTheAppInTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        SystemNotifyManager.getInstance().destroy(); // not yet bound, as at the app's start
        shadowOf(Looper.getMainLooper()).idle();
        // the host hands back the keep-alive service when the link binds it
        PXCKeepAliveService service = Robolectric.buildService(PXCKeepAliveService.class).create().get();
        Intent bind = new Intent(app, PXCKeepAliveService.class);
        // Binding an intent for this service now hands back the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        car = new HeadUnit(clientInfo(0x33));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        // Polls up to 50 times 100 ms, about five seconds, idling the main looper each round so
        // work the link posts there can run.
        for (int i = 0; i < 50 && shadowOf(service).getLastForegroundNotification() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Unbinds again so later tests start from the same unbound state.
        SystemNotifyManager.getInstance().destroy();
    }

    @Test
    public void carOfAnotherAppsFlavorIsRefused() throws Exception {
        car = new HeadUnit(clientInfo(0x34));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        // The refused car gets a different reply code, and no client info is kept.
        assertEquals(0x80000020, car.clientInfoReply.getCmd());
        assertNull(pxc.getCarConnector().getClientInfo());
    }

    @Test
    public void licenceCheckReportsTheServersRefusal() throws Exception {
        // the phone is online
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Gives the active network the internet capability, so the phone counts as online for the
        // licence check.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        try (LicenseServer server = new LicenseServer()) {
            // Points the app at the local licence server for this test; tearDown clears the
            // property.
            System.setProperty(Config.SERVER_PROPERTY, server.url());
            car = new HeadUnit(clientInfo(Integer.MIN_VALUE));
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            // the licence is checked while the car's test link is up
            try (HeadUnit testLink = new HeadUnit(null)) {
                testLink.connectTestLink("127.0.0.1", HeadUnit.PHONE_PORT);
                // The request travels on the test link, while the refusal is awaited on the main
                // car link for up to 10 seconds.
                testLink.request(66480, "{\"channel\":\"c\",\"uuid\":\"u\",\"password\":\"p\",\"client_set\":\"s\"}");
                // ClientSetResult (0x20180) carries the refusal back to the car
                assertNotNull(car.awaitCommand(0x20180, 10000));
            }
        }
    }

    @Test
    public void aCarThatAnswersTheVerifyConnectsBackAndARefusedAddressIsSkipped() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        car = new HeadUnit(clientInfo(0x33));
        // The car answers the verify on loopback, which is what lets the phone connect back to it.
        car.answerVerify(loopback);
        MdnsClient mdns = MdnsClient.getInstance();
        mdns.addRefuseIp("127.0.0.1");
        assertFalse(mdns.tryConnectAddress(loopback, HeadUnit.VERIFY_PORT, null));
        mdns.clearRefuseIps();
        // After the list is cleared the same attempt succeeds, and the car's client info then
        // arrives through the listener, polled for up to about five seconds.
        assertTrue(mdns.tryConnectAddress(loopback, HeadUnit.VERIFY_PORT, null));
        for (int i = 0; i < 50 && pxc.getCarConnector().getClientInfo() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(pxc.getCarConnector().getClientInfo());
    }

    @Test
    public void theCarsOtaCredentialsOpenAnFtpServerForTheCar() throws Exception {
        car = new HeadUnit(clientInfo(0x33));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        // (the car's OtaCredentialCommand carries the password sealed with the hidden key)
        StandOtaManager.getInstance().startOtaFtpServer("car", "secret", 11032, 11031);
        try {
            // The car must get command 131712 with "isOk":true in its body within 10 seconds.
            assertTrue(HeadUnit.body(car.awaitCommand(131712, 10000)).contains("\"isOk\":true"));
            // The wrong password is answered 530 (not logged in) and the right one 230 (logged
            // in), following FTP reply codes.
            assertEquals(Arrays.asList("530", "230"), ftpLogins("wrong", "secret"));
        } finally {
            FtpManager.getInstance().stopServer();
        }
    }

    @Test
    public void theCarsSecondOtaCredentialsReplaceTheFirstBeforeItsServerIsUp() throws Exception {
        car = new HeadUnit(clientInfo(0x33));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        StandOtaManager.getInstance().startOtaFtpServer("car", "first", 11032, 11031);
        // A second start before the server is up replaces the credentials, so only "secret" is
        // tried and it logs in.
        StandOtaManager.getInstance().startOtaFtpServer("car", "secret", 11032, 11031);
        try {
            assertTrue(HeadUnit.body(car.awaitCommand(131712, 10000)).contains("\"isOk\":true"));
            assertEquals(Collections.singletonList("230"), ftpLogins("secret"));
        } finally {
            FtpManager.getInstance().stopServer();
        }
    }

    @Test
    public void whatWaitsForBluetoothPairingRunsWhenTheCarReportsItsBluetoothLink() throws Exception {
        car = new HeadUnit(clientInfo(0x33));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        BluetoothPairManager pairing = BluetoothPairManager.getInstance();
        // Pairing is started first, so the runnable below is held instead of run.
        pairing.startPairing();
        AtomicBoolean ran = new AtomicBoolean();
        pairing.runAfterPairing(() -> ran.set(true));
        // The car's first request only records the Bluetooth name; the held runnable must still be
        // waiting.
        car.request(66560, "{\"name\":\"car-bt\",\"address\":\"00:11:22:33:44:55\",\"pin\":\"0000\"}");
        assertEquals("car-bt", pairing.getBlueToothName());
        assertFalse(ran.get());
        // The car's report of its Bluetooth link runs the held runnable and ends pairing.
        car.request(66448, "{\"carBtName\":\"car-bt\",\"carBtMac\":\"00:11:22:33:44:55\"}");
        assertTrue(ran.get());
        assertFalse(pairing.isPairing());
    }

    @Test
    public void whatWaitsForBluetoothPairingRunsWhenThePairingTimesOut() throws Exception {
        BluetoothPairManager pairing = BluetoothPairManager.getInstance();
        pairing.startPairing();
        AtomicBoolean ran = new AtomicBoolean();
        pairing.runAfterPairing(() -> ran.set(true));
        // 31 seconds on the shadow clock take pairing past its time-out; the runnable then runs on
        // its own, polled for up to about five seconds of wall time.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(31));
        for (int i = 0; i < 50 && !ran.get(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ran.get());
        assertFalse(pairing.isPairing());
    }

    @Test
    public void splitMirrorNeedsACarThatOverlaysAndAWidePicture() throws Exception {
        // This client info sets supportFunction 32768, the bit 1 << 15, and flavor 51, the same
        // value as 0x33.
        car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"supportFunction\":32768}");
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        SplitMirrorManager split = (SplitMirrorManager) SplitMirrorManager.getInstance();
        // 1920 by 720 is a ratio of about 2.67 and counts as wide; 1280 by 800 is 1.6 and does
        // not.
        split.setRvSize(1920, 720);
        assertTrue(split.isSplitMirrorSupported());
        split.setRvSize(1280, 800);
        assertFalse(split.isSplitMirrorSupported());
        // The first car is closed before a second connects, and tearDown closes the second.
        car.close();
        car = new HeadUnit(clientInfo(0x33));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        split.setRvSize(1920, 720);
        // Without supportFunction, even the wide picture is not enough.
        assertFalse(split.isSplitMirrorSupported());
    }

    @Test
    public void theEncryptedLinkStaysClosedWithoutTheHiddenKeystore() throws Exception {
        car = new HeadUnit(clientInfo(0x33));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        // the car's session init: the phone answers, then turns the link to TLS, whose PKCS12 store
        // (R.raw.service_tsl and its password) the first commit hides
        assertEquals(67521, car.request(67520, (byte[]) null).getCmd());
        // Then waits up to about five seconds until the listener has stopped and connectStatus is
        // back to 0.
        for (int i = 0; i < 50 && (pxc.isListening() || PxcManager.connectStatus != 0); i++) {
            Thread.sleep(100);
        }
        assertFalse(pxc.isListening());
        assertEquals(0, PxcManager.connectStatus);
    }

    @Test
    public void theCarsSwitchToThePhoneScreenIsAnsweredWithThePageStatus() throws Exception {
        car = new HeadUnit(clientInfo(0x33));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        // send does not wait for a reply, so the answer is collected by polling below.
        car.send(66544, "{\"type\":101}");
        CmdPacket status = null;
        // Each round idles the main looper so the switch can be handled, then waits 100 ms for
        // command 132096, for up to 50 rounds.
        for (int i = 0; i < 50 && status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            status = car.awaitCommand(132096, 100);
        }
        assertTrue(HeadUnit.body(status).contains("\"page\":101"));
        // no picture of the phone reaches the car yet: the page waits for it
        assertEquals(101, MirrorBasePresentation.getLaunchPage());
    }

    /** A page of the app (HomeActivity's base). */
    public static class Page extends BaseActivity {
        @Override
        public int getContainerId() {
            return android.R.id.content;
        }
    }

    @Test
    public void openingAnAppWhileLinkedAsksTheCarToTakeThePhonesBluetoothAudio() throws Exception {
        car = new HeadUnit(clientInfo(0x33));
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth on and A2DP connected is the state in which opening an app asks the car to
        // take the audio.
        adapter.enable();
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        LauncherApps.install(RuntimeEnvironment.getApplication(), "com.example.maps", "Maps");
        // the phone's screen is on the car; a car home card opens the app (MirrorAppCard, ThirdAppCard)
        MediaProjectService.getInstance().setMirror(true);
        AppUtils.openApp(Robolectric.buildActivity(Page.class).setup().get(), "com.example.maps");
        // The request must reach the car as command 0x200C0 within 5000 ms.
        assertNotNull(car.awaitCommand(0x200C0, 5000));
        MediaProjectService.getInstance().setMirror(false);
    }

    /** Logs in to the car's FTP server as "car" with each password in turn; the server's answer code to each. */
    private static List<String> ftpLogins(String... passwords) throws IOException {
        try (Socket ftp = new Socket("127.0.0.1", 11031)) {
            // A five-second read time-out makes a silent server fail the test with an exception
            // instead of hanging it.
            ftp.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(ftp.getInputStream()));
            Writer out = new OutputStreamWriter(ftp.getOutputStream());
            assertTrue(in.readLine().startsWith("220"));
            List<String> answers = new ArrayList<>();
            for (String password : passwords) {
                out.write("USER car\r\nPASS " + password + "\r\n");
                out.flush();
                assertTrue(in.readLine().startsWith("331"));
                answers.add(in.readLine().substring(0, 3));
            }
            return answers;
        }
    }
}
