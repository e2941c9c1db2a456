/*
 * Gates BLE scanning for a mirror layer on the location permission, on Bluetooth being on and, for
 * a hint dialog, on the system location switch. onCreate registers a receiver for location mode
 * changes and installs a state callback on the shared BleDispatcher; both lead back into
 * checkAndRequestBle, as does startScanBle. Missing permission leads either to a runtime request
 * through PermissionCheck, recorded in SpUtil under permission_requested, or to a dialog that
 * opens location settings. onDestroy undoes both registrations and stops all scans, and subclasses
 * react to a false state through onLocationDisabled.
 */
package app.layer;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;

import ble.BleDispatcher;

import blelistener.StateCallback;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.dialog.StandardDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.SpUtil;

public abstract class BleLocationBase extends MirrorLayer {

    /**
     * Holds a single permission; every check and request in this class reads index 0.
     */
    private static final String[] LOCATION_PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION };
    /**
     * Created lazily and shared by both dialog methods, so at most one of them is on screen at a
     * time.
     */
    private StandardDialog dialog;
    /**
     * A true state reruns the whole check with bleEnable false, so scanning may restart but the
     * location-off dialog is not shown; a false state goes to the subclass hook.
     */
    private final StateCallback permissionCallback = new StateCallback() {
        @Override
        public void onStateChanged(boolean bleEnable) {
            if (bleEnable) {
                checkAndRequestBle(false);
            } else {
                onLocationDisabled();
            }
        }
    };

    /**
     * A null default adapter, as on a device without Bluetooth, counts as disabled.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }


    /**
     * Because isLocationRequired returns true, the early return never fires and the real switch
     * state is always read.
     */
    private static boolean isLocationEnabled(Context context) {
        if( !isLocationRequired() ) {
            return true;
        }

        // API level 28 以上，新版本用 LocationManager#isLocationEnabled()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the switch is queried directly; a missing LocationManager is treated as
            // enabled.
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager != null) {
                return locationManager.isLocationEnabled();
            }
            return true;
        }

        // API level 28 以下，用旧 API 检查定位开关状态
        try {
            // Below API 28 any non-zero LOCATION_MODE counts as on, whatever the accuracy level.
            int locationHighAccuracy = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE
            );

            // (未定义)          “位置开关”未开启
            // 0               LOCATION_MODE_OFF	        “位置开关”未开启
            // 1 (low)         LOCATION_MODE_SENSORS_ONLY	“位置开关”已开启，且仅可用 GPS 定位
            // 2               LOCATION_MODE_BATTERY_SAVING “位置开关”已开启，且仅可用网络定位
            // 3 (high)        LOCATION_MODE_HIGH_ACCURACY	“位置开关”已开启，且可用 GPS 、基站信息、Wi-Fi 定位
            return locationHighAccuracy != 0;
        } catch (android.provider.Settings.SettingNotFoundException ex) {
        }
        // Reached only when the LOCATION_MODE setting is not found, which counts as off.
        return false;
    }

    /**
     * Constant true, so each branch in this class guarded by its negation is skipped.
     */
    private static boolean isLocationRequired() {
        return true;
    }

    /**
     * Permanent denial needs all three: permission not granted, an earlier request recorded, and
     * the system no longer asking for a rationale; with no current activity the answer is false.
     */
    public static boolean isPermissionPermanentlyDenied() {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        boolean hasLocationPermission = hasLocationPermission( activity );

        return !hasLocationPermission && SpUtil.getBoolean( activity,"permission_requested",false)
                && !activity.shouldShowRequestPermissionRationale(LOCATION_PERMISSIONS[0]);
    }

    private static boolean hasLocationPermission(Context context) {
        if( !isLocationRequired() ) {
            return true;
        }
        return ContextCompat.checkSelfPermission( context, LOCATION_PERMISSIONS[0] ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the stored location_not_required flag; when it was never stored the default is
     * isLocationRequired(), that is true, so the location-off dialog stays possible.
     */
    private static boolean isLocationNotRequired( Context context ) {
        return SpUtil.getBoolean( context,"location_not_required",isLocationRequired() );
    }

    /**
     * Set before the runtime request, so a later check can tell a first ask from a repeat after
     * the user refused.
     */
    private static void markPermissionRequested(Context context) {
        SpUtil.put( context,"permission_requested",true );
    }

    /**
     * Any location mode change reruns startScanBle, which may start the UI scan or show the
     * location dialog.
     */
    private final BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startScanBle();
        }
    };

    private void registerModeReceiver() {
        if( !isLocationRequired() ) {
            return;
        }
        // Must be matched by unregisterModeReceiver in onDestroy; Android throws when
        // unregistering a receiver that was never registered, so onDestroy relies on onCreate
        // having run.
        getContext().registerReceiver(modeReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
    }

    /**
     * The factory result is null-checked, and an already visible dialog is left as it is rather
     * than reconfigured and shown again.
     */
    private void showLocationDialog() {
        if( dialog == null ) {
            dialog = VirtualDialogFactory.createDialog( StandardDialog.class );
        }
        if( dialog != null && !dialog.isShowing() ) {
            dialog.setTitle( R.string.notice );
            dialog.setContent( R.string.ble_need_location_permission_hint );
            dialog.setActionListener( new StandardDialog.StandardDialogListener() {
                @Override
                public void onEnter() {
                    Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    // NEW_TASK lets the settings screen start even when getContext() is not an
                    // Activity.
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    getContext().startActivity( intent );
                }
            } );
            dialog.show();
        }
    }

    /**
     * Used on the permission paths; builds the same notice and the same jump to location source
     * settings as showLocationDialog, on the shared dialog instance.
     */
    private void showLocationDialogAgain() {
        if( dialog == null ) {
            dialog = VirtualDialogFactory.createDialog( StandardDialog.class );
        }
        if( dialog != null && !dialog.isShowing() ) {
            dialog.setTitle( R.string.notice );
            dialog.setContent( R.string.ble_need_location_permission_hint );
            dialog.setActionListener( new StandardDialog.StandardDialogListener() {
                @Override
                public void onEnter() {
                    Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    getContext().startActivity( intent );
                }
            } );
            dialog.show();
        }
    }

    private void unregisterModeReceiver() {
        if( !isLocationRequired() ) {
            return;
        }
        getContext().unregisterReceiver( modeReceiver );
    }

    /**
     * Called when the dispatcher state callback reports false.
     */
    protected abstract void onLocationDisabled();

    protected String getStringById(int id) {
        return getContext().getString( id );
    }

    /**
     * Entry point that passes bleEnable true, so the location-off dialog may be shown.
     */
    protected void startScanBle() {
        L.ps( TAG(), "startScanBle()" );
        checkAndRequestBle( true );
    }

    /**
     * Permission granted and Bluetooth on starts the UI scan first and only then checks the
     * switch: with location off and bleEnable true the scan runs and the dialog opens. Bluetooth
     * off starts the system enable request and no scan.
     */
    protected void checkAndRequestBle(boolean bleEnable) {
        if ( hasLocationPermission( getContext() )) {
            if ( isBluetoothEnabled() ) {
                BleDispatcher.getInstance().startUiScan();
                if( isLocationNotRequired( getContext() ) && !isLocationEnabled( getContext() ) ) {
                    if( bleEnable ) {
                        showLocationDialog();
                    }
                }
            } else {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                getContext().startActivity( intent );
            }
        } else {
            // After a permanent denial only the settings dialog can help, so no runtime request is
            // made.
            if( isPermissionPermanentlyDenied() ) {
                showLocationDialogAgain();
            } else {
                Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
                // A runtime request needs a current activity; without one the dialog is shown
                // instead.
                if( activity == null ) {
                    showLocationDialogAgain();
                } else {
                    // When no rationale is due after an earlier request, the settings dialog is
                    // shown instead of a runtime request.
                    if (!activity.shouldShowRequestPermissionRationale(LOCATION_PERMISSIONS[0])
                            && SpUtil.getBoolean( activity,"permission_requested",false)) {
                        showLocationDialogAgain();
                    } else {
                        // Recorded before the request so that, if the user refuses, the next check
                        // can detect the denial.
                        markPermissionRequested(activity);
                        // Request code 13; a grant restarts the full check through startScanBle, a
                        // refusal shows the settings dialog.
                        PermissionCheck.startCheckPermission(13,granted -> {
                            if (granted) {
                                startScanBle();
                            } else {
                                showLocationDialogAgain();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Registers for location mode changes and installs this layer's callback on the shared
     * dispatcher, after the base layer is set up.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        registerModeReceiver();
        BleDispatcher.getInstance().setStateCallback( permissionCallback );
    }

    /**
     * Clears the dispatcher callback so it no longer reaches this layer, and stops all scans,
     * including the UI scan started in checkAndRequestBle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterModeReceiver();
        BleDispatcher.getInstance().setStateCallback( null );
        BleDispatcher.getInstance().stopAllScans();
    }

}
