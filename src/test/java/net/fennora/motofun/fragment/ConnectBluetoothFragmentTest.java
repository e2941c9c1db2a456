/*
 * Tests the Bluetooth device page on a HUD link that is built the same way the home screen starts
 * it. startHudLink enables the shadow adapter, grants the scan, connect and location permissions,
 * binds BleService with the HUD feature and creates a HudMirrorController. advertise hands a built
 * scan result to every LE scan callback that is registered at the moment of the call, so it finds
 * a device only once the page is scanning. The shared BleDispatcher singleton is released after
 * each test so that scans and connections do not carry into the next one. ConnectingFragmentTest
 * reuses advertise and startHudLink.
 */
package net.fennora.motofun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ble.BleDispatcher;
import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.FeatureSet;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.motofun.HudMirrorController;
import net.fennora.motofun.R;

/**
 * The Bluetooth device page, on the HUD link as the home screen starts it (HudMirrorController, the BLE service): a HUD
 * that the scan finds is listed, a tap connects to it, and the page closes once it is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectBluetoothFragmentTest {

    /**
     * The smallest BaseActivity that hosts the page, placing fragments in the window's content
     * view.
     */
    public static class Page extends BaseActivity {
        @Override
        public int getContainerId() {
            return android.R.id.content;
        }
    }

    /** A HUD's advertisement: a 16-bit service UUID and its name, as BleServiceTest advertises it. */
    public static BluetoothDevice advertise(String address, String name) throws Exception {
        byte[] nameBytes = name.getBytes("UTF-8");
        // For "HUD-1", five name bytes plus the six header bytes give an 11-byte record.
        byte[] data = new byte[6 + nameBytes.length];
        data[0] = 3;
        data[1] = 3;
        data[2] = 0x0D;
        data[3] = 0x18;
        // For "HUD-1" this length byte is 6: the name's five bytes plus one.
        data[4] = (byte) (nameBytes.length + 1);
        data[5] = 9;
        System.arraycopy(nameBytes, 0, data, 6, nameBytes.length);
        // The same address always gives a device whose shadow is checked later for GATT
        // connections, so a test can compare the returned device with what the page connected to.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(data), -50, 0L);
        // Only the callbacks registered right now receive the result; if no scan is running, the
        // advertisement is silently lost.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Runs the main-thread handling of the result, such as adding a list row, before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    static Page startHudLink() {
        // Bluetooth is switched on before the activity and the controller start, so they see it as
        // on from the beginning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The bind intent carries the supported-feature list under KEY_SUPPORT, holding only the
        // HUD feature value.
        Intent bind = new Intent(page, BleService.class).putStringArrayListExtra("KEY_SUPPORT", new ArrayList<>(Arrays.asList(FeatureSet.FeatureType.HUD.getValue())));
        // bindService for the BleService component is answered with the binder of a really created
        // service, so the controller talks to it in the same process.
        shadowOf(page.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(page, BleService.class),
                Robolectric.buildService(BleService.class).create().get().onBind(bind));
        // The controller is created only for what its constructor sets up; no reference to it is
        // kept.
        new HudMirrorController(page);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @After
    public void releaseTheHudLink() {
        BleDispatcher.getInstance().release();
    }

    /** The HUD takes the phone's connection. */
    private static void connected(BluetoothDevice hud) {
        // Exactly one GATT connection must already have been opened on this device before it is
        // reported as connected.
        assertEquals(1, shadowOf(hud).getBluetoothGatts().size());
        shadowOf(hud).simulateGattConnectionChange(android.bluetooth.BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Page openDevicePage(ConnectBluetoothFragment devices) {
        Page page = startHudLink();
        page.showFragment(devices, true);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The scan ends (the dispatcher's UI scan runs up to five minutes) and the list is laid out. */
    private static RecyclerView listAfterTheScan(Page page) {
        // Six minutes of clock passes the dispatcher's five-minute UI scan, so the scanning view
        // gives way to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        RecyclerView list = page.findViewById(R.id.rc);
        // Without an explicit measure and layout the RecyclerView creates no child views under
        // Robolectric, and getChildAt(0) would find no row.
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);
        return list;
    }

    @Test
    public void aScannedHudIsListedAndATapConnectsToIt() throws Exception {
        ConnectBluetoothFragment devices = new ConnectBluetoothFragment();
        Page page = openDevicePage(devices);
        assertTrue(page.findViewById(R.id.view_scanning).isShown());

        BluetoothDevice hud = advertise("00:11:22:33:44:55", "HUD-1");
        // The row appears in the adapter as soon as the advertisement arrives, before the scan
        // ends.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rc)).getAdapter().getItemCount());
        RecyclerView list = listAfterTheScan(page);
        assertTrue(list.isShown());
        assertFalse(page.findViewById(R.id.view_scanning).isShown());

        // Reset just before the row click so an earlier click does not throttle it.
        ClickThrottle.reset();
        View row = list.getChildAt(0);
        row.findViewById(R.id.cl_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        connected(hud);
        // Once the connection succeeds, the page must have removed itself.
        assertFalse(devices.isAdded());
    }

    @Test
    public void aHudFoundAgainWhenBluetoothComesBackStaysOneRow() throws Exception {
        Page page = openDevicePage(new ConnectBluetoothFragment());
        advertise("00:11:22:33:44:55", "HUD-1");
        listAfterTheScan(page);
        // Bluetooth comes back on: the page scans again and finds the same HUD
        page.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        advertise("00:11:22:33:44:55", "HUD-1");
        // The same address is advertised a second time, yet only one row is laid out, so repeats
        // are merged by device.
        assertEquals(1, listAfterTheScan(page).getChildCount());
    }
}
