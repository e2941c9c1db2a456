/*
 * Starts BleService under Robolectric, binds it with support for both "hud" and "wrc", and drives
 * it through the IBleAction binder as a client would. Two recorder stubs are registered in setUp
 * and copy every scan report and HUD error into lists on the test instance, which the assertions
 * then read. Fake advertisements feed the running scans, and connect requests on the HUD action
 * are then checked for refusal. The last test uses BluetoothCallbackHub directly and covers how a
 * throwing listener is handled for each callback kind.
 */
package net.fennora.carman.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ble2.BleUtil;

import net.fennora.carman.bluetooth.action.IBleAction;
import net.fennora.carman.bluetooth.action.IHudAction;
import net.fennora.carman.bluetooth.action.IWrcAction;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.bluetooth.callback.BluetoothCallbackHub;
import net.fennora.carman.bluetooth.callback.IHudCallback;
import net.fennora.carman.bluetooth.callback.IWrcCallback;

/** The Bluetooth service as BleDispatcher binds it: scans find the HUD and the remote, connections start. */
@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    /**
     * Filled only by HudRecorder.onScanDevice, in report order; JUnit builds a new test instance
     * per test, so each test starts with an empty list.
     */
    private final List<IDevice> hudFound = new ArrayList<>();
    /**
     * Filled by HudRecorder.onError; the refused connect is read from here by its code.
     */
    private final List<IErrorEvent> hudErrors = new ArrayList<>();
    /**
     * Filled by WrcRecorder.onScanDevice; the remote's checks read its last entry.
     */
    private final List<IDevice> wrcFound = new ArrayList<>();
    private IBleAction bleAction;

    @Before
    public void setUp() throws Exception {
        // The shadow adapter is switched on before the service is created, so the service starts
        // against an enabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The same intent goes to both the service build and onBind, so the KEY_SUPPORT list
        // naming both device kinds is seen on each path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleService.class)
                .putStringArrayListExtra("KEY_SUPPORT", new ArrayList<>(Arrays.asList("hud", "wrc")));
        // create() runs onCreate before onBind hands out the binder, and asInterface wraps it as
        // the IBleAction client view.
        bleAction = IBleAction.Stub.asInterface(Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
        // Both recorders are registered before any scan starts, so no report is lost.
        bleAction.getHudAction().registerHud(new HudRecorder());
        bleAction.getWrcAction().registerWrc(new WrcRecorder());
    }

    /** Advertises a 16-bit service UUID and a complete name. */
    private static void advertise(String address, String name) throws Exception {
        // Delegates to the advertising helper of ConnectBluetoothFragmentTest, so both tests feed
        // scans the same way.
        net.fennora.motofun.fragment.ConnectBluetoothFragmentTest.advertise(address, name);
    }

    @Test
    public void scansReportTheHudAndTheRemoteAndASecondConnectIsRefused() throws Exception {
        IHudAction hud = bleAction.getHudAction();
        IWrcAction wrc = bleAction.getWrcAction();
        // The HUD's UI scan and the remote's background scan run at the same time, and each
        // advertisement below has to be sorted to the right one.
        hud.startUiScan();
        wrc.startBackgroundScan();
        advertise("00:11:22:33:44:55", "HUD-1");
        advertise("66:77:88:99:AA:BB", "JDY-08");

        // The HUD report keeps the advertised name and address, and its 16-bit service UUID comes
        // back expanded to the full 128-bit Bluetooth base form.
        IDevice found = hudFound.get(0);
        assertEquals("HUD-1", found.name);
        assertEquals("00:11:22:33:44:55", found.macAddress);
        assertEquals("0000180d-0000-1000-8000-00805f9b34fb", String.valueOf(found.getUuid()));
        // The remote advertising as "JDY-08" is reported with type WRC1S.
        assertEquals(IDevice.DeviceType.WRC1S, wrcFound.get(wrcFound.size() - 1).getDeviceType());
        assertEquals("66:77:88:99:AA:BB", wrcFound.get(wrcFound.size() - 1).address);

        hud.connectDevice(found);
        // Idling the main looper runs the work the first connect queued before the second request
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // A second connect for the same HUD while the first is still pending is refused; the
        // refusal reaches the listener as error code 10001, and no device counts as connected yet.
        hud.connectDevice(found);
        assertEquals(10001, hudErrors.get(0).code);
        assertNull(hud.getConnectedDevice());
    }

    @Test
    public void aScanConnectsTheHudThatWasBoundBeforeAtOnce() throws Exception {
        // The HUD's address is stored as the saved one before scanning, so the scan recognizes it
        // when it is advertised.
        BleUtil.setSavedMac(RuntimeEnvironment.getApplication(), "00:11:22:33:44:55", true);
        IHudAction hud = bleAction.getHudAction();
        hud.startUiScan();
        // There is no looper idle between the advertisement and the connect, so the refusal shows
        // that the scan report alone started the connection.
        advertise("00:11:22:33:44:55", "HUD-1");

        // the scan has started the connection: a connect asked for now is refused
        hud.connectDevice(hudFound.get(0));
        assertEquals(10001, hudErrors.get(0).code);
    }

    @Test
    public void theHubSwallowsAFailingHudListenerButHandsKeyFailuresBack() throws Exception {
        // A fresh hub has no callbacks set; a key event then answers false instead of failing.
        BluetoothCallbackHub hub = new BluetoothCallbackHub();
        assertFalse(hub.getWrcStub().onWrcKeyEvent(16, 1));
        hub.setHudCallback(new HudRecorder() {
            @Override public void onScanDevice(IDevice device, boolean isFound) throws RemoteException {
                throw new RemoteException("gone");
            }
        });
        // The HUD listener's RemoteException stays inside the hub: this call returns normally.
        hub.getHudStub().onScanDevice(null, true);
        hub.setWrcCallback(new WrcRecorder() {
            @Override public boolean onWrcKeyEvent(int keyCode, int keyAction) throws RemoteException {
                throw new RemoteException("gone");
            }
        });
        // For key events the hub lets the listener's RemoteException reach the caller.
        assertThrows(RemoteException.class, () -> hub.getWrcStub().onWrcKeyEvent(16, 1));
    }

    /**
     * Inner rather than static so its callbacks write to this test instance's lists; every
     * callback the test doesn't read is a no-op.
     */
    private class HudRecorder extends IHudCallback.Stub {
        @Override public void onStartScan() { }
        @Override public void onScanDevice(IDevice device, boolean isFound) throws RemoteException { hudFound.add(device); }
        @Override public void onStopScan() { }
        @Override public void onScanError(String msg) { }
        @Override public void onDeviceConnected(IDevice device, BluetoothDevice bleDevice) { }
        @Override public void onDeviceDisconnected(IDevice device, int reason) { }
        @Override public void onReadDeviceInfo(IDevice device) { }
        @Override public void onError(IErrorEvent event) { hudErrors.add(event); }
        @Override public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) { }
        @Override public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) { }
        @Override public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value, int offset, boolean isNew) { }
        @Override public void onBondingRequired(BluetoothDevice device, BluetoothGattCharacteristic characteristic) { }
        @Override public void onBonded(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean state) { }
        @Override public void onBondingFailed(BluetoothDevice device, BluetoothGattCharacteristic characteristic) { }
        @Override public void onServicesDiscovered(IDevice device, BluetoothGattCharacteristic characteristic, boolean state) { }
    }

    /**
     * Answers false to key events, the same as the hub with no listener set.
     */
    private class WrcRecorder extends IWrcCallback.Stub {
        @Override public void onStartScan() { }
        @Override public void onScanDevice(IDevice device, boolean isStandardBleDevice) { wrcFound.add(device); }
        @Override public void onStopScan() { }
        @Override public void onScanError(String error) { }
        @Override public void onDeviceConnected(IDevice device) { }
        @Override public void onDeviceDisconnected(IDevice device, int reason) { }
        @Override public void onError(IErrorEvent event) { }
        @Override public void onRegisterNotification(IDevice device) { }
        @Override public void onReadDeviceInfo(IDevice device) { }
        @Override public boolean onWrcKeyEvent(int keyCode, int keyAction) throws RemoteException { return false; }
    }
}
