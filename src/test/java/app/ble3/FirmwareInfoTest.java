/*
 * Robolectric test that binds a live BleService into the shadow application, initialises
 * BleDispatcher for HUD use, and then plays the Bluetooth stack's part itself. A fake device
 * offers a data service and the standard Device Information service, which holds a software
 * revision string. The test fires the GATT connection callback by hand and polls until the
 * dispatcher reports a connected HUD. It then opens the settings through
 * PhoneSettingsTest.settings(), taps the firmware row, and checks that the page shows the name,
 * address and revision.
 */
package app.ble3;

import static net.fennora.carman.system.FeedbackTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowSystemClock;

import ble.BleDispatcher;
import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.FeatureSet;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.motofun.R;

/** The firmware page of the phone's settings shows the linked HUD's name, address and the software revision read from its device-info service. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareInfoTest {

    /**
     * LayerRouter and BleDispatcher are process-wide singletons, so they are released after each
     * test to keep this test's pages and HUD link out of the next one.
     */
    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
        BleDispatcher.getInstance().release();
    }

    /**
     * Builds a readable and writable characteristic and gives it the standard 0x2902 client
     * configuration descriptor, which a notification subscription writes to. It then adds the
     * characteristic to the service and returns it, so the caller can set a value on it.
     */
    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    @Test
    public void theFirmwareRowShowsTheLinkedHudsNameAddressAndSoftwareRevision() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The same intent goes to the service's creation and to onBind, so the created BleService
        // sees the "hud" support list in both.
        Intent intent = new Intent(app, BleService.class).putStringArrayListExtra("KEY_SUPPORT", new ArrayList<>(Collections.singletonList("hud")));
        // From here on, any bindService call for BleService is answered with this instance's
        // binder instead of getting no connection under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
        BleDispatcher.getInstance().init(app, FeatureSet.FeatureType.HUD);
        // Robolectric posts service-connected callbacks to the main looper, so idling delivers
        // whatever init started.
        shadowOf(Looper.getMainLooper()).idle();

        // the HUD: its data service (notify + write) and the device-info service with its software revision
        BluetoothDevice hud = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        BluetoothGattService data = new BluetoothGattService(UUID.fromString("0000b360-d6d8-c7ec-bdf0-eab1bfc6bcbc"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(data, "0000b364-d6d8-c7ec-bdf0-eab1bfc6bcbc", BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattService info = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // 0x180A is the Device Information service and 0x2A28 its Software Revision String; the
        // firmware page later reads this value.
        characteristic(info, "00002a28-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_READ)
                .setValue("V2.1.7".getBytes(StandardCharsets.UTF_8));

        // "HUD-7" and the device's address are the name and MAC that the firmware page is checked
        // for at the end.
        BleDispatcher.getInstance().connectHudDevice(new IDevice(IDevice.DeviceType.NONE, hud, "HUD-7", hud.getAddress(),
                UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"), new byte[0]));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the connect request reach connectGatt; this picks the first GATT
        // opened for the device.
        BluetoothGatt gatt = shadowOf(hud).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // Services are added before the connection callback, so the discovery that follows it
        // finds both of them.
        shadowGatt.addDiscoverableService(data);
        shadowGatt.addDiscoverableService(info);
        shadowGatt.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Polls up to 50 rounds. Each round moves the clock 200 ms, runs the main looper and
        // sleeps 20 ms of real time for work on other threads. That comes to at most 10 s of
        // simulated time, about 1 s of real time.
        for (int i = 0; i < 50 && BleDispatcher.getInstance().getConnectedHudDevice() == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(BleDispatcher.getInstance().getConnectedHudDevice());

        // Settings are opened only after the link exists, and the firmware row is expected to be
        // visible.
        View settings = PhoneSettingsTest.settings();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_firmware_info).getVisibility());
        click(settings.findViewById(R.id.rl_firmware_info));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof FirmwareInfoLayer);
        View page = LayerRouter.getInstance().getTopFragment().getView();
        // The text read is passed as the assertion message, so a failure shows what the page
        // displayed.
        String version = ((TextView) page.findViewById(R.id.tv_bt_ver)).getText().toString();
        assertTrue(version, version.contains("V2.1.7"));
        assertTrue(((TextView) page.findViewById(R.id.tv_bt_name)).getText().toString().contains("HUD-7"));
        assertTrue(((TextView) page.findViewById(R.id.tv_bt_mac)).getText().toString().contains("00:11:22:33:44:66"));
    }
}
