/*
 * Keeps one app-wide connection to BleService and turns its HUD and WRC callbacks into events for
 * listeners. init stores the requested feature types, binds the service and registers a broadcast
 * receiver. Once the binder arrives, onServiceConnected fetches the action interface for each type
 * and registers a callback on it. Scan requests all pass through a main-looper ScanHandler: a UI
 * scan runs one timed window, and a background scan runs several windows with a pause between
 * them. HUD events reach BleDeviceListeners through ThreadUtils.runOnMainThread, while some go
 * straight to BleBridge; WRC key events pass through KeyEventHandler to the RemoteKeyListener, and
 * release undoes init.
 */
package ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import blelistener.BleDeviceListener;
import blelistener.RemoteKeyListener;
import blelistener.StateCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.FeatureSet.FeatureType;
import net.fennora.carman.bluetooth.action.IBleAction;
import net.fennora.carman.bluetooth.action.IHudAction;
import net.fennora.carman.bluetooth.action.IWrcAction;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.bluetooth.bean.IWrcDevice;
import net.fennora.carman.bluetooth.callback.IHudCallback;
import net.fennora.carman.bluetooth.callback.ILogCallback;
import net.fennora.carman.bluetooth.callback.IWrcCallback;
import net.fennora.carman.ble_net.BleNetHelper;
import net.fennora.carman.bridge.BleBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.ErrorSink;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import ble2.BleUtil;

/**
 * Ble Dispatcher
 */
public class BleDispatcher {

    /**
     * What codes for ScanHandler; each one maps to a single step in handleMessage, and
     * MSG_STOP_ALL_SCAN reuses the UI stop step.
     */
    private static final int MSG_START_UI_SCAN = 1;
    private static final int MSG_STOP_UI_SCAN = 2;
    private static final int MSG_START_BACKGROUND_SCAN = 3;
    private static final int MSG_END_BACKGROUND_SCAN = 4;
    private static final int MSG_STOP_ALL_SCAN = 5;

    private static final String TAG = "BleDispatcher";

