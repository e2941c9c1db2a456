package net.fennora.carman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.hud.protocol.bean.NaviInfo;

/**
 * The HUD link's front (HudBleManager): the test plays the HUD behind Robolectric's GATT shadow,
 * answers the handshake and reads what the phone sends.
 */
@RunWith(RobolectricTestRunner.class)
public class HudFrontTest {
    private static final UUID SERVICE = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");

    private final LinkedBlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
    private BluetoothGattCharacteristic characteristic;

    @Test
    public void afterTheHandshakeTheSendsReachTheHud() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                written.add(shadowGatt.getLatestWrittenBytes());
            }
        });

        HudBleManager hud = HudBleManager.getInstance();
        hud.init(RuntimeEnvironment.getApplication(), message -> { }, "http://127.0.0.1:9", "http://127.0.0.1:9");
        hud.setConnected(device, SERVICE);
        hud.onGattFound(gatt, characteristic, false);

        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertEquals(0x30, readFrame()[1]);
        ByteBuffer inner = ByteBuffer.allocate(74).order(ByteOrder.LITTLE_ENDIAN);
        inner.putInt(7).put(pad("hud-uuid", 32)).put(pad("", 32)).putInt(0).put((byte) 0).put((byte) 0);
        characteristic.setValue(frame(0x59, inner.array()));
        hud.handleCharacteristic(characteristic, false);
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
        assertTrue(message, message.contains("See you at six"));
    }

    private byte[] readFrame() throws InterruptedException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while (true) {
            byte[] chunk = written.poll(5, TimeUnit.SECONDS);
            assertNotNull("the phone wrote nothing", chunk);
            frame.write(chunk, 0, chunk.length);
            HudBleManager.getInstance().processCharacteristic(characteristic);
            byte[] bytes = frame.toByteArray();
            if (bytes.length >= 3 && bytes.length == (bytes[2] & 0xFF) + 1) {
                return bytes;
            }
        }
    }

    private static byte[] frame(int command, byte[] payload) {
        int length = payload.length + 4;
        byte[] bytes = new byte[payload.length + 5];
        bytes[0] = 0x24;
        bytes[1] = (byte) command;
        bytes[2] = (byte) length;
        System.arraycopy(payload, 0, bytes, 3, payload.length);
        byte sum = (byte) (0x24 ^ command ^ length);
        for (byte b : payload) {
            sum ^= b;
        }
        bytes[bytes.length - 2] = sum;
        bytes[bytes.length - 1] = 0x0A;
        return bytes;
    }

    private static byte[] pad(String text, int size) {
        byte[] out = new byte[size];
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, in.length);
        return out;
    }
}
