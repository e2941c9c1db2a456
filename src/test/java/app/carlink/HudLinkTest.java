/*
 * Each test plays a HUD against HudProtocolWriter over a shadowed GATT characteristic. Setup binds
 * the writer to a fresh HudGatt, with Recorder as its listener. Phone-to-HUD traffic is read with
 * readFrame, which acknowledges each written chunk by calling requestData. HUD-to-phone traffic is
 * placed in the characteristic's value and handed to setNotification as if notified. Every
 * listener call becomes a string in events, and waitForEvents polls for it while idling the main
 * looper. Timed steps, such as the phone info after a second and the handshake timeout, are driven
 * by advancing ShadowSystemClock.
 */
package app.carlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.fennora.carman.hud.protocol.bean.AppMessageConfig;
import net.fennora.carman.hud.protocol.bean.EC_BTP_P2C_EXTEND_CLIENT_INFO;
import net.fennora.carman.hud.protocol.bean.NaviInfo;
import net.fennora.carman.hud.protocol.bean.WeatherInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import app.callback.HudProtocolListener;

/**
 * The HUD link through Robolectric's GATT shadow: the test plays the HUD, reading the frames that
 * the phone writes and answering with its own.
 */
@RunWith(RobolectricTestRunner.class)
public class HudLinkTest {
    /**
     * Listener calls may come from another thread, so the list is synchronized. Each entry is the
     * callback's name and arguments as Recorder writes them.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private HudProtocolWriter writer;
    private HudGatt hud;
    private BluetoothGattCharacteristic characteristic;

    @Before
    public void connect() {
        hud = new HudGatt("00:11:22:33:44:55");
        characteristic = hud.characteristic;

        // Both URLs point at port 9 on the loopback address.
        writer = new HudProtocolWriter(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9", "http://127.0.0.1:9");
        writer.setReceiveCallback(new Recorder());
        writer.connect(hud.device, Collections.singletonList(HudGatt.SERVICE), null);
        // Binding happens after connect, so the writer has the gatt and characteristic before the
        // clock is advanced in any test.
        writer.bindGatt(hud.gatt, characteristic, false);
    }

    @Test
    public void handshakeThenFeedsAndQueries() throws Exception {
        // After a second the phone tells the HUD its id.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // The phone info frame is written after the one-second advance; byte 1 of a frame is its
        // command, here 0x30.
        byte[] phoneInfo = readFrame();
        assertEquals(0x30, phoneInfo[1]);
        assertTrue(payloadText(phoneInfo).contains("phoneID"));

        // The HUD answers with the inner handshake that asks for no licence check.
        ByteBuffer inner = ByteBuffer.allocate(74).order(ByteOrder.LITTLE_ENDIAN);
        // 74 bytes in little-endian order: a 4-byte int of 7, two 32-byte zero-padded text fields,
        // a 4-byte int of 0 and two single bytes, since 4 + 32 + 32 + 4 + 1 + 1 = 74.
        inner.putInt(7).put(HudGatt.pad("hud-uuid", 32)).put(HudGatt.pad("", 32)).putInt(0).put((byte) 0).put((byte) 0);
        hudSends(0x59, inner.array());
        // The first event is the handshake callback, and the serial it was given starts with "{".
        assertTrue(events.toString(), events.get(0).startsWith("handshake {"));

        // The handshake cancels the 6 s timeout.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        shadowOf(Looper.getMainLooper()).idle();
        // Seven seconds is past the timeout, yet only the handshake event is recorded, so no
        // "handshake null" followed as in silentHudTimesOutAsAnOlderDevice.
        assertEquals(1, events.size());

        WeatherInfo weather = new WeatherInfo();
        weather.setName("Oslo");
        weather.setTemperature(-5);
        writer.writeWeatherInfo(characteristic, weather);
        byte[] weatherFrame = readFrame();
        assertEquals(0x02, weatherFrame[1]);
        // The first payload byte is 4, and byte 3 + 1 + 4 + 3 = 11 holds the temperature −5 as a
        // signed byte, 0xFB.
        assertEquals(4, weatherFrame[3]);
        assertEquals((byte) 0xFB, weatherFrame[3 + 1 + 4 + 3]);

        NaviInfo navi = new NaviInfo();
        navi.setCrossCode(3);
        navi.setCrossDestDis(250);
        navi.setRoadName("Ring 3");
        writer.writeNaviInfo(characteristic, navi);
        byte[] naviFrame = readFrame();
        assertEquals(0x14, naviFrame[1]);
        // The cross code 3 is the first payload byte, and the distance 250 follows as a four-byte
        // little-endian int at bytes 5 to 8.
        assertEquals(3, naviFrame[4]);
        assertArrayEquals(new byte[]{(byte) 250, 0, 0, 0}, java.util.Arrays.copyOfRange(naviFrame, 5, 9));

        // The HUD's queries and the navigation capabilities reach the listener.
        hudSends(1, new byte[0]);
        hudSends(7, new byte[0]);
        // In this payload 0x50 is 80, which shows up as the second number of the naviHud event
        // below.
        hudSends(20, new byte[]{1, 0x50, 0, 1, 0});
        hudSends(53, "[{\"oilConsume\":5,\"date\":\"2024-01-01\"}]".getBytes(StandardCharsets.UTF_8));
        // Events 1 to 4 follow the send order: 1 is syncTime, 7 is altitude, 20 is naviHud and 53
        // hands the JSON on as oil history.
        assertEquals("syncTime", events.get(1));
        assertEquals("altitude", events.get(2));
        assertEquals("naviHud true 80 1", events.get(3));
        assertTrue(events.get(4).startsWith("oil [{"));

        // Function bit 0 adds the destination to navigation info, as the old layout carries it.
        writer.writeNaviInfo(characteristic, navi);
        assertEquals(0x14, readFrame()[1]);
    }

    @Test
    public void silentHudTimesOutAsAnOlderDevice() throws Exception {
        // The second-long wait makes the phone write its info frame, which is read so that the
        // write is acknowledged.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        readFrame();
        // 1000 + 5100 = 6100 ms passes the 6 s handshake timeout without any answer from the HUD.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5100));
        waitForEvents(2);
        // On timeout the listener gets a null serial, then a naviHud event with fixed values.
        assertEquals("handshake null", events.get(0));
        assertEquals("naviHud true 53 0", events.get(1));
    }

    @Test
    public void readerDropsFramesWithABadChecksum() throws Exception {
        byte[] frame = HudPacket.create((byte) 7, new byte[0]).getBytes();
        // The second-to-last byte is the checksum; flipping its low bit makes the frame fail the
        // check.
        frame[frame.length - 2] ^= 1;
        characteristic.setValue(frame);
        writer.setNotification(characteristic, false);
        // Sleeping and idling gives the reader time to deliver; with no event after that, the
        // frame was dropped.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        // Split across notifications, a frame is put together again.
        byte[] good = HudPacket.create((byte) 7, new byte[0]).getBytes();
        // The frame is cut after its second byte, so the reader has to hold the partial start
        // until the rest arrives.
        characteristic.setValue(java.util.Arrays.copyOfRange(good, 0, 2));
        writer.setNotification(characteristic, false);
        characteristic.setValue(java.util.Arrays.copyOfRange(good, 2, good.length));
        writer.setNotification(characteristic, false);
        waitForEvents(1);
        assertEquals("altitude", events.get(0));
    }

    @Test
    public void readerKeepsTheStartOfTheNextFrameThatANotificationCarries() throws Exception {
        byte[] first = HudPacket.create((byte) 7, new byte[0]).getBytes();
        byte[] second = HudPacket.create((byte) 1, new byte[0]).getBytes();
        // One notification carries the whole first frame plus the first two bytes of the second;
        // the remainder follows in the next.
        byte[] chunk = java.util.Arrays.copyOf(first, first.length + 2);
        System.arraycopy(second, 0, chunk, first.length, 2);
        characteristic.setValue(chunk);
        writer.setNotification(characteristic, false);
        characteristic.setValue(java.util.Arrays.copyOfRange(second, 2, second.length));
        writer.setNotification(characteristic, false);
        waitForEvents(2);
        // Both frames arrive whole and in order: command 7 gives altitude, then command 1 gives
        // syncTime.
        assertEquals("[altitude, syncTime]", events.toString());
    }

    @Test
    public void clientInfoPutsEachAddressBeforeItsMask() {
        EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo net = new EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo();
        net.setAddressIpV4("192.168.43.7");
        net.setMask("255.255.255.0");
        EC_BTP_P2C_EXTEND_CLIENT_INFO info = new EC_BTP_P2C_EXTEND_CLIENT_INFO();
        info.setPhoneName("Pixel");
        info.setClientNetInfos(Collections.singletonList(net));
        byte[] frame = CommandFactory.createClientInfo(info).getBytes();
        // Frame bytes 36 to 43, that is payload offsets 33 to 40, hold the four IPv4 octets and
        // then the four mask octets.
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 43, 7, (byte) 255, (byte) 255, (byte) 255, 0},
                java.util.Arrays.copyOfRange(frame, 3 + 33, 3 + 41));
    }

    /** Reads a whole frame as the HUD, acknowledging each write. */
    private byte[] readFrame() throws InterruptedException {
        // Each chunk the phone writes is acknowledged with requestData before the next is awaited.
        return hud.readFrame(() -> writer.requestData(characteristic));
    }

