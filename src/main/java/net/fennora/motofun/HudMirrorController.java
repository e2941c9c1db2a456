/*
 * Links HUD BLE events to the app's screens. The constructor sets up the shared BleDispatcher for
 * the HUD feature, registers an event forwarder and installs this controller as the remote key
 * listener. On each event, the forwarder looks up the activity through a weak reference and drops
 * the event if the activity is gone. Every key callback here ignores its argument and returns 0 or
 * false. disconnectHud releases the dispatcher.
 */
package net.fennora.motofun;

import androidx.fragment.app.Fragment;

import blelistener.BleDeviceListener;
import blelistener.RemoteKeyListener;

import java.lang.ref.WeakReference;
import java.util.List;

import ble.BleDispatcher;

import net.fennora.carman.bluetooth.FeatureSet;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.BaseLayer;

public class HudMirrorController implements RemoteKeyListener {

    /**
     * Holds the activity without keeping it reachable; the forwarder reads it with get() on every
     * event.
     */
    private WeakReference activityRef;

    /**
     * The dispatcher gets the application context rather than the activity. A new forwarder is
     * added on each construction.
     */
    public HudMirrorController(BaseActivity activity) {
        activityRef = new WeakReference(activity);
        BleDispatcher.getInstance().init(activity.getApplicationContext(), FeatureSet.FeatureType.HUD);
        BleDispatcher.getInstance().addListener(new DeviceEventForwarder());
        BleDispatcher.getInstance().setKeyListener(this);
    }

    /**
     * Releases the shared dispatcher. The forwarder and key listener set in the constructor are
     * not removed here.
     */
    public void disconnectHud() {
        BleDispatcher.getInstance().release();
    }

    @Override
    public int onCenterKey(int i) {
        return 0;
    }

    @Override
    public boolean onLeftDownKey(int i) {
        return false;
    }

    @Override
    public boolean onLeftUpKey(int i) {
        return false;
    }

    @Override
    public int onMiniCenterKey(int i) {
        return 0;
    }

    @Override
    public boolean onMiniLeftKey(int i) {
        return false;
    }

    @Override
    public boolean onMiniRightKey(int i) {
        return false;
    }

    @Override
    public boolean onRightDownKey(int i) {
        return false;
    }

    @Override
    public boolean onRightUpKey(int i) {
        return false;
    }

    /**
     * Connect and disconnect events go to every fragment and mirror layer that implements
     * BleDeviceListener, then to the activity. The other events go only to the top fragment, and only
     * if it implements BleDeviceListener.
     */
    private class DeviceEventForwarder implements BleDeviceListener {

        @Override
        public void onDeviceConnected(IDevice device) {
            // get() returns null once the activity has been collected, and the connect event is
            // then dropped.
            BaseActivity realActivity = (BaseActivity) activityRef.get();
            if (realActivity != null) {
                // Covers only fragments attached to the activity's fragment manager; mirror layers
                // are held by LayerRouter and walked separately below.
                List<Fragment> fragments = realActivity.getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BleDeviceListener) {
                        ((BleDeviceListener) fragment).onDeviceConnected(device);
                    }
                }
                List<BaseLayer> layers = LayerRouter.getInstance().getFragmentList();
                // A null layer list skips the layers, but the activity is still notified.
                if (layers != null) {
                    for (BaseLayer layer : layers) {
                        if (layer instanceof BleDeviceListener) {
                            ((BleDeviceListener) layer).onDeviceConnected(device);
                        }
                    }
                }
                // The activity hears the event last, after every fragment and layer.
                realActivity.onHudConnected(device);
            }
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int i) {
            // Follows the same order as a connect, fragments, then layers, then the activity, and
            // passes the code i through unchanged.
            BaseActivity realActivity = (BaseActivity) activityRef.get();
            if (realActivity != null) {
                List<Fragment> fragments = realActivity.getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BleDeviceListener) {
                        ((BleDeviceListener) fragment).onDeviceDisconnected(device, i);
                    }
                }
                List<BaseLayer> layers = LayerRouter.getInstance().getFragmentList();
                if (layers != null) {
                    for (BaseLayer layer : layers) {
                        if (layer instanceof BleDeviceListener) {
                            ((BleDeviceListener) layer).onDeviceDisconnected(device, i);
                        }
                    }
                }
                realActivity.onHudDisconnected(device, i);
            }
        }

        @Override
        public void onError(IErrorEvent iErrorEvent) {
            BaseActivity realActivity = (BaseActivity) activityRef.get();
            if (realActivity != null) {
                // Only the top fragment is asked. If it is null or not a BleDeviceListener, the
                // error is dropped without notice.
                Fragment fragment = realActivity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onError(iErrorEvent);
                }
            }
        }

        @Override
        public void onReadDeviceInfo(IDevice idevice) {
            BaseActivity realActivity = (BaseActivity) activityRef.get();
            if (realActivity != null) {
                Fragment fragment = realActivity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onReadDeviceInfo(idevice);
                }
            }
        }

        @Override
        public void onScanDevice(IDevice idevice, boolean isScanning) {
            BaseActivity realActivity = (BaseActivity) activityRef.get();
            if (realActivity != null) {
                // Scan callbacks go to the top fragment only, so a listener lower in the stack
                // misses scan results and scan errors.
                Fragment fragment = realActivity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onScanDevice(idevice, isScanning);
                }
            }
        }

        @Override
        public void onScanError(String msg) {
            BaseActivity realActivity = (BaseActivity) activityRef.get();
            if (realActivity != null) {
                Fragment fragment = realActivity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onScanError(msg);
                }
            }
        }

        @Override
        public void onStartScan() {
            BaseActivity realActivity = (BaseActivity) activityRef.get();
            if (realActivity != null) {
                Fragment fragment = realActivity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onStartScan();
                }
            }
        }

        @Override
        public void onStopScan() {
            BaseActivity realActivity = (BaseActivity) activityRef.get();
            if (realActivity != null) {
                Fragment fragment = realActivity.getTopFragment();
                if (fragment instanceof BleDeviceListener) {
                    ((BleDeviceListener) fragment).onStopScan();
                }
            }
        }
    }
}
