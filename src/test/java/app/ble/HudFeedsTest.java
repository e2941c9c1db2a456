/*
 * Robolectric tests play a HUD against the app's BLE code through HudGatt, a fake GATT peer.
 * connectHud registers the application, initialises HudBleManager and takes the IHudCallback out
 * of BleDispatcher by reflection. It reports a connected device with discovered services, then
 * answers the phone's first frame with a handshake. hudSends delivers a framed notification to
 * that callback and lets the main looper run. readFrame collects the phone's next written frame,
 * acknowledging each write. Each test calls connectHud first, then checks how one kind of HUD
 * message is answered or stored.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.carlink.HudGatt;
import headunit.HeadUnit;
import net.fennora.carman.sdk_communication.PxcManager;
import ble.BleDispatcher;
import app.location.LocationHelper;
import net.fennora.carman.HudBleManager;
import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.action.IHudAction;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.callback.IHudCallback;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.PhoneHotspotTest;
import android.net.wifi.WifiManager;
import net.fennora.carman.utils.SpUtil;

/**
 * The HUD as the BLE service reports it (BleDispatcher's callback): the bridges hand its GATT and
 * notifications to the HUD link's front, its queries are answered through BleDataController and
 * the fuel history that it sends is kept for the fuel history page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneHotspotTest.HotspotShadow.class)
public class HudFeedsTest {
    /**
     * The fake peer whose device, gatt and characteristic are handed to the BLE callback.
     */
    private HudGatt hud;
    /**
     * The dispatcher's own callback, so messages enter through the same code the BLE service
     * calls.
     */
    private IHudCallback service;

    /** The HUD connects through the BLE service and the phone tells it its id; the HUD answers the handshake. */
    private void connectHud() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        hud = new HudGatt("00:11:22:33:44:77");
        // the SDK's start (EcManager.initSdk) initialises the HUD link's front
        HudBleManager.getInstance().init(RuntimeEnvironment.getApplication(), message -> { }, "http://127.0.0.1:9", "http://127.0.0.1:9");
        // The field is private, so reflection is needed to reach it.
        Field field = BleDispatcher.class.getDeclaredField("hudCallback");
        field.setAccessible(true);
        service = (IHudCallback) field.get(BleDispatcher.getInstance());

        IDevice device = new IDevice(IDevice.DeviceType.NONE, hud.device, "HUD", hud.device.getAddress(), HudGatt.SERVICE, new byte[0]);
        service.onDeviceConnected(device, hud.device);
        // The static gatt is set to the fake's before discovery, so the phone's writes land in the
        // fake.
        BleService.bluetoothGatt = hud.gatt;
        service.onServicesDiscovered(device, hud.characteristic, false);
        // Advancing the clock one second lets the phone's first frame go out; the command byte at
        // index 1 must be 0x30.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertEquals(0x30, readFrame()[1]);
        // The handshake payload is 74 little-endian bytes: an int 7, 64 zero bytes, an int 0 and
        // two zero bytes (4 + 64 + 4 + 1 + 1 = 74).
        ByteBuffer handshake = ByteBuffer.allocate(74).order(ByteOrder.LITTLE_ENDIAN);
        handshake.putInt(7).put(new byte[64]).putInt(0).put((byte) 0).put((byte) 0);
        // Command 0x59 carries the handshake back to the phone.
        hudSends(0x59, handshake.array());
    }

    @Test
    public void theHudsQueriesAreAnsweredAndItsFuelHistoryKept() throws Exception {
        connectHud();

        // A location is set for the reply to command 87; the reply frame carries command 0x57,
        // which is 87.
        LocationHelper.latitude = 59.9;
        LocationHelper.longitude = 10.75;
        hudSends(87, new byte[0]);
        assertEquals(0x57, readFrame()[1]);

        // a history whose last day is not today is not kept; with today's record it is, older days included
        hudSends(53, "[{\"date\":\"2020-01-02\",\"oilConsume\":40}]".getBytes(StandardCharsets.UTF_8));
        // The history whose only day is 2020-01-02 is dropped, so the stored value stays empty.
        assertEquals("", SpUtil.getString(RuntimeEnvironment.getApplication(), "sp_consume_oil_history", ""));
        // Today's date in the same yyyy-MM-dd form the payload uses.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        hudSends(53, ("[{\"date\":\"" + today + "\",\"oilConsume\":42}]").getBytes(StandardCharsets.UTF_8));
        String kept = SpUtil.getString(RuntimeEnvironment.getApplication(), "sp_consume_oil_history", "");
        // Both days are kept; the assertion message prints what was stored.
        assertTrue(kept, kept.contains(today) && kept.contains("2020-01-02"));
    }

    @Test
    public void theHudAskingForThePhonesHotspotGetsItsNameAndPassword() throws Exception {
        connectHud();
        // Wi-Fi is switched on; the hotspot name and password come from the HotspotShadow named in
        // @Config.
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(true);
        // Command 80 with status 2 asks for the phone's hotspot.
        hudSends(80, "{\"status\":2}".getBytes(StandardCharsets.UTF_8));
        String sent = "";
        // Up to five frames are read, since other frames may come before the hotspot answer.
        for (int i = 0; i < 5 && !sent.contains("AndroidShare_4711"); i++) {
            sent = new String(readFrame(), StandardCharsets.UTF_8);
        }
        assertTrue(sent, sent.contains("\"ssid\":\"AndroidShare_4711\"") && sent.contains("\"pwd\":\"s3cret-pass\"")
                && sent.contains("\"auth\":\"WPA2\""));
    }

    @Test
    public void aRebuildAsksTheHudAndTheCarsNetworkThatTheHudReportsIsJoined() throws Exception {
        connectHud();
        // the connect page's refresh (ConnectingLayer) rebuilds the network through the HUD
        BleDispatcher.getInstance().refreshBleNet();
        // Up to five more frames are read until one carries command 80, skipping other traffic.
        byte[] request = readFrame();
        for (int i = 0; i < 5 && request[1] != 80; i++) {
            request = readFrame();
        }
        assertEquals("the build-net request", 80, request[1]);

        // the HUD reports the car's network: the phone verifies with the car there (10930) and the car connects
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.answerVerify(InetAddress.getLoopbackAddress());
            hudSends(83, "{\"cnt\":1,\"data\":[{\"name\":\"wlan0\",\"ip\":\"127.0.0.1\",\"mask\":\"255.0.0.0\"}]}".getBytes(StandardCharsets.UTF_8));
            PxcManager pxc = PxcManager.getInstance(RuntimeEnvironment.getApplication());
            // Polls up to 50 times at 100 ms, about 5 s, for the car connector to obtain the
            // client info.
            for (int i = 0; i < 50 && pxc.getCarConnector().getClientInfo() == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(pxc.getCarConnector().getClientInfo());
        } finally {
            // Released in finally, so the shared connection does not reach other tests.
            PxcManager.getInstance(RuntimeEnvironment.getApplication()).release();
        }
    }

    @Test
    public void theCompatibleHudGetsTimeAndAltitudeBurstsThenTheirTimers() throws Exception {
        connectHud();
        // The controller is reset first, so timers from earlier work add no packets.
        BleDataController.getInstance().reset();
        // the BLE service reports the compatible HUD (...ffd1) as connected; its time packets go out through it
        IDevice compatible = new IDevice(IDevice.DeviceType.NONE, hud.device, "HUD", hud.device.getAddress(), HudGatt.DATA, new byte[0]);
        List<byte[]> timePackets = new ArrayList<>();
        Field action = BleDispatcher.class.getDeclaredField("hudAction");
        action.setAccessible(true);
        // A proxy replaces the dispatcher's hudAction: sendHudInfo calls are recorded,
        // getConnectedDevice returns the compatible device and every other method returns null.
        action.set(BleDispatcher.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IHudAction.class}, (p, m, a) -> {
            if (m.getName().equals("sendHudInfo")) {
                timePackets.add((byte[]) a[0]);
            }
            return m.getName().equals("getConnectedDevice") ? compatible : null;
        }));
        try {
            hudSends(1, new byte[0]);
            // Five seconds of looper time let the burst of three time packets finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("the three-shot time burst", 3, timePackets.size());
            assertEquals(1, timePackets.get(0)[1]);
            // 183300 ms is 183.3 s, one interval of the repeating timer, so exactly one more
            // packet arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(183300));
            assertEquals("then every 183.3 s", 4, timePackets.size());

            LocationHelper.altitude = 100;
            hudSends(7, new byte[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The altitude burst goes out over the fake's characteristic, not through the proxy:
            // three frames, each with command 7.
            for (int i = 0; i < 3; i++) {
                assertEquals("the three-shot altitude burst", 7, readFrame()[1]);
            }
            // Nothing else is waiting after the three.
            assertTrue(hud.written.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            // After ten more minutes the next altitude frame carries 100 at index 3.
            assertEquals("then every 10 min", 100, readFrame()[3]);
        } finally {
            // Resetting and unsetting in finally keeps the timers and the proxy out of other
            // tests.
            BleDataController.getInstance().reset();
            action.set(BleDispatcher.getInstance(), null);
        }
    }

    private void hudSends(int command, byte[] payload) throws Exception {
        // HudGatt.frame wraps the command and payload in the frame layout the phone reads.
        byte[] bytes = HudGatt.frame(command, payload);
        service.onCharacteristicChanged(hud.characteristic, bytes, 0, false);
        // The 200 ms sleep gives work started by the callback time to run before the main looper
        // is idled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A whole frame of the phone's writes; the service reports each write done. */
    private byte[] readFrame() throws Exception {
        // The runnable reports each write done, so the phone goes on writing until the frame is
        // whole.
        return hud.readFrame(() -> {
            try {
                service.onCharacteristicWrite(hud.characteristic);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        });
    }
}