    /**
     * Created lazily by getInstance and cleared by release, so a getInstance call after release
     * yields a fresh dispatcher that needs init again.
     */
    private static BleDispatcher instance;
    private final BleResponder helper = new BleResponder();
    /**
     * Guards init so binding and receiver registration happen once per dispatcher; it is never
     * reset, only discarded together with the instance in release.
     */
    private final AtomicBoolean initUnique = new AtomicBoolean(false);
    /**
     * Main-looper handler used only to schedule the characteristic polling runnable.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Polls the HUD characteristic every 500 ms. Each run with the counter below 5 reads and
     * reposts itself, so reads happen at counts 0 to 4; the sixth run sees 5, removes pending
     * posts and resets the counter to 0.
     */
    private final Runnable mReadCharacteristicRunnable = new Runnable() {
        @Override
        public void run() {
            if (readCharacteristicTimes >= 5) {
                stopReadCharacteristic();
                readCharacteristicTimes = 0;
            } else {
                readCharacteristic();
                readCharacteristicTimes++;
                mHandler.postDelayed(this, 500L);
            }
        }
    };
    /**
     * Fixed-size list backed by the init varargs; null until init, and supportsType,
     * bindBleService and onServiceConnected treat null or empty as no features.
     */
    private List<FeatureType> mSupportTypes;
    /**
     * Raw list created lazily as a CopyOnWriteArrayList, so notify loops iterate over a snapshot
     * while listeners are added or removed, even from inside a callback.
     */
    private List listeners;
    private RemoteKeyListener keyListener;
    private StateCallback stateCallback;
    private Context context;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Without feature types nothing is fetched, hudAction and wrcAction stay null, and
                // every scan step returns early.
                if (mSupportTypes != null && mSupportTypes.size() > 0) {
                    bleAction = IBleAction.Stub.asInterface(service);
                    // The service's log lines are forwarded into L from here on.
                    bleAction.setLogCallback(logCallback);
                    for (FeatureType mSupportType : mSupportTypes) {
                        switch (mSupportType) {
                            case HUD:
                                hudAction = bleAction.getHudAction();
                                hudAction.registerHud(hudCallback);
                                break;
                            case WRC:
                                wrcAction = bleAction.getWrcAction();
                                wrcAction.registerWrc(wrcCallback);
                                // Created once, on the thread running this callback; that thread's
                                // looper then handles every key message.
                                if (keyEventHandler == null) {
                                    keyEventHandler = new KeyEventHandler(BleDispatcher.this);
                                }
                                break;
                        }
                    }
                    // This is set only after every requested action and callback is registered.
                    // onBluetoothEnabled checks this flag, so it cannot start a scan before
                    // hudAction or wrcAction exist.
                    bleServiceBound = true;
                    onServiceBind();
                }
            } catch (RemoteException e) {
                // If a remote call fails, the actions fetched so far stay set, but bleServiceBound
                // stays false and onServiceBind does not run, so no background scan starts from
                // binding.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag makes onBluetoothEnabled skip scanning until the rebind runs the
            // full setup in onServiceConnected again.
            bleServiceBound = false;
            bindBleService();
        }
    };
    /**
     * True from the start of onUiScanStart until onUiScanStop.
     */
    private boolean uiScanning = false;
    private boolean scanStopped = false;
    private long uiScanStartTime = 0L;
    /**
     * Set only at the end of a successful onServiceConnected; onBluetoothEnabled reads it to
     * decide whether it may start scanning.
     */
    private boolean bleServiceBound;
    /**
     * Null until init, so scan requests made before init are dropped.
     */
    private ScanHandler scanHandler;
    private KeyEventHandler keyEventHandler;
    private IBleAction bleAction;//service
    private IWrcAction wrcAction;
    private IHudAction hudAction;

    private boolean flag = false;
    /**
     * stateReceiver
     */
    private BluetoothStateReceiver stateReceiver;

    /**
     * read characteristic times
     */
    private int readCharacteristicTimes = 0;

    /**
     * Thread id and timestamps are dropped; only level, tag and message reach L.log.
     */
    private final ILogCallback logCallback = new ILogCallback.Stub() {
        @Override
        public void print(long threadId, long tickMillSec, long ms, int level, String tag, String msg) {
            L.log(level, tag, msg);
        }
    };

    // WRC events are only posted to the main thread; no listener receives them.
    private final IWrcCallback wrcCallback = new IWrcCallback.Stub() {
        @Override
        public void onStartScan() {
            ThreadUtils.runOnMainThread(this::startScanOnUi);
        }

        private void startScanOnUi() {
        }

        @Override
        public void onStopScan() {
            ThreadUtils.runOnMainThread(this::stopScanOnUi);
        }

        private void stopScanOnUi() {
        }

        @Override
        public void onScanError(String action) {
            ThreadUtils.runOnMainThread(() -> scanErrorOnUi(action));
        }

        private void scanErrorOnUi(String action) {
        }

        @Override
        public void onDeviceConnected(IDevice iDevice) {
            if (iDevice == null) return;
            // Only WRC1S and MINI devices are passed on; any other device type reported through
            // this callback is dropped.
            if (iDevice.getDeviceType() == IDevice.DeviceType.WRC1S || iDevice.getDeviceType() == IDevice.DeviceType.MINI) {
                ThreadUtils.runOnMainThread(() -> deviceConnectedOnUi(iDevice));
            }
        }

        private void deviceConnectedOnUi(IDevice iDevice) {
        }

        @Override
        public void onDeviceDisconnected(IDevice iDevice, int code) {
            ThreadUtils.runOnMainThread(() -> deviceDisconnectedOnUi(iDevice, code));
        }

        private void deviceDisconnectedOnUi(IDevice iDevice, int code) {
        }

        @Override
        public void onScanDevice(IDevice iDevice, boolean autoConnect) {
            if (iDevice == null) return;
            if (iDevice.getDeviceType() == IDevice.DeviceType.WRC1S || iDevice.getDeviceType() == IDevice.DeviceType.MINI) {
                ThreadUtils.runOnMainThread(() -> scanDeviceOnUi(iDevice, autoConnect));
            }
        }

        private void scanDeviceOnUi(IDevice iDevice, boolean autoConnect) {
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
            ThreadUtils.runOnMainThread(() -> errorOnUi(errorEvent));
        }

        private void errorOnUi(IErrorEvent errorEvent) {
        }

        @Override
        public void onReadDeviceInfo(IDevice iDevice) {
            if (iDevice == null) return;
            if (iDevice.getDeviceType() == IDevice.DeviceType.WRC1S || iDevice.getDeviceType() == IDevice.DeviceType.MINI) {
                ThreadUtils.runOnMainThread(() -> readInfoOnUi(iDevice));
            }
        }

        private void readInfoOnUi(IDevice iDevice) {
        }

        @Override
        public void onRegisterNotification(IDevice iDevice) {
            if (iDevice == null) return;
            // notification enabled
            if (iDevice.getDeviceType() == IDevice.DeviceType.WRC1S || iDevice.getDeviceType() == IDevice.DeviceType.MINI) {
                ThreadUtils.runOnMainThread(() -> registerNotificationOnUi(iDevice));
            }
        }

        private void registerNotificationOnUi(IDevice iDevice) {
        }

        @Override
        public boolean onWrcKeyEvent(int keyType, int keyValue) {
            if (keyEventHandler != null) {
                // Any key message still queued is removed before the new one is posted, so only
                // the newest event waits. arg1 carries the key type and arg2 the key value, as
                // KeyEventHandler reads them. The method returns false for every event.
                keyEventHandler.removeMessages(0);
                keyEventHandler.sendMessage(keyEventHandler.obtainMessage(0, keyType, keyValue));
            }
            return false;
        }
    };

    private final IHudCallback hudCallback = new IHudCallback.Stub() {
        // Marker payload that onCharacteristicChanged compares byte for byte; a notification equal
        // to it is logged and not forwarded.
        final byte[] successBytes = new byte[]{'f', 't', 'B', 'i', 'n', 'd', 'S', 'u', 'c', 'c', 'e', 's', 's'};

        @Override
        public void onStartScan() {
            // Each HUD event meant for listeners is wrapped in ThreadUtils.runOnMainThread before
            // it reaches the matching notify helper.
            ThreadUtils.runOnMainThread(this::notifyStartScanUi);
        }

        private void notifyStartScanUi() {
            notifyStartScan();
        }

        @Override
        public void onStopScan() {
            ThreadUtils.runOnMainThread(this::stopScanUi);
        }

        private void stopScanUi() {
            notifyStopScan();
        }

        @Override
        public void onScanError(String action) {
            ThreadUtils.runOnMainThread(() -> scanErrorUi(action));
        }

        private void scanErrorUi(String action) {
            notifyScanError(action);
        }

        @Override
        public void onDeviceConnected(IDevice iDevice, BluetoothDevice device) {
            L.d(TAG, "onDeviceConnected() device = " + iDevice.toString());
            ThreadUtils.runOnMainThread(() -> deviceConnectedUi(iDevice));
            // BleBridge is called directly on this callback's thread rather than through
            // runOnMainThread, and it gets both the platform device and the UUID the service
            // reports.
            BleBridge.getImpl().onDeviceConnected(device, iDevice.getUuid());
        }

        private void deviceConnectedUi(IDevice iDevice) {
            notifyDeviceConnected(iDevice);
        }

        @Override
        public void onDeviceDisconnected(IDevice iDevice, int code) {
            L.d(TAG, "onDeviceDisconnected() code:" + code + ", device:" + iDevice);
            ThreadUtils.runOnMainThread(() -> deviceDisconnectedUi(iDevice, code));
            // Resetting the poll counter lets a later polling run start again from zero reads.
            readCharacteristicTimes = 0;
        }

        // Listeners hear of the disconnect first, and BleNetHelper's Wi-Fi receiver is registered
        // again. The AP timer is stopped and the device cache cleared before BleBridge is told, so
        // its handler sees the empty cache.
        private void deviceDisconnectedUi(IDevice device, int reason) {
            notifyDeviceDisconnected(device, reason);
            notifyBleNetStarted();

            // 停止AP连接轮询
            BleBridge.getImpl().stopWaitApConnectTimer();
            // 清理设备缓存信息
            BleDeviceInfoManager.getInstance().clearDeviceCache();
            // 通知BleBridge设备断开
            BleBridge.getImpl().onDeviceDisconnected();
        }

        @Override
        public void onReadDeviceInfo(IDevice iDevice) {
            ThreadUtils.runOnMainThread(() -> readDeviceInfoUi(iDevice));
        }

        private void readDeviceInfoUi(IDevice iDevice) {
            notifyReadDeviceInfo(iDevice);
            L.d(TAG, "device uuid =    " + iDevice.getUuid());
            UUID uuid = iDevice.getUuid();
            // The UUID is stored as a string, or as null when the device reports none.
            BleDeviceInfoManager.getInstance().setUuid(uuid != null ? uuid.toString() : null);
        }

        @Override
        public void onScanDevice(IDevice iDevice, boolean autoConnect) {
            if (iDevice != null) {
                L.d(TAG, "onScanDevice() device = " + iDevice + " autoConnect = " + autoConnect);
                ThreadUtils.runOnMainThread(() -> scanDeviceUi(iDevice, autoConnect));
            }
        }

        private void scanDeviceUi(IDevice iDevice, boolean autoConnect) {
            notifyScanDevice(iDevice, autoConnect);
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
            ThreadUtils.runOnMainThread(() -> errorUi(errorEvent));
        }

        private void errorUi(IErrorEvent errorEvent) {
            notifyError(errorEvent);
        }

        @Override
        public void onBonded(BluetoothDevice bluetoothDevice, BluetoothGattCharacteristic target, boolean txEncodeSupport) {

        }

        @Override
        public void onBondingFailed(BluetoothDevice bluetoothDevice, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onBondingRequired(BluetoothDevice device, BluetoothGattCharacteristic target) {
        }

        //服务发现完毕
        @Override
        public void onServicesDiscovered(IDevice iDevice, BluetoothGattCharacteristic target, boolean txEncodeSupport) {
            // The bond state feeds only the log line below.
            boolean bonded = iDevice.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_BONDED;
            L.d(TAG, "onServicesDiscovered iDevice = " + iDevice + " uuid = " + target.getUuid() +
                    " supportEncode = " + txEncodeSupport + ", bonded:" + bonded);
            // The GATT passed on is the static one held by BleService, not one carried by the
            // callback. BleBridge receives it on this thread, and listeners receive it later
            // through notifyFoundBluetoothGatt.
            BleBridge.getImpl().onFoundBluetoothGatt(BleService.bluetoothGatt, target, txEncodeSupport);
            ThreadUtils.runOnMainThread(() -> notifyServicesDiscoveredUi(target, txEncodeSupport));
        }

        private void notifyServicesDiscoveredUi(BluetoothGattCharacteristic target, boolean txEncodeSupport) {
            notifyFoundBluetoothGatt(BleService.bluetoothGatt, target, txEncodeSupport);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value, int status, boolean decrypted) {
            // The length check comes first so the loop never indexes past value. A payload equal
            // to successBytes stops here; anything else, including null, falls through and is
            // forwarded.
            if (value != null && value.length == successBytes.length) {
                boolean isSuccess = true;
                for (int i = 0; i < successBytes.length; i++) {
                    if (successBytes[i] != value[i]) {
                        isSuccess = false;
                        break;
                    }
                }
                if (isSuccess) {
                    L.e(TAG, "onCharacteristicChanged: " + characteristic.getUuid() + ", receive " + new String(value));
                    return;
                }
            }
            L.d(TAG, "onCharacteristicChanged: " + characteristic.getUuid() + ", needDecode = " + decrypted);

            // The bytes are stored on the characteristic before it is passed on, so
            // onBleSdkReceive gets the payload and the decrypted flag together.
            characteristic.setValue(value);

            BleBridge.getImpl().onBleSdkReceive(characteristic, decrypted);
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            // Write completions go only to BleBridge; listeners are not told.
            BleBridge.getImpl().onCharacteristicWrite(characteristic);
        }

    };

    /**
     * mScanTime is shared by UI and background scans. Whichever of startUiScan or
     * startBackgroundScan ran last sets the length of the next window.
     */
    private long mScanTime = 1 * 60 * 1000;//一分钟扫描时间
    /**
     * Pause between the end of one background window and the start of the next; replaced on every
     * startBackgroundScan call.
     */
    private long mBackgroundScanIntervalTime = 5 * 1000;//5秒后再扫描
    /**
     * Background windows still to run; onBackgroundScanStop decrements it and only
     * startBackgroundScan sets it again.
     */
    private int mBackgroundScanCount = 5;

    private BleDispatcher() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static BleDispatcher getInstance() {
        if (instance == null) {
            synchronized (BleDispatcher.class) {
                if (instance == null) {
                    instance = new BleDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing before init sets context. The feature values travel in the KEY_SUPPORT
     * string-list extra, BIND_AUTO_CREATE creates the service if needed, and setup finishes later
     * in onServiceConnected.
     */
    private void bindBleService() {
        if (context != null) {
            Intent intent = new Intent(context, BleService.class);
            if (mSupportTypes != null && mSupportTypes.size() > 0) {
                ArrayList<String> outList = new ArrayList<>(mSupportTypes.size());
                for (FeatureType mSupportType : mSupportTypes) {
                    outList.add(mSupportType.getValue());
                }
                intent.putStringArrayListExtra("KEY_SUPPORT", outList);
            }
            boolean bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            L.d(TAG, "bindBleService() result:" + bindResult + "mSupportTypes = " + mSupportTypes);
        }
    }

    /**
     * start background scan
     *
     * @param time     every scan time
     * @param interval scan interval time
     * @param count    scan count
     */
    private void startBackgroundScan(long time, long interval, int count) {
        // Out-of-range arguments fall back to the defaults, not to the nearest bound: time 90_000
        // gives 60_000, interval 25_000 gives 5_000 and count 7 gives 5.
        mScanTime = time > 0 && time <= 60 * 1000 ? time : 60 * 1000;
        mBackgroundScanIntervalTime = (interval > 0 && interval <= 20 * 1000) ? interval : 5 * 1000;
        mBackgroundScanCount = (count > 0 && count <= 5) ? count : 5;
        L.d(TAG, String.format("startBackgroundScan() ->> mScanTime:%s, mBackgroundScanIntervalTime:%s, mBackgroundScanCount:%s", mScanTime, mBackgroundScanIntervalTime, mBackgroundScanCount));
        if (scanHandler != null) {
            // Clearing queued messages cancels any UI or background schedule in progress, so only
            // one schedule drives the scanner.
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler.sendEmptyMessage(MSG_START_BACKGROUND_SCAN);
        }
    }

    /**
     * start background scan
     */
    private void startBackgroundScanDefault() {
        // Default cycle: five one-minute windows, each started 5 seconds after the previous one
        // ends.
        startBackgroundScan(60 * 1000, 5 * 1000, 5);
    }

    /**
     * 后台扫描任务开始
     */
    private void onBackgroundScanStart() {
        // If the checks fail, no end message is posted, so the background cycle stops here until
        // something restarts it.
        if (!canStartScan("onBackgroundScanStart")) return;
        try {
            if (hudAction == null && wrcAction == null) {
                return;
            }
            L.d(TAG, "onBackgroundScanStart() -> ");
            // HUD takes precedence when both actions exist, so from here only the HUD action
            // scans. Stopping first ends any scan still running on that action before the new one
            // starts.
            if (hudAction != null) {
                hudAction.stopScan();
                hudAction.startBackgroundScan();
            } else if (wrcAction != null) {
                wrcAction.stopScan();
                wrcAction.startBackgroundScan();
            }
            if (scanHandler != null) {
                // The window closes after mScanTime. With the defaults that is 60 s scanning and 5
                // s pause, five times over: 5 × 60 + 4 × 5 = 320 s in all.
                scanHandler.sendEmptyMessageDelayed(MSG_END_BACKGROUND_SCAN, mScanTime);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 若已连接,则下次不触发后台扫描
     * 若未连接,则下次触发后台扫描
     */
    private boolean needScan() {
        // && binds tighter than ||, so this reads (WRC supported and not connected) or (HUD
        // supported and not connected); a HUD-only setup with no HUD connected gives true. Each
        // connected check is a remote query, and a failing query counts as not connected.
        return supportsType(FeatureType.WRC) && !isWrcConnected() || supportsType(FeatureType.HUD) && !isHudConnected();
    }

    /**
     * 后台扫描任务结束
     */
    private void onBackgroundScanStop() {
        try {
            // If Bluetooth went off during the window, the count is not decremented and no next
            // start is posted, so the cycle ends.
            boolean bluetoothEnabled = BleUtil.isBluetoothEnabled();
            if (!bluetoothEnabled) {
                L.d(TAG, "onBackgroundScanStop() failure because bluetooth disable");
                return;
            }
            if (hudAction == null && wrcAction == null) {
                return;
            }
            L.d(TAG, "onBackgroundScanStop() -> ");
            if (hudAction != null) {
                hudAction.stopScan();
            } else if (wrcAction != null) {
                wrcAction.stopScan();
            }
            // Pre-decrement: starting from 5, the first four stops leave 4, 3, 2 and 1 and each
            // schedules a new start; the fifth leaves 0 and ends the cycle.
            if (--mBackgroundScanCount > 0) {
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessageDelayed(MSG_START_BACKGROUND_SCAN, mBackgroundScanIntervalTime);
                }
            } else {
                //结束背景扫描
                L.d(TAG, "onBackgroundScanFinish() --->>>> ");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验是否可以开始扫描
     */
    private boolean canStartScan(String action) {
        //校验蓝牙是否开启
        if (!BleUtil.isBluetoothEnabled()) {
            // A disabled adapter fails first, before any permission check. onScanError is called
            // directly on both local callback objects, so HUD listeners learn of it through
            // notifyScanError.
            try {
                hudCallback.onScanError(String.format("canStart(%s) failure because bluetooth disable", action));
                wrcCallback.onScanError(String.format("canStart(%s) failure because bluetooth disable", action));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }
        //校验权限
        if (context != null) {
            // Without a context the permission checks are skipped and the scan is allowed. From
            // API level S both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted; below it the
            // code requires ACCESS_FINE_LOCATION.
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.S) {
                //搜索蓝牙设备
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED ||
                        context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                                != PackageManager.PERMISSION_GRANTED) {
                    try {
                        hudCallback.onScanError(String.format("canStart(%s) failure because api(%s) no has permission", action, sdkInt));
                        wrcCallback.onScanError(String.format("canStart(%s) failure because api(%s) no has permission", action, sdkInt));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            } else {
                //开启定位后才能搜索蓝牙设备
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    L.d(TAG, "location permission not granted");
                    try {
                        hudCallback.onScanError(String.format("canStart(%s) failure because api(%s) no has permission", action, sdkInt));
                        wrcCallback.onScanError(String.format("canStart(%s) failure because api(%s) no has permission", action, sdkInt));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 蓝牙已开启
     */
    private void onBluetoothEnabled() {
        //校验是否需要执行扫描
        boolean checked = needScan();
        L.d(TAG, "onBluetoothEnabled() checkedNeedScan() ret: " + checked + "  isBleServiceBind: " + bleServiceBound);
        // Before the service is bound, onServiceBind makes this same decision once binding
        // completes.
        if (checked && bleServiceBound) {
            startBackgroundScanDefault();
        }
    }

    /**
     * service bind
     */
    private void onServiceBind() {
        // A saved AP with a non-empty SSID on a non-legacy PXC type skips scanning at bind time.
        // Otherwise the same needScan rule as onBluetoothEnabled decides whether the default
        // background cycle starts.
        if (BleNetHelper.getInstance().hasPreApInfo() && !TextUtils.isEmpty(BleNetHelper.getInstance().getPreApSsid())
                && !PxcManager.getInstance(AppContext.getApplication()).isLegacyPxcType()) {
            L.d(TAG, "onServiceBind return isNeedBuildApOnAppStart");
        } else {
            boolean checked = needScan();
            L.d(TAG, "onServiceBind() checkedNeedScan() ret: " + checked);
            if (checked) {
                startBackgroundScanDefault();
            }
        }
    }

    /**
     * start ui scan
     *
     * @param scanTime
     */
    public void startUiScan(long scanTime) {
        // When BleNet is ready the argument is ignored and the window is 300_000 ms. Otherwise a
        // value from 1 to 60_000 is kept, and anything else, such as 0 or 90_000, becomes 60_000.
        if (isBleNetReady()) {
            scanTime = 300_000L;
            mScanTime = scanTime;
        } else {
            if (scanTime > 0 && scanTime <= 1 * 60 * 1000) {
                mScanTime = scanTime;
            } else {
                //默认一分钟
                mScanTime = 1 * 60 * 1000;
            }
        }
        L.d(TAG, "startUIScan() ->> mScanTime: " + mScanTime);
        if (scanHandler != null) {
            // Clearing the handler cancels a pending UI stop and any background cycle, so a
            // repeated UI request starts a new full window from now.
            flag = false;
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler.sendEmptyMessage(MSG_START_UI_SCAN);
        }
    }


    /**
     * ui scan
     */
    public void startUiScan() {
        //默认一分钟
        startUiScan(1 * 60 * 1000);
    }

    /**
     * uiScanning and the start time are recorded before the checks, so they are set even when no
     * scan starts; onUiScanStop clears uiScanning.
     */
    private void onUiScanStart() {
        uiScanning = true;
        uiScanStartTime = System.currentTimeMillis();
        if (!canStartScan("onUiScanStart")) {
            return;
        }
        try {
            if (hudAction == null && wrcAction == null) {
                return;
            }
            L.d(TAG, "onUiScanStart() -> ");
            if (hudAction != null) {
                hudAction.stopScan();
                hudAction.startUiScan();
            } else if (wrcAction != null) {
                wrcAction.stopScan();
                wrcAction.startUiScan();
            }
            if (scanHandler != null) {
                // The UI window ends after mScanTime unless startUiScan, startBackgroundScan or
                // stopAllScans clears this message first. Ending it does not resume background
                // scanning.
                scanHandler.sendEmptyMessageDelayed(MSG_STOP_UI_SCAN, mScanTime);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onUiScanStop() {
        // The flags are cleared before the Bluetooth check, so they reset even when Bluetooth is
        // off and nothing is stopped remotely.
        uiScanning = false;
        flag = false;
        try {
            boolean bluetoothEnabled = BleUtil.isBluetoothEnabled();
            if (!bluetoothEnabled) {
                L.d(TAG, "onUiScanStop() failure because bluetooth disable");
                return;
            }
            if (hudAction == null && wrcAction == null) {
                return;
            }
            L.d(TAG, "onUiScanStop() -> ");
            // Same precedence as the start step: only the HUD action is stopped when both exist.
            if (hudAction != null) {
                hudAction.stopScan();
            } else if (wrcAction != null) {
                wrcAction.stopScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers at most one receiver, because unregisterStateReceiver nulls stateReceiver and a
     * later call can then register again. It listens for adapter state and connectivity changes,
     * and from API 26 the flags overload is used with RECEIVER_EXPORTED.
     */
    private void registerStateReceiver() {
        if (context != null) {
            if (stateReceiver == null) {
                stateReceiver = new BluetoothStateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(stateReceiver, filter);
                }
            }
        }
    }

    private void unregisterStateReceiver() {
        if (context != null && stateReceiver != null) {
            // Nulling the field after unregistering lets a later registerStateReceiver call
            // register a new receiver.
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    private void unbindBleService() {
        if (context != null) {
            // An intentional unbind does not trigger onServiceDisconnected, which fires only when
            // the service is lost, so release does not start the rebind there.
            context.unbindService(serviceConnection);
            L.d(TAG, "unbindService()");
        }
    }

    /**
     * stop all scans
     */
    public void stopAllScans() {
        // Clearing queued messages is what cancels a pending background start or end; the stop-all
        // message then runs the UI stop step, which stops whichever action is scanning.
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler.sendEmptyMessage(MSG_STOP_ALL_SCAN);
        }
    }

    /**
     * Removal uses equals and does not disturb a notify loop in progress, since that loop iterates
     * a snapshot.
     */
    public void removeListener(BleDeviceListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * connect Hud device inner action
     *
     * @param iDevice
     */
    public void connectHudDevice(IDevice iDevice) {
        // Does nothing until the HUD action exists; a remote failure is only printed.
        try {
            if (hudAction != null) {
                L.cd(TAG, "connectHudDevice() device:" + iDevice);
                hudAction.connectDevice(iDevice);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only registers BleNetHelper's Wi-Fi receiver; the HUD disconnect path calls this, and init
     * registers the same receiver directly.
     */
    public void notifyBleNetStarted() {
        BleNetHelper.getInstance().registerWifiReceiver();
    }

    /**
     * userDisconnect is passed to disconnectYetDevice unchanged; release passes false.
     */
    public void disconnectHudDevice(boolean userDisconnect) {
        try {
            if (hudAction != null) {
                L.d(TAG, "disconnectHudDevice() unbind:" + userDisconnect);
                hudAction.disconnectYetDevice(userDisconnect);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the HUD action is missing or the remote call fails, so callers cannot tell
     * a failure from having no device.
     */
    public IDevice getConnectedHudDevice() {
        IDevice connectedDevice = null;
        try {
            if (hudAction != null) {
                connectedDevice = hudAction.getConnectedDevice();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return connectedDevice;
    }

    /**
     * Wraps the service's device in IWrcDevice; null when there is no WRC action, no connected
     * device or a remote failure.
     */
    public IWrcDevice getConnectedWrcDevice() {
        IWrcDevice iWrcDevice = null;
        try {
            if (wrcAction != null) {
                IDevice iDevice = wrcAction.getConnectedDevice();
                if (iDevice != null) {
                    iWrcDevice = new IWrcDevice(iDevice);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return iWrcDevice;
    }

    public void reconnectDevice(IDevice device) {
    }

    /**
     * init
     *
     * @param context
     * @param types   {@link FeatureType}
     */
    public void init(Context context, FeatureType... types) {
        // Ignored when no types or no context are given, or after an earlier init. Only the
        // application context is kept, so the singleton does not hold an Activity. scanHandler is
        // created before binding so the scan request from onServiceBind finds it.
        if (types == null || types.length <= 0) {
            return;
        }
        if (context == null) {
            return;
        }
        if (initUnique.get()) {
            return;
        }
        initUnique.set(true);
        mSupportTypes = Arrays.asList(types);
        this.context = context.getApplicationContext();
        scanHandler = new ScanHandler(this);
        bindBleService();
        registerStateReceiver();
        BleNetHelper.getInstance().registerWifiReceiver();
    }

    /**
     * 监听蓝牙开关状态的回调,独立于init
     *
     * @param stateCallback
     */
    public void setStateCallback(StateCallback stateCallback) {
        // When set, Bluetooth on and off broadcasts go to this callback instead of the built-in
        // onBluetoothEnabled and stopAllScans handling.
        this.stateCallback = stateCallback;
    }

    /**
     * KeyEventHandler reads this field on each key message, so a replacement applies to later
     * events.
     */
    public void setKeyListener(RemoteKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * enable notification
     *
     * @param enabled
     */
    public void setNotificationEnabled(boolean enabled) {
        // Ignored until the HUD action exists.
        try {
            if (hudAction != null) {
                hudAction.setNotificationEnabled(enabled);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other remote calls here, this one catches any Exception and logs it through L.
     */
    public void changeMtu(int mtu) {
        if (hudAction != null) {
            try {
                hudAction.changeMtu(mtu);
            } catch (Exception e) {
                L.e(TAG, "changeMtu:" + e);
            }
        }
    }

    /**
     * Each call makes a fresh remote query through getConnectedWrcDevice.
     */
    public boolean isWrcConnected() {
        return getConnectedWrcDevice() != null;
    }

    public boolean isHudConnected() {
        return getConnectedHudDevice() != null;
    }

    /**
     * Reports BleNetHelper's auto-connecting state.
     */
    public boolean isBleNetConnected() {
        return BleNetHelper.getInstance().isAutoConnecting();
    }

    public boolean isBleNetReady() {
        return BleNetHelper.getInstance().isReady();
    }

    public void refreshBleNet() {
        BleNetHelper.getInstance().reBuildNet();
    }

    /**
     * send hud info
     *
     * @param sendBytes
     */
    public void sendHudInfo(byte[] sendBytes) {
        // The bytes go to the HUD action with a second argument of 2; nothing is sent before the
        // HUD action exists.
        try {
            if (hudAction != null) {
                hudAction.sendHudInfo(sendBytes, 2);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The contains check prevents duplicates, so each listener is notified once per event.
     */
    public void addListener(BleDeviceListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Each notify helper does nothing before the first addListener and calls listeners in the
     * order they were added.
     */
    private void notifyStartScan() {
        if (listeners != null) {
            for (Object listener : listeners) {
                // Only BleDeviceListener instances are ever added, so the cast holds.
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onStartScan();
            }
        }
    }

    private void notifyStopScan() {
        if (listeners != null) {
            for (Object listener : listeners) {
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onStopScan();
            }
        }
    }

    private void notifyScanError(String action) {
        if (listeners != null) {
            for (Object listener : listeners) {
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onScanError(action);
            }
        }
    }

    private void notifyScanDevice(IDevice iDevice, boolean autoConnect) {
        if (listeners != null) {
            for (Object listener : listeners) {
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onScanDevice(iDevice, autoConnect);
            }
        }
    }

    private void notifyDeviceConnected(IDevice iDevice) {
        if (listeners != null) {
            for (Object listener : listeners) {
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onDeviceConnected(iDevice);
            }
        }
    }

    private void notifyDeviceDisconnected(IDevice iDevice, int code) {
        if (listeners != null) {
            for (Object listener : listeners) {
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onDeviceDisconnected(iDevice, code);
            }
        }
    }

    private void notifyReadDeviceInfo(IDevice iDevice) {
        if (listeners != null) {
            for (Object listener : listeners) {
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onReadDeviceInfo(iDevice);
            }
        }
    }

    private void notifyError(IErrorEvent errorEvent) {
        if (listeners != null) {
            for (Object listener : listeners) {
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onError(errorEvent);
            }
        }
    }

    private void notifyFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic target, boolean txEncodeSupport) {
        if (listeners != null) {
            for (Object listener : listeners) {
                BleDeviceListener deviceListener = (BleDeviceListener) listener;
                deviceListener.onFoundBluetoothGatt(gatt, target, txEncodeSupport);
            }
        }
    }

    /**
     * Membership test against the init types; false before init.
     */
    private boolean supportsType(FeatureType type) {
        if (mSupportTypes != null && mSupportTypes.size() > 0) {
            return mSupportTypes.contains(type);
        }
        return false;
    }

    /**
     * Scans are cancelled, the callback registration dropped and the HUD disconnected as not
     * user-initiated while the binder is still bound; only then is the service unbound. The
     * receiver and BleNetHelper are torn down last, and clearing the singleton makes the next
     * getInstance build a new dispatcher.
     */
    public void release() {
        stopAllScans();
        try {
            if (bleAction != null) {
                bleAction.unRegister("");
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
        disconnectHudDevice(false);
        unbindBleService();
        unregisterStateReceiver();
        BleNetHelper.getInstance().destroy();
        instance = null;
    }

    /**
     * Asks the HUD action to read; nothing is read before the HUD action exists.
     */
    private void readCharacteristic() {
        L.d(TAG, "readCharacteristic readCharacteristicTimes = " + readCharacteristicTimes);
        try {
            if (hudAction != null) {
                hudAction.readCharacteristic();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the runnable's last run, which does not repost, so removing pending posts is
     * enough to end polling.
     */
    private void stopReadCharacteristic() {
        L.d(TAG, "stopReadCharacteristic");
        mHandler.removeCallbacks(mReadCharacteristicRunnable);
    }

    /**
     * Holds the dispatcher weakly so a queued key message does not keep it alive. Only messages
     * whose key value is -95 reach the RemoteKeyListener.
     */
    private static class KeyEventHandler extends Handler {

        private WeakReference<BleDispatcher> weakReference;

        KeyEventHandler(BleDispatcher dispatcher) {
            weakReference = new WeakReference<>(dispatcher);
        }

        @Override
        public void handleMessage(Message msg) {
            int keyValue = msg.arg2;
            if (keyValue == -95) {
                BleDispatcher dispatcher = weakReference.get();
                if (dispatcher.keyListener != null) {
                    int keyType = msg.arg1;
                    try {
                        // The key type is narrowed to a byte before matching, so 260 becomes 4 and
                        // calls onLeftUpKey. Unknown types are ignored, and a Throwable from the
                        // listener is logged and passed to ErrorSink.ignore instead of escaping
                        // into the looper.
                        switch ((byte) keyType) {
                            case 4:
                                dispatcher.keyListener.onLeftUpKey(keyValue);
                                break;
                            case 1:
                                dispatcher.keyListener.onRightUpKey(keyValue);
                                break;
                            case 8:
                                dispatcher.keyListener.onLeftDownKey(keyValue);
                                break;
                            case 2:
                                dispatcher.keyListener.onRightDownKey(keyValue);
                                break;
                            case 16:
                                dispatcher.keyListener.onCenterKey(keyValue);
                                break;
                            case 33:
                                dispatcher.keyListener.onMiniLeftKey(keyValue);
                                break;
                            case 36:
                                dispatcher.keyListener.onMiniRightKey(keyValue);
                                break;
                            case 34:
                                dispatcher.keyListener.onMiniCenterKey(keyValue);
                                break;
                            default:
                                break;
                        }
                    } catch (Throwable throwable) {
                        L.e(TAG, throwable);
                        ErrorSink.ignore(throwable);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main looper, so every scan step and the fields it touches run on one thread, and
     * requests from any thread are handled in order. Holds the dispatcher weakly and drops
     * messages once it has been collected.
     */
    private static class ScanHandler extends Handler {

        private final WeakReference ownerRef;

        ScanHandler(BleDispatcher owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleDispatcher owner = (BleDispatcher) ownerRef.get();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START_UI_SCAN:
                    owner.onUiScanStart();
                    break;
                case MSG_STOP_UI_SCAN:
                    owner.onUiScanStop();
                    break;
                case MSG_START_BACKGROUND_SCAN:
                    owner.onBackgroundScanStart();
                    break;
                case MSG_END_BACKGROUND_SCAN:
                    owner.onBackgroundScanStop();
                    break;
                case MSG_STOP_ALL_SCAN:
                    owner.onUiScanStop();
                    break;
            }
        }
    }

    /**
     * bluetooth state change
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        /**
         * Only STATE_ON and STATE_OFF are acted on; intermediate states, and a missing extra read
         * as -1, match no case.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON: {
                        if (stateCallback == null) {
                            onBluetoothEnabled();
                        } else {
                            stateCallback.onStateChanged(true);
                        }
                        break;
                    }
                    case BluetoothAdapter.STATE_OFF: {
                        if (stateCallback == null) {
                            stopAllScans();
                        } else {
                            stateCallback.onStateChanged(false);
                        }
                        break;
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && NetUtils.isOpenNetWork(context)
                    && !BleDeviceInfoManager.getInstance().isUseNewProtocol()) {
                // On a connectivity change with an open network under the old protocol, the
                // connected HUD device, found by a remote query, is passed to reconnectDevice.
                IDevice connectedHudDevice = getConnectedHudDevice();
                if (connectedHudDevice != null) {
                    reconnectDevice(connectedHudDevice);
                }
            }
        }
    }
}
