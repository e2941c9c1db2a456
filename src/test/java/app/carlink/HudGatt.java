package app.carlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A HUD behind Robolectric's GATT shadow: one service whose data characteristic the phone writes
 * and the HUD notifies on; what the phone writes is queued for the test, which plays the HUD.
 */
public final class HudGatt {
    public static final UUID SERVICE = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;
    public final LinkedBlockingQueue<byte[]> written = new LinkedBlockingQueue<>();

    public HudGatt(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        gatt = ShadowBluetoothGatt.newInstance(device);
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
    }

    /** Reads chunks as the HUD until a whole frame has come, acknowledging each write with ack. */
    public byte[] readFrame(Runnable ack) throws InterruptedException {
        return readFrame(written, ack);
    }

    /** Reads a whole frame out of the chunks that the phone wrote, acknowledging each with ack. */
    public static byte[] readFrame(LinkedBlockingQueue<byte[]> written, Runnable ack) throws InterruptedException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while (true) {
            byte[] chunk = written.poll(5, TimeUnit.SECONDS);
            assertNotNull("the phone wrote nothing", chunk);
            frame.write(chunk, 0, chunk.length);
            ack.run();
            byte[] bytes = frame.toByteArray();
            if (bytes.length >= 3 && bytes.length == (bytes[2] & 0xFF) + 1) {
                assertEquals(0x24, bytes[0]);
                assertEquals(0x0A, bytes[bytes.length - 1]);
                return bytes;
            }
        }
    }

    /** The text in a field of the given size, padded with zeros. */
    /** A frame as the HUD sends it: 0x24, command, length, payload, xor checksum, 0x0A. */
    public static byte[] frame(int command, byte[] payload) {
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

    public static byte[] pad(String text, int size) {
        byte[] out = new byte[size];
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, in.length);
        return out;
    }
}
