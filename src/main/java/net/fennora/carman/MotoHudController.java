/*
 * Connects the BLE HUD dispatcher to an activity and routes device events to that activity's
 * fragments. The constructor does the setup only for the moto series. It initialises BleDispatcher
 * for the HUD feature, registers an inner device listener and registers itself as the key
 * listener. Outside that series nothing is registered and activityRef stays null. Key callbacks
 * all return 0 or false without acting. disconnectHud releases the dispatcher.
 */
package net.fennora.carman;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import ble.BleDispatcher;

import blelistener.BleDeviceListener;
import blelistener.RemoteKeyListener;

import net.fennora.carman.bluetooth.FeatureSet;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.utils.Config;

public class MotoHudController implements RemoteKeyListener {
    /**
     * Weak, so the long-lived dispatcher listener does not keep the activity alive; events are
     * dropped once it is collected.
     */
    private WeakReference activityRef;

    public MotoHudController(BaseActivity activity) {
        if (Config.isMotoSeries()) {
            // Set before the listener is added, so every callback finds the reference already in
            // place.
            activityRef = new WeakReference(activity);
            BleDispatcher.getInstance().init(activity.getApplicationContext(), FeatureSet.FeatureType.HUD);
            BleDispatcher.getInstance().addListener(new HudDeviceListener());
            BleDispatcher.getInstance().setKeyListener(this);
        }
    }

    public void disconnectHud() {
        // Guarded by Config.isMoto(), which is a separate check from the isMotoSeries() used when
        // registering.
        if (Config.isMoto()) {
            BleDispatcher.getInstance().release();
        }
    }


    /**
     * This key handler and all the others below do nothing and report 0 or false back to the
     * dispatcher.
     */
    @Override
    public int onCenterKey(int value) {
        return 0;
    }

    @Override
    public boolean onLeftDownKey(int value) {
        return false;
    }

    @Override
    public boolean onLeftUpKey(int value) {
        return false;
    }

    @Override
    public int onMiniCenterKey(int value) {
        return 0;
    }

    @Override
    public boolean onMiniLeftKey(int value) {
        return false;
    }

    @Override
    public boolean onMiniRightKey(int value) {
        return false;
    }

    @Override
    public boolean onRightDownKey(int value) {
        return false;
    }

    @Override
    public boolean onRightUpKey(int value) {
        return false;
    }

    /**
     * Each callback first resolves the weak activity reference and silently drops the event if the
     * activity is gone.
     */
    private class HudDeviceListener implements BleDeviceListener {
        @Override
        public void onDeviceConnected(IDevice device) {
            // Connect and disconnect go to every attached fragment that implements
            // BleDeviceListener, then to the activity. The remaining events go only to the top
            // fragment.
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BleDeviceListener) {
                        ((BleDeviceListener) fragment).onDeviceConnected(device);
                    }
                }
                // The activity hears of the connection only after every listening fragment has.
                activity.onHudConnected(device);
            }
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int reason) {
            // Same fan-out as onDeviceConnected: every listening fragment gets the disconnect with
            // its reason, then the activity.
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BleDeviceListener) {
                        ((BleDeviceListener) fragment).onDeviceDisconnected(device, reason);
                    }
                }
                activity.onHudDisconnected(device, reason);
            }
        }

        @Override
        public void onError(IErrorEvent error) {
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                // Only the top fragment is asked. If it does not implement BleDeviceListener, the
                // event is dropped.
                Fragment fragment = activity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onError(error);
                }
            }
        }

        /**
         * Like onError, device info goes only to the top fragment; it reaches nowhere else.
         */
        @Override
        public void onReadDeviceInfo(IDevice device) {
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                Fragment fragment = activity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onReadDeviceInfo(device);
                }
            }
        }

        /**
         * Scan results reach only the top fragment, with the autoConnect flag passed through
         * unchanged.
         */
        @Override
        public void onScanDevice(IDevice device, boolean autoConnect) {
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                Fragment fragment = activity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onScanDevice(device, autoConnect);
                }
            }
        }

        /**
         * Scan errors are delivered to the top fragment alone and dropped if it does not listen.
         */
        @Override
        public void onScanError(String error) {
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                Fragment fragment = activity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onScanError(error);
                }
            }
        }

        /**
         * Scan start and stop notices follow the same top-fragment-only rule.
         */
        @Override
        public void onStartScan() {
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                Fragment fragment = activity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onStartScan();
                }
            }
        }

        @Override
        public void onStopScan() {
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                Fragment fragment = activity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onStopScan();
                }
            }
        }
    }
}
