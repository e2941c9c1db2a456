/*
 * Runs app start-up in two one-shot stages guarded by the atomic flags preInitDone and initDone.
 * preInit only does the bridge's early setup. init starts the engine, calls preInit, and then sets
 * up permissions, the cloud device, app lists, driving, downloads, codecs and maps. destroy clears
 * both flags and releases the app-info and bitmap caches, so the next init runs every step again.
 */
package app.preinit;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.atomic.AtomicBoolean;

import app.applist.AppInfoManager;
import app.binding.ids.MapManager;
import app.engine.EngineManager;
import app.palace.DrivingHelper;

import google.navigation.PlaceInit;

import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.bridge.UmengBridge;
import net.fennora.carman.common.MediaBitmapCache;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.CloudDeviceManager;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.mirror.vm.BaseDownloadManager;
import net.fennora.carman.mirror.vm.VmAppManager;
import net.fennora.carman.mirror.vm.VmFlowManager;
import net.fennora.carman.utils.AppCommonInfoPrinter;
import net.fennora.carman.utils.CodecTypeUtil;
import net.fennora.carman.utils.DeviceInfoUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;

public abstract class PreInitManager {

    public static void preInit(Context context) {
        // The flag is set before the work, so a later call returns at once even if this run threw.
        if (preInitDone.get()) {
            return;
        }
        preInitDone.set(true);
        long time = System.currentTimeMillis();
        UmengBridge.getImpl().preInit(context);
        // The logged cost covers only the bridge's preInit call.
        L.d("PreInit", "preInit() ->>> EngineManager.onCreate cost: " + (System.currentTimeMillis() - time));
    }

    public static void destroy(Context context) {
        L.d("PreInit", "destroy() ->>> isPreInit:" + preInitDone.get() + " isInit: " + initDone.get());
        preInitDone.set(false);
        initDone.set(false);
        AppInfoManager.getInstance().release();
        MediaBitmapCache.release();
    }

    public static void init(Context context) {
        if (initDone.get()) {
            return;
        }
        initDone.set(true);
        EngineManager.getInstance().start();
        // Runs after the engine start; if preInit already ran, this returns at once.
        preInit(context);
        UmengBridge.getImpl().init(context);
        L.d("PreInit", "init() ->>> ");
        PermissionCheck.init();
        CloudDeviceManager.getInstance(context).onApplicationCreate(AppContext.getApplication());
        long time = System.currentTimeMillis();
        // App-list loading is chained, each step starting from the previous one's completion
        // callback and ending with VmAppManager building its list.
        AppInfoManager.getInstance().bindService(context, () -> {
            AppInfoManager.getInstance().refreshThirdApp(() -> {
                AppInfoManager.getInstance().initLocalList(() -> {
                    VmAppManager.getInstance().initAppList(null);
                });
            });
        });
        DrivingHelper.getInstance().refreshLocalChannel();
        BaseDownloadManager.getInstance();
        VmFlowManager.getInstance().start(null);
        L.d("PreInit", "init() ->>> appInfoManager.initAppInfoData() cost: " + (System.currentTimeMillis() - time));
        DeviceInfoUtil.checkUpload(2);
        CodecTypeUtil.init(context, false);

        // Automatic routing on MapManager is switched off when EcManager.isMapBoxEnabled() is
        // true, and left as is otherwise.
        if (EcManager.isMapBoxEnabled()) {
            MapManager.INSTANCE.setAutoRouteEnabled(false);
        }
        AppCommonInfoPrinter.printInitInfo();

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int ret = api.isGooglePlayServicesAvailable(context);
        // Place and navigator setup need both Google Play Services reporting SUCCESS and the map
        // bridge allowing it; otherwise only a log line is written.
        if (ret == ConnectionResult.SUCCESS && GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
            PlaceInit.init(AppContext.getApplication());
            PlaceInit.initNavigator(AppContext.getApplication());
        } else {
            L.d("PreInit", "init() ->>> Google Play Services not available");
        }
    }

    /**
     * Both flags are cleared only by destroy.
     */
    private static final AtomicBoolean preInitDone = new AtomicBoolean(false);
    private static final AtomicBoolean initDone = new AtomicBoolean(false);
}
