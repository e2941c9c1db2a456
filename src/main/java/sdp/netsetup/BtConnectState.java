/*
 * Keeps one process-wide run over a list of Bluetooth devices: setDevices, setSucceed and
 * setLocalName prepare it, and startConnect walks the list on a pool thread. With succeed set,
 * each device gets getWifiDirectInfo; otherwise its Wi-Fi info is fetched over SDP and handed to
 * onReceiveWifiInfo.
 */
package sdp.netsetup;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.debug.AppUtil;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

/**
 * One run over the connected Bluetooth devices (the car's head unit among them): each is asked
 * for the car's network and the phone joins it; or, once the link is built, each is told so.
 */
class BtConnectState {
    private static final BtConnectState instance = new BtConnectState();

    private final AtomicBoolean running = new AtomicBoolean(false);
    private List<BluetoothDevice> devices = new ArrayList<>();
    private boolean succeed;
    private String localName;

    static BtConnectState getInstance() {
        return instance;
    }

    boolean isRunning() {
        return running.get();
    }

    synchronized void setDevices(List<BluetoothDevice> devices) {
        this.devices = new ArrayList<>(devices);
    }

    void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    void setLocalName(String localName) {
        this.localName = localName;
    }

    synchronized void startConnect() {
        // An empty list or a run in progress makes this a no-op; compareAndSet claims the run
        // atomically, so two callers cannot both start one.
        if (devices.isEmpty() || !running.compareAndSet(false, true)) {
            return;
        }
        // The worker takes this list and an empty one replaces it, so a later run needs a new
        // setDevices call first.
        final List<BluetoothDevice> targets = devices;
        devices = new ArrayList<>();
        // Read here so that a setSucceed call during the run does not switch the branch.
        final boolean tellSucceed = succeed;
        ThreadUtils.getInstance().executeOnPool(() -> {
            Context context = AppContext.getApplication();
            try {
                for (BluetoothDevice device : targets) {
                    if (tellSucceed) {
                        SdpBluetoothUtil.getWifiDirectInfo(context, device);
                    } else {
                        SdpBluetoothUtil.onReceiveWifiInfo(context, device, SdpBluetoothUtil.fetchWifiInfoFromSdp(context, device,
                                AppUtil.getImei(context), localName, context.getPackageName()));
                    }
                }
            } catch (Throwable t) {
                L.e("BtConnectState", t);
            } finally {
                // Cleared in finally so that a thrown error still lets the next startConnect run.
                running.set(false);
            }
        });
    }
}
