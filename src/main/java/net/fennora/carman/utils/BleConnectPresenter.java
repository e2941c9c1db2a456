/*
 * One shared instance runs a Bluetooth LE scan and adds each found device once to a list that is
 * guarded by its own lock. startUIScan clears the list and starts scanning; reset stops the scan
 * and clears everything, and disconnectDevice only calls reset. The scan callback and getDevices
 * both lock the list, and getDevices returns a copy, so callers can iterate over it while results
 * keep arriving.
 */
package net.fennora.carman.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.AppContext;

/**
 * The BLE search for the HUD that the connect screens start ("search again"), the devices it
 * found, and whether its list is on screen.
 */
@SuppressLint("MissingPermission")
public class BleConnectPresenter {
    private static final String TAG = "BleConnectPresenter";
    private static final BleConnectPresenter sInstance = new BleConnectPresenter();

    private final List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Volatile, so a change made by the scan callback or by a screen call is seen by other
     * threads.
     */
    private volatile boolean scanning;
    private volatile boolean scanDialogShowing;
    /**
     * Set by preInit; nothing in this class clears it.
     */
    private boolean prepared;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            synchronized (devices) {
                // BluetoothDevice equality is by address, so a device that is reported many times
                // appears once.
                if (!devices.contains(result.getDevice())) {
                    devices.add(result.getDevice());
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            L.e(TAG, "scan failed: " + errorCode);
            // A failed scan only clears scanning; scanDialogShowing and the found devices stay as
            // they were.
            scanning = false;
        }
    };

    public static BleConnectPresenter getInstance() {
        return sInstance;
    }

    /** Readies the presenter when the SDK starts. */
    public void preInit() {
        prepared = true;
        L.d(TAG, "preInit: support=" + isSupport());
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** The phone has Bluetooth LE. */
    public boolean isSupport() {
        Context context = AppContext.getApplication();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Starts a search whose results the connect screens list. */
    public void startUIScan() {
        BluetoothAdapter adapter = BluetoothUtil.getDefaultBluetoothAdapter();
        // A missing or switched-off adapter gives no scanner, so the earlier results are kept and
        // no scan starts.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            L.e(TAG, "startUIScan: Bluetooth is off");
            return;
        }
        synchronized (devices) {
            // Drops the devices of the previous search, so the list holds only the new scan's
            // results.
            devices.clear();
        }
        try {
            scanner.startScan(scanCallback);
            // Both flags are set only after startScan returns; a SecurityException leaves them
            // unchanged.
            scanning = true;
            scanDialogShowing = true;
        } catch (SecurityException e) {
            L.e(TAG, "startUIScan: " + e.getMessage());
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public List<BluetoothDevice> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices);
        }
    }

    public boolean isScanDialogShowing() {
        return scanDialogShowing;
    }

    /** Stops the search and forgets what it found. */
    public void reset() {
        BluetoothAdapter adapter = BluetoothUtil.getDefaultBluetoothAdapter();
        // The scan is stopped only while scanning. If Bluetooth is off, getBluetoothLeScanner
        // gives null and the stop is skipped.
        if (scanning && adapter != null && adapter.getBluetoothLeScanner() != null) {
            try {
                adapter.getBluetoothLeScanner().stopScan(scanCallback);
            } catch (SecurityException e) {
                L.e(TAG, "reset: " + e.getMessage());
            }
        }
        // The flags and the list are cleared even when stopping was skipped or failed.
        scanning = false;
        scanDialogShowing = false;
        synchronized (devices) {
            devices.clear();
        }
    }

    /** Drops the link to the HUD before a new search. */
    public void disconnectDevice() {
        reset();
    }
}
