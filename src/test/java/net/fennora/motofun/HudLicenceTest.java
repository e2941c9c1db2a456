/*
 * Builds a fake HUD as a GATT service with one notify-and-write characteristic. It wraps the app's
 * GATT callback so that every write is recorded in a queue, and drives the link by calling the
 * app's callback directly. The test waits for the dispatcher to report the HUD as connected and
 * for a first frame, answers the licence request, then sends several HUD commands and a navigation
 * update and runs ten minutes of main-looper time. The frames the phone wrote are read back from
 * the queue in order, so the final list shows which commands still went out.
 */
package net.fennora.motofun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowSystemClock;

import app.ble.BleDataController;
import app.carlink.HudGatt;
import app.location.LocationHelper;
import ble.BleDispatcher;
import net.fennora.carman.HudBleManager;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.hud.protocol.bean.NaviInfo;
import net.fennora.carman.utils.SpUtil;

/**
 * A V1 HUD linked from the home screen (its BLE service, the HUD's GATT behind Robolectric's shadow)
 * whose licence check is refused: the test plays the HUD and reads what the phone writes.
 */
@RunWith(RobolectricTestRunner.class)
public class HudLicenceTest {
    /**
     * Filled by the wrapper callback from the GATT shadow's latest written bytes and drained here
     * with timeouts. A blocking queue lets writes recorded on one thread be read on another.
     */
    private final LinkedBlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
    /**
     * Set during the test; hudSends uses gatt, link and data to inject notifications into the app.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCallback link;
    private BluetoothGattCharacteristic data;

    @After
    public void tearDown() {
        // The BLE controller and the dispatcher are singletons, so they are reset and released to
        // keep their state out of later tests in the same process.
        BleDataController.getInstance().reset();
        BleDispatcher.getInstance().release();
    }

    @Test
    public void refusedLicenceTellsTheHudAndStopsTheFeeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The adapter is enabled and the scan and connect permissions are granted before the home
        // screen starts, so its BLE setup can proceed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SpUtil.put(app, "isStatement", false);
        SpUtil.put(app, "sp_permission_slide_pager", true);
        AppServices.bind(app);
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // the V1 HUD: one characteristic (b362) that notifies and takes writes
        BluetoothDevice hud = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000b360-d6d8-c7ec-bdf0-eab1bfc6bcbc"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(UUID.fromString("0000b362-d6d8-c7ec-bdf0-eab1bfc6bcbc"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // 2902 is the standard client characteristic configuration descriptor, the one that
        // turning on notifications writes.
        data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        // it advertises ffd1, so BleDataController's bursts and timers serve it
        BleDispatcher.getInstance().connectHudDevice(new IDevice(IDevice.DeviceType.NONE, hud, "HUD-1", hud.getAddress(), HudGatt.DATA, new byte[0]));
        shadowOf(Looper.getMainLooper()).idle();
        // The device's first recorded GATT is the app's, and its callback is kept in link before
        // the wrapper replaces it.
        gatt = shadowOf(hud).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        link = shadowGatt.getGattCallback();
        // the HUD keeps what the phone writes
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                // Discovery results and descriptor results are passed on to the app's callback
                // unchanged.
                link.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                link.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The latest written bytes are read inside the write callback, before a later
                // write can replace them.
                written.add(shadowGatt.getLatestWrittenBytes());
                // the stack reports the write done from its own thread
                new Thread(() -> link.onCharacteristicWrite(g, c, status)).start();
            }
        });
        // The connection is reported by calling the app's callback directly.
        link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Up to 50 rounds of 200 ms on the shadow clock, a looper idle and 20 ms of real time.
        // Both delayed main-thread steps and work on other threads get to run before the connected
        // device is checked.
        for (int i = 0; i < 50 && BleDispatcher.getInstance().getConnectedHudDevice() == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(BleDispatcher.getInstance().getConnectedHudDevice());
        // Up to 10 more rounds for the phone's first write. The frame's command byte, at index 1,
        // must be 0x30.
        for (int i = 0; i < 10 && written.isEmpty(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0x30, readFrame()[1]);
        // blesdk 1 asks for the licence check, which this build's blank key can't pass
        ByteBuffer inner = ByteBuffer.allocate(74).order(ByteOrder.LITTLE_ENDIAN);
        inner.putInt(7).put(HudGatt.pad("hud-uuid", 32)).put(HudGatt.pad("", 32)).putInt(0).put((byte) 1).put((byte) 0);
        hudSends(0x59, inner.array());
        // The phone's reply must have command 0x60, with byte 3 equal to 1.
        byte[] verify = readFrame();
        assertEquals(0x60, verify[1]);
        assertEquals(1, verify[3]);

        // what the first commit gives a refused HUD: the HUD link's writer drops all that follows (its altitude, location,
        // time text and navigation, the altitude timer), while BleDataController's time sync goes on past the HUD link,
        // through the BLE service (Packet): its burst and its 183.3 s repeat
        LocationHelper.altitude = 100;
        // The altitude is set to 100 first, so any altitude write would have a value to carry.
        // Four HUD commands then follow, and after them a navigation update from the phone side.
        hudSends(1, new byte[0]);
        hudSends(85, new byte[0]);
        hudSends(7, new byte[0]);
        hudSends(87, new byte[0]);
        NaviInfo navi = new NaviInfo();
        navi.setCrossCode(3);
        HudBleManager.getInstance().sendNaviInfo(navi);
        // Ten minutes of looper time cover three runs of the 183.3 s timer, since 600 / 183.3 ≈
        // 3.3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        List<Integer> commands = new ArrayList<>();
        // Drains the queue until it has stayed empty for 300 ms, which also catches writes still
        // being reported from their own threads.
        for (byte[] chunk; (chunk = written.poll(300, TimeUnit.MILLISECONDS)) != null; ) {
            commands.add((int) chunk[1]);
        }
        // After the licence reply, every recorded frame carries command 1, six in all.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1), commands);
    }

    /**
     * Puts a frame on the characteristic and calls the app's onCharacteristicChanged with it. It
     * then waits 200 ms and idles the looper, so the reply has time to be written.
     */
    private void hudSends(int command, byte[] payload) throws InterruptedException {
        data.setValue(HudGatt.frame(command, payload));
        link.onCharacteristicChanged(gatt, data);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] readFrame() throws InterruptedException {
        // Reads the next frame from written through HudGatt.readFrame, passing it a runnable that
        // does nothing.
        return HudGatt.readFrame(written, () -> { });
    }
}