    private void hudSends(int command, byte[] payload) throws InterruptedException {
        // The count is taken before sending, so the wait ends on the first event this frame
        // causes.
        int before = events.size();
        characteristic.setValue(HudPacket.create((byte) command, payload).getBytes());
        writer.setNotification(characteristic, false);
        waitForEvents(before + 1);
    }

    private void waitForEvents(int count) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about 2 s, idling the main looper each round to run callbacks
        // posted there.
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the message lists the events recorded so far.
        assertTrue(events.toString(), events.size() >= count);
    }

    private static String payloadText(byte[] frame) {
        // The payload starts at index 3 and leaves out 5 bytes: the 3 header bytes before it, and
        // the checksum and 0x0A after it.
        return new String(frame, 3, frame.length - 5, StandardCharsets.UTF_8);
    }

    /**
     * Turns each listener call into a string for events. The calls at 544, 545, 549, 550 and 552
     * to 554 record nothing, so a test waiting on them would time out.
     */
    private class Recorder implements HudProtocolListener {
        @Override public void verifyResult(boolean success, String message) { events.add("verify " + success); }
        @Override public void onBleHandShakeResponse(String serial, boolean needUpgrade) { events.add("handshake " + serial); }
        @Override public void onReceiveSyncTime() { events.add("syncTime"); }
        @Override public void onReceiveQueryTime() { events.add("time"); }
        @Override public void onReceiveQueryWeather() { events.add("weather"); }
        @Override public void onReceiveQueryWeatherNew() { events.add("weatherNew"); }
        @Override public void onReceiveLocation() { events.add("location"); }
        @Override public void onReceiveQueryGps() { events.add("gps"); }
        @Override public void onReceiveQueryAltitude() { events.add("altitude"); }
        @Override public void onReceiveNaviHud(boolean end, int iconId, int distance) { events.add("naviHud " + end + " " + iconId + " " + distance); }
        @Override public void onReceiveConsumeOilHistory(String json) { events.add("oil " + json); }
        @Override public void onReceiveAppMessageConfig(AppMessageConfig config) { events.add("appConfig " + config); }
        @Override public void onReceiveVanReportSupportMode() { events.add("van"); }
        @Override public void onReceiveVan(HashMap argMap) { }
        @Override public void onReceiveVanMap(HashMap map) { }
        @Override public void onReceiveEcBtpNotifyCarNetInfo(String ssid) { events.add("carNet " + ssid); }
        @Override public void onReceiveCreateVirtualView(String creator) { events.add("createView " + creator); }
        @Override public void onReceiveDestroyVirtualView() { events.add("destroyView"); }
        @Override public void onBuildNetAuthFail(String imei) { }
        @Override public void onBuildNetAuthPending(String imei) { }
        @Override public void onBuildNetSucceed(String imei) { events.add("netSucceed"); }
        @Override public void onBuildNetUsePhoneAp() { }
        @Override public void onBuildNetUsePhoneAp(int type) { }
        @Override public void onBuildNetNeedPhoneBuild(String wifiName) { }
    }
}
