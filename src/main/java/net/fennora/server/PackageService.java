package net.fennora.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.c2p.CarInfoHandler;
import app.ecdata.InfoManager;

import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.SpUtil;

/**
 * The app's background service (started and bound by the home screen). It runs the stats
 * service (InfoManager) and holds the state that the update download, the stats and the
 * receivers share.
 */
public class PackageService extends Service {
    /** The channel that the stats report with the app's info; 0 leaves it out. */
    public static int channel;
    /** The update download: 1 running, 2 done, 3 failed. */
    public static volatile int downloadState;
    public static InfoManager infoManager;
    /** The MD5 that the update server gave for the update being downloaded. */
    public static volatile String expectedMd5;
    /** The phone's screen: 1 on, -1 off, 0 not known yet (ReceiveScreenStatus). */
    public static volatile int screenState;
    /** The driving mode that the drive-mode broadcasts set; Undefine until one comes. */
    private static volatile CarInfoHandler.DrivingMode drivingMode = CarInfoHandler.DrivingMode.Undefine;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public PackageService getService() {
            return PackageService.this;
        }
    }

    /** True while a car is connected to the phone (the car's or the legacy link). */
    public static boolean isPhoneConnected() {
        PxcManager pxc = PxcManager.getInstance(net.fennora.carman.common.base.AppContext.getApplication());
        return pxc.getCarConnector().isConnected() || pxc.getLegacyConnector().isConnected();
    }

    /**
     * Stores whether the connected car takes OTA updates ("support_ota", read by the home
     * screen), from the client info that the car sent; without one (or unless forced to clear it)
     * the stored value stays.
     */
    public static void requestOtaSupport(Context context, boolean clear) {
        ECP_C2P_CLIENT_INFO info = PxcManager.getInstance(context).getCarConnector().getClientInfo();
        if (info != null || clear) {
            SpUtil.put(context, "support_ota", info != null && info.isSupportOtaUpdate());
        }
    }

    public static CarInfoHandler.DrivingMode getDrivingMode() {
        return drivingMode;
    }

    public static void setDrivingMode(CarInfoHandler.DrivingMode mode) {
        drivingMode = mode;
    }

    /**
     * What goes with a GPS fix to the HUD: the country of the position (lower-case ISO code), or
     * null when it can't be looked up.
     */
    public static String getGpsExtra(android.app.Application application, double latitude, double longitude) {
        return app.location.LocationHelper.lookupCountryCode(application, latitude, longitude);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (infoManager == null) {
            infoManager = new InfoManager(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
