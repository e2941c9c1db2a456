/*
 * Process-wide singleton that holds the connected BLE device's uuid, connection state and protocol
 * choice, and runs a one-second retry timer on the main looper. When the timer runs its fourth
 * time it calls stopTimer. stopTimer cancels pending runs, picks the protocol from how many
 * retries happened, and after three retries asks BleDispatcher to reconnect the connected HUD
 * device. clearDeviceCache returns the fields to their initial values.
 */
package ble;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.utils.L;

public class BleDeviceInfoManager {

    interface Callback2 {

    }

    private static BleDeviceInfoManager instance;

    private boolean useNewProtocol = false;

    private String uuid = "";

    /**
     * Starts at -3 and clearDeviceCache resets it to -3.
     */
    private int connectionState = -3;

    private List deviceList = new ArrayList();

    private final int maxRetries = 3;

    private int retryCount = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The runs see retryCount 0, 1 and 2, increment it and repost; the fourth run sees 3 and
     * stops.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (retryCount >= maxRetries) {
                stopTimer();
                // The reset must come after stopTimer, which reads retryCount to choose between
                // the protocols.
                retryCount = 0;
            } else {
                retryCount++;
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private BleDeviceInfoManager() {
    }

    private boolean isNewProtocolUuid(String str) {
        // A null or empty uuid never forces the new protocol.
        if (TextUtils.isEmpty(str)) {
            L.d("BleDeviceInfoManager", "checkUuidMustNewProtocol uuid is null");
            return false;
        }

        L.d("BleDeviceInfoManager", "startWith : " + str.startsWith(""));
        return str.startsWith("");
    }

    public static BleDeviceInfoManager getInstance() {
        BleDeviceInfoManager bleManager;
        // The class-level lock makes the lazy creation happen once even when several threads call
        // this.
        synchronized (BleDeviceInfoManager.class) {
            if (instance == null) {
                instance = new BleDeviceInfoManager();
            }
            bleManager = instance;
        }
        return bleManager;
    }

    /**
     * Pending timer callbacks and deviceList are left as they are.
     */
    public void clearDeviceCache() {
        L.d("BleDeviceInfoManager", "clearDeviceCache");
        this.uuid = "";
        this.connectionState = -3;
        this.useNewProtocol = false;
        this.retryCount = 0;
    }

    public boolean isUseNewProtocol() {
        return useNewProtocol;
    }

    public void setUuid(String str) {
        this.uuid = str;
    }

    public void setUseNewProtocol(boolean useNewProtocol) {
        L.d("BleDeviceInfoManager", "setUseNewProtocol  useNewProtocol : " + useNewProtocol);
        // A qualifying uuid overrides the argument to true, so setUuid must run first for the
        // override to apply.
        if (isNewProtocolUuid(this.uuid)) {
            this.useNewProtocol = true;
        } else {
            this.useNewProtocol = useNewProtocol;
        }
    }

    public void stopTimer() {
        L.d("BleDeviceInfoManager", "stopTimer  current_time = " + this.retryCount);
        // Removing the callbacks first stops a queued run from reposting the task.
        this.handler.removeCallbacks(this.timerTask);
        boolean z = this.retryCount >= 3;
        // Fewer than three retries requests the new protocol; three requests the old one and then
        // triggers the reconnect.
        setUseNewProtocol(!z);
        if (z) {
            BleDispatcher.getInstance().reconnectDevice(BleDispatcher.getInstance().getConnectedHudDevice());
        }
    }
}
