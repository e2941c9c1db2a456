package scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import net.fennora.carman.bluetooth.callback.BluetoothDataCallback;

/**
 * Scans for BLE advertisements with the default adapter's BluetoothLeScanner and hands each
 * result's device and raw advertisement bytes to the callback, while its scanning flag is set.
 */
public class BleScanner {

    public static final int STATE_SCANNING = 1;

    private final BluetoothDataCallback callback;
    private boolean scanning;
    private BluetoothLeScanner leScanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            if (scanning && record != null) {
                callback.onDataReceived(result.getDevice(), record.getBytes());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            leScanner = null;
            callback.onScanError("scan failed: " + errorCode);
        }
    };

    public BleScanner(BluetoothDataCallback callback) {
        this.callback = callback;
    }

    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onScanError("bluetooth disabled");
            return;
        }
        close();
        leScanner = scanner;
        leScanner.startScan(scanCallback);
        scanning = true;
        callback.onStateChanged(STATE_SCANNING);
    }

    public void stopScan() {
        if (leScanner != null) {
            close();
            callback.onStopScan();
        }
    }

    /**
     * Pauses (false) or resumes (true) the delivery of results without touching the system scan.
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * Stops the system scan without reporting it.
     */
    public void close() {
        scanning = false;
        if (leScanner != null) {
            leScanner.stopScan(scanCallback);
            leScanner = null;
        }
    }

    public void release() {
        close();
    }
}
