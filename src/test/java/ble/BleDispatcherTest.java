/*
 * Tests BleDispatcher against a BleService that Robolectric creates. setUp enables the default
 * adapter and answers binds of BleService with the binder of a service built with the hud support
 * list. It then initialises the dispatcher for the HUD feature, registers a Recorder, and idles
 * the main looper so posted work runs. tearDown releases the singleton. One test builds a raw
 * advertisement, delivers it to every scan callback registered with the shadow scanner, and
 * expects the device's address and name. The other test denies the scan permissions and expects a
 * refusal error.
 */
package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import blelistener.BleDeviceListener;
import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.FeatureSet;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;

/** The HUD scan as the home screen starts it: BleDispatcher binds the Bluetooth service and hands found HUDs on. */
@RunWith(RobolectricTestRunner.class)
public class BleDispatcherTest {
    /**
     * Devices handed to the listener, in arrival order.
     */
    private final List<IDevice> found = new ArrayList<>();
    /**
     * Error texts from onScanError, in arrival order.
     */
    private final List<String> scanErrors = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on in the shadow adapter before the dispatcher starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The service is created with this intent, whose KEY_SUPPORT list names only hud.
        Intent intent = new Intent(app, BleService.class)
                .putStringArrayListExtra("KEY_SUPPORT", new ArrayList<>(Collections.singletonList("hud")));
        // Any bind to BleService's component is answered with the created instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
        BleDispatcher.getInstance().init(app, FeatureSet.FeatureType.HUD);
        BleDispatcher.getInstance().addListener(new Recorder());
        // Runs work posted to the main looper during init before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Releases the singleton so the next test's init starts from scratch.
        BleDispatcher.getInstance().release();
    }

    @Test
    public void aUiScanHandsTheAdvertisingHudOn() throws Exception {
        // Both permissions are granted here. The other test denies them and gets an error.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BleDispatcher.getInstance().startUiScan();
        shadowOf(Looper.getMainLooper()).idle();
        // The payload is built from length-prefixed fields. Each field starts with its length,
        // which counts the type byte plus the data.
        byte[] name = "HUD-1".getBytes("UTF-8");
        // Four bytes for the first field, two header bytes for the second, then the name.
        byte[] data = new byte[6 + name.length];
        // The first field has length 3: a type byte and two data bytes.
        data[0] = 3; data[1] = 3; data[2] = 0x0D; data[3] = 0x18;
        // The second field's length is the name's length plus one for its type byte.
        data[4] = (byte) (name.length + 1); data[5] = 9;
        // The name bytes fill the array from index 6 to the end.
        System.arraycopy(name, 0, data, 6, name.length);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // RSSI is -50 and the timestamp is 0. The scan record is parsed from the bytes above.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(data), -50, 0L);
        // Feeds the result to every callback registered with the shadow scanner, as the system
        // would on a match.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Idles again so any delivery the dispatcher posts to the main thread reaches the
        // listener.
        shadowOf(Looper.getMainLooper()).idle();

        // The listener receives the device with the address it was scanned under and the name from
        // the advertisement.
        assertEquals("00:11:22:33:44:55", found.get(0).macAddress);
        assertEquals("HUD-1", found.get(0).name);
    }

    @Test
    public void withoutTheScanPermissionsTheScanIsRefused() {
        // With both permissions denied, startUiScan reports an error instead of scanning.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BleDispatcher.getInstance().startUiScan();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(found.isEmpty());
        // The message doubles as the assertion text, so a failure shows the actual error.
        assertTrue(scanErrors.get(0), scanErrors.get(0).contains("no has permission"));
    }

    /**
     * Records only found devices and scan errors, and ignores the other events.
     */
    private class Recorder implements BleDeviceListener {
        @Override public void onStartScan() { }
        @Override public void onStopScan() { }
        @Override public void onScanError(String error) { scanErrors.add(error); }
        @Override public void onScanDevice(IDevice device, boolean autoConnect) { found.add(device); }
        @Override public void onDeviceConnected(IDevice device) { }
        @Override public void onDeviceDisconnected(IDevice device, int reason) { }
        @Override public void onReadDeviceInfo(IDevice device) { }
        @Override public void onError(IErrorEvent error) { }
    }
}
