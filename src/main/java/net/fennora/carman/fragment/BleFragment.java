package net.fennora.carman.fragment;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import ble.BleDispatcher;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseFragment;

import no.nordicsemi.android.ble.observer.ConnectionObserver;

/**
 * Base of the phone's pages that scan for and connect BLE devices: a scan runs while Bluetooth is
 * on, a page timeout that each found device pushes back ends it, and a device's disconnect reason
 * becomes a message for the user.
 */
public abstract class BleFragment extends BaseFragment {
    /** As long as the dispatcher's own UI scan. */
    private static final long SCAN_TIMEOUT_MS = 60 * 1000;

    private final Handler scanHandler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = this::onScanTimeout;

    public static boolean canScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Scans when Bluetooth is on, otherwise tells the page that it is off. */
    protected void startBleScan() {
        if (canScan()) {
            startScan();
        } else {
            onBluetoothDisable();
        }
    }

    protected void startScan() {
        BleDispatcher.getInstance().startUiScan();
        resetScanTimeout();
    }

    protected void resetScanTimeout() {
        scanHandler.removeCallbacks(scanTimeout);
        scanHandler.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
    }

    protected void onScanTimeout() {
        BleDispatcher.getInstance().stopAllScans();
    }

    protected void onBluetoothDisable() {
    }

    /** Hooks for the phone's screen mirror starting and stopping; nothing calls them yet. */
    public void onMirrorStart() {
    }

    public void onMirrorStop() {
    }

    /** Empty when the phone itself ended the link (a page's disconnect, a cancelled connect). */
    protected String getDisconnectMessage(int reason) {
        switch (reason) {
            case ConnectionObserver.REASON_SUCCESS:
            case ConnectionObserver.REASON_TERMINATE_LOCAL_HOST:
            case ConnectionObserver.REASON_CANCELLED:
                return "";
            case ConnectionObserver.REASON_TIMEOUT:
                return AppContext.getApplication().getString(R.string.conn_timeout);
            default:
                return AppContext.getApplication().getString(R.string.connect_fail_try_again);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scanHandler.removeCallbacks(scanTimeout);
    }
}
