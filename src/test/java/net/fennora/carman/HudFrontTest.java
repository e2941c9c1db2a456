/*
 * Plays the HUD side of a Bluetooth LE link with HudGatt on Robolectric's GATT shadow, and checks
 * the frames HudBleManager writes. The manager is initialised, marked connected and given the
 * characteristic. After a simulated second the phone's first frame is read, and the HUD's reply is
 * written into the characteristic and handled. After that, the GPS, navigation and app-message
 * sends must each produce a frame. readFrame gets the next written frame by having the manager
 * process the characteristic, and byte 1 of a frame holds the type each assertion compares.
 */
package net.fennora.carman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.carlink.HudGatt;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.hud.protocol.bean.NaviInfo;

/**
 * The HUD link's front (HudBleManager): the test plays the HUD behind Robolectric's GATT shadow,
 * answers the handshake and reads what the phone sends.
 */
@RunWith(RobolectricTestRunner.class)
public class HudFrontTest {
    private HudGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    @Test
    public void afterTheHandshakeTheSendsReachTheHud() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        gatt = new HudGatt("00:11:22:33:44:66");
        characteristic = gatt.characteristic;

        HudBleManager hud = HudBleManager.getInstance();
        // Both URLs point at port 9 on loopback, and the message listener does nothing, so the
        // test depends on neither.
        hud.init(RuntimeEnvironment.getApplication(), message -> { }, "http://127.0.0.1:9", "http://127.0.0.1:9");
        hud.setConnected(gatt.device, HudGatt.SERVICE);
        hud.onGattFound(gatt.gatt, characteristic, false);

        // Moving the clock one second lets anything the manager scheduled within that time come
        // due before the first frame is read.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertEquals(0x30, readFrame()[1]);
        // 74 bytes is 4 + 32 + 32 + 4 + 1 + 1: an int, two strings padded to 32 bytes, another int
        // and two single bytes, all in little-endian order.
        ByteBuffer inner = ByteBuffer.allocate(74).order(ByteOrder.LITTLE_ENDIAN);
        inner.putInt(7).put(HudGatt.pad("hud-uuid", 32)).put(HudGatt.pad("", 32)).putInt(0).put((byte) 0).put((byte) 0);
        characteristic.setValue(HudGatt.frame(0x59, inner.array()));
        hud.handleCharacteristic(characteristic, false);
        // The reply is handled partly outside the calling thread, so the test sleeps briefly and
        // then drains the main looper before sending.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        hud.sendGps(12.5, 10.75, 59.9, "Oslo");
        assertEquals(0x57, readFrame()[1]);

        NaviInfo navi = new NaviInfo();
        navi.setCrossCode(3);
        navi.setCrossDestDis(250);
        navi.setRoadName("Ring 3");
        hud.sendNaviInfo(navi);
        assertEquals(0x14, readFrame()[1]);

        hud.sendAppMessage("com.example.chat", "Chat", "Ann", "See you at six");
        String message = new String(readFrame(), StandardCharsets.UTF_8);
        // The app message is checked as text: its body must appear in the frame when the frame is
        // decoded as UTF-8.
        assertTrue(message, message.contains("See you at six"));
    }

    private byte[] readFrame() throws InterruptedException {
        return gatt.readFrame(() -> HudBleManager.getInstance().processCharacteristic(characteristic));
    }
}
