package net.fennora.carman.common.bluetoothpair;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.L;

/**
 * Pairs the phone's Bluetooth with the car's while the car link is up. The car names its
 * Bluetooth (its Bluetooth info command); pairing runs until the car reports the Bluetooth link,
 * the user skips it, or the wait times out, and the tasks held meanwhile then run. The screens of
 * the pairing (the car-display dialog, the phone's cover) follow it as listeners.
 */
public class BluetoothPairManager {
    private static final String TAG = "BluetoothPairManager";
    static final int REQUEST_ENABLE_BLUETOOTH = 10001;
    static final int REQUEST_BLUETOOTH_PERMISSION = 10025;
    private static final int PAIR_TIMEOUT_MS = 30_000;

    /** What the pairing screens follow; each call does nothing unless overridden. */
    public interface BluetoothStateListener {
        /** The car's Bluetooth link is up; true when the listener handled it. */
        default boolean onConnected() {
            return false;
        }

        default void onDisconnected() {
        }

        default void onStateChange() {
        }

        default void onTimeOut() {
        }
    }

    private static volatile BluetoothPairManager instance;

    private final List<BluetoothStateListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> afterPairing = new ArrayList<>();
    private final Runnable timeoutTask = this::onTimeOut;
    private volatile boolean pairing;
    private volatile boolean jumpDialogShown;
    private String carBluetoothName;
    private String carBluetoothAddress;
    private Activity pairActivity;
    /** Set by every button of the pairing prompt (PairDialogCallback). */
    boolean mClicked;
    /** The phone's pairing prompt, while shown. */
    MirrorStandardDialog dialog;

    public static BluetoothPairManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothPairManager.class) {
                if (instance == null) {
                    instance = new BluetoothPairManager();
                }
            }
        }
        return instance;
    }

    public void addListener(BluetoothStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerListener(BluetoothStateListener listener) {
        addListener(listener);
    }

    public void removeListener(BluetoothStateListener listener) {
        listeners.remove(listener);
    }

    /** The car's Bluetooth name and address, as the car reports them. */
    public void setCarBluetooth(String name, String address) {
        carBluetoothName = name;
        carBluetoothAddress = address;
        for (BluetoothStateListener listener : listeners) {
            listener.onStateChange();
        }
    }

    /** The name that the car's Bluetooth info gave, else its client info's. */
    public String getBlueToothName() {
        if (!TextUtils.isEmpty(carBluetoothName)) {
            return carBluetoothName;
        }
        ECP_C2P_CLIENT_INFO info = car().getClientInfo();
        return info != null ? info.getBtName() : null;
    }

    private String getBlueToothAddress() {
        if (!TextUtils.isEmpty(carBluetoothAddress)) {
            return carBluetoothAddress;
        }
        ECP_C2P_CLIENT_INFO info = car().getClientInfo();
        return info != null ? info.getBtAddress() : null;
    }

    private static CarConnection car() {
        return PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
    }

    /** The car reports no open or closed state of its Bluetooth here: -1, unknown. */
    public int getBlueToothState() {
        return -1;
    }

    /** Pairing is offered while a car is linked whose Bluetooth the phone is not connected to. */
    public boolean isShowBluetooth() {
        return car().isConnected() && !BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected();
    }

    public boolean isPairing() {
        return pairing;
    }

    /** Pairing starts; it ends by the car's Bluetooth link, a skip, a cancel or the timeout. */
    public void startPairing() {
        if (pairing) {
            return;
        }
        L.d(TAG, "startPairing");
        pairing = true;
        mClicked = false;
        ThreadUtils.getInstance().cancelDelayed(timeoutTask);
        ThreadUtils.getInstance().executeDelayed(timeoutTask, PAIR_TIMEOUT_MS);
    }

    /**
     * Bonds with the car's Bluetooth from the phone: asks for the Bluetooth permission (10025)
     * and for Bluetooth to be turned on (10001) first; their results come back here.
     */
    public void startAutoPair(Activity activity) {
        pairActivity = activity;
        String address = getBlueToothAddress();
        if (activity == null || TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address)) {
            L.w(TAG, "startAutoPair: no car Bluetooth address " + address);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_PERMISSION);
            return;
        }
        BluetoothAdapter adapter = BluetoothUtil.getDefaultBluetoothAdapter();
        if (adapter == null) {
            return;
        }
        if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
            return;
        }
        BluetoothDevice car = adapter.getRemoteDevice(address);
        if (car.getBondState() == BluetoothDevice.BOND_NONE) {
            L.d(TAG, "startAutoPair: bond " + address + " " + car.createBond());
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_BLUETOOTH_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startAutoPair(pairActivity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            startAutoPair(pairActivity);
        }
    }

    /**
     * The user says the car is paired by hand: done when the phone's Bluetooth reaches the car,
     * else the prompt to pair in the Bluetooth settings (the car's, where it offers them).
     */
    public void confirmPair() {
        if (BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
            onBluetoothConnected();
            return;
        }
        dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.bluetooth_auto_pair_desc_1);
            dialog.setEnterText(R.string.welcome_skip);
            dialog.setCancelText(R.string.ec_usb_cancel);
            dialog.setActionListener(new PairDialogCallback(this, car().isSupportBtSetting(), pairActivity));
            dialog.show();
        }
    }

    /** The car reported the phone's Bluetooth link: pairing ends and the held tasks run. */
    public void onBluetoothConnected() {
        L.d(TAG, "onBluetoothConnected pairing:" + pairing);
        for (BluetoothStateListener listener : listeners) {
            listener.onConnected();
        }
        finishPairing();
    }

    private void onTimeOut() {
        L.d(TAG, "onTimeOut pairing:" + pairing);
        if (!pairing) {
            return;
        }
        for (BluetoothStateListener listener : listeners) {
            listener.onTimeOut();
        }
        finishPairing();
    }

    /** The user goes on without Bluetooth. */
    public void skipBluetoothPair() {
        finishPairing();
    }

    /** The request that waited for pairing was dropped: pairing stops, its tasks are dropped. */
    public void cancel() {
        synchronized (afterPairing) {
            afterPairing.clear();
        }
        finishPairing();
    }

    /** The car's link ended. */
    public void onDisconnected() {
        for (BluetoothStateListener listener : listeners) {
            listener.onDisconnected();
        }
        cancel();
    }

    public void onPxcDisconnected() {
        onDisconnected();
    }

    /** Runs the task once pairing ends, or now when none runs. */
    public void runAfterPairing(Runnable task) {
        synchronized (afterPairing) {
            if (pairing) {
                afterPairing.add(task);
                return;
            }
        }
        task.run();
    }

    public void waitForPairing(Runnable task) {
        runAfterPairing(task);
    }

    private void finishPairing() {
        ThreadUtils.getInstance().cancelDelayed(timeoutTask);
        List<Runnable> tasks;
        synchronized (afterPairing) {
            pairing = false;
            tasks = new ArrayList<>(afterPairing);
            afterPairing.clear();
        }
        if (dialog != null) {
            MirrorStandardDialog shown = dialog;
            dialog = null;
            ThreadUtils.runOnMainThread(shown::dismiss);
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public boolean isJumpDialogShowingOnPhone() {
        return jumpDialogShown;
    }

    public void setJumpDialogShown(boolean shown) {
        jumpDialogShown = shown;
    }

    /** Back in the app (from the Bluetooth settings, say) while pairing: done if the car is reached. */
    public void setAppForeground(boolean foreground) {
        if (foreground && pairing && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
            onBluetoothConnected();
        }
    }
}
