/*
 * Central singleton for the car link. It starts the app (initSdk, then doInit once), sets up the
 * map SDK, music credentials and downloader, and later registers car-link connect and disconnect
 * callbacks through initManagers. Link events reach registered StateChangeListeners as status
 * codes: 1 connecting, 2 disconnected, 3 paused, 4 stopped, 5 and 6 mirror paused and resumed. Map
 * SDK callbacks gate map features behind HTTP rights activation, using a stored psn token and
 * per-function preference flags. The dialog controller exists only between initManagers and
 * releaseAll, and AppContext must hold the application (initSdk or initApplicationContext) before
 * initManagers or any link handler runs.
 */
package net.fennora.carman.ec;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import annotation.GuidanceSpeaker;

import app.api.CallbackRegistry;

import callbacks.Action;
import callbacks.ValueCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.binding.ids.MapManager;

import app.bluetooth2.BluetoothConnectManager;
import bluetooth.BluetoothConnector;

import com.blankj.utilcode.util.SPUtils;
import com.mideto.map.sdk.entity.LoginUserInfo;
import com.mideto.map.sdk.enums.ShowGroupMode;
import com.mideto.map.sdk.enums.ShowTrackMode;

import app.navi.coverage.NaviCoverageFileCache;

import app.debug.AppUtil;
import app.debug.DebugManager;

import app.navi.google.GoogleMapInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.layer.HomeLayer;

import links.InitConfig;
import links.InitListener;
import app.links.LinkInfo;
import app.links.LinkManager;
import app.links.RightsLoader;
import app.links.SdkInitCallback;

import me.weishu.reflection.Reflection;
import me.weishu.reflection.ReflectionU;

import app.message.PageStatusRequest;
import app.message.StopServiceCommand;

import app.model.TaggedValue;

import net.fennora.carman.AppStackChecker;
import net.fennora.carman.ActivityStackManager;
import net.fennora.motofun.HomeActivity;
import net.fennora.carman.HudBleManager;
import net.fennora.carman.MirrorCoverImageManager;
import net.fennora.carman.NetworkReceiver;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.TrueMirrorService;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.bridge.MapBoxNaviBridge;
import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.bridge.VmFloatBridge;
import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.MediaProjectionKeeper;
import net.fennora.carman.common.base.WifiDirectConnectHelper;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.LoadingDialogHelper;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardNoTitleDialog;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.bluetoothpair.BluetoothPairManager;
import net.fennora.carman.common.httpapi.HttpPsnActivateFunctionApi;
import net.fennora.carman.common.httpapi.HttpPsnDeviceApiBase;
import net.fennora.carman.common.httpapi.model.AcquireRightModel;
import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.carman.common.httpapi.response.OrderListResponse;
import net.fennora.carman.music.MusicPlayerStatusManager;
import net.fennora.carman.music.SpotifyMusicManager;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.ConditionalRunnable;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.AppIconCacheContainer;
import net.fennora.carman.utils.BleConnectPresenter;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.DpiConfigCache;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.PermissionRequestManager;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiNetworkOwner;
import net.fennora.carman.view.GoogleThirdView;
import net.fennora.carman.view.MirrorMapBoxView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.base.WLFLog;

import plan.PlanChecker;

import app.preinit.FloatHolder;
import app.preinit.PreInitManager;
import app.preinit.ReadyProvider;
import app.preinit.StateChangeListener;
import preinit.StatusHolder;
import preinit.StatusInfo;
import app.preinit.StatusProvider;
import app.preinit.StringEventListener;
import app.preinit.VoidCallback;

import results.FunctionListResult;
import results.OrderListResult;
import results.RightsResult;

import functions.FunctionCode;

import app.http.signing.RequestSignInterceptor;

import state.StateHolder;
import state.StateProvider;

import app.common.ForegroundApp;
import app.common.PhoneStateMonitor;
import app.common.ScreenManager;
import app.common.StorageUtils;

public class EcManager {
    private static final String TAG = "EcManager";
    /**
     * Set once by getInstance; releaseAll does not clear it, so the same object serves the whole
     * process.
     */
    private static EcManager instance;

    /**
     * Created by initManagers when null, destroyed and nulled by releaseAll. Most accessors
     * null-check it, but notifyStatusListenersPaused and onPxcDisconnected call methods on it
     * directly, so they need initManagers to have run.
     */
    private EcDialogController mirrorStateManager;
    private GoogleThirdView googleView;
    private MirrorMapBoxView mapBoxView;
    /**
     * Set by showCoverInput just before it starts the cover-input screen, so that screen can read
     * the event back through getPendingEvent.
     */
    private TaggedValue pendingEvent;
    private boolean connected = false;
    /**
     * null means the support is not known yet; getScreenMirroringSupport can hand back this null
     * as it is.
     */
    private Boolean supportScreenMirroring = null;
    private int screenMirrorMode = 0;
    private int shortDelay = 250;
    private int longDelay = 280;
    /**
     * isReady needs both ready and mirrorRunning; ready starts true, and setMirrorRunning is the
     * only setter here for mirrorRunning.
     */
    private boolean ready = true;
    private boolean mirrorRunning = false;
    private volatile boolean allowReconnect = true;
    private volatile boolean allowRetry = true;
    public FloatHolder floatHolder = new FloatHolder();
    private PlanChecker mapSession;

    /**
     * Exposed read-only through the static getStateHolder as a StateProvider.
     */
    private final StateHolder stateHolder = new StateHolder();
    /**
     * Exposed through the static getBluetoothConnector as a BluetoothConnector.
     */
    private final BluetoothConnectManager bluetoothConnectManager = new BluetoothConnectManager();

    /**
     * Package-private so MapBoxAcquireRightCallback can pass it to the next activation request.
     * Each run of the search or location callback replaces it, so a chained request uses the
     * callback stored most recently, not always the one that started the chain.
     */
    HttpResponseCallback acquireRightCallback;

    /**
     * Cancelled through ThreadUtils and set back to null by onPxcConnected, so a pending reconnect
     * timeout never fires after the link is up.
     */
    private Runnable reconnectTimeoutRunnable;
    /**
     * Reset to false by onPxcConnected each time the link comes up.
     */
    private final AtomicBoolean timeoutFired = new AtomicBoolean(false);

    /**
     * Private, so getInstance is the only way to get an instance. enabled is set to true here, so
     * every "if (!enabled) return" guard in this class passes.
     */
    private EcManager() {
        enabled = true;
    }

    /**
     * Creates the singleton if needed and returns its connect manager.
     */
    public static BluetoothConnector getBluetoothConnector() {
        return getInstance().bluetoothConnectManager;
    }

    /**
     * Asks the car connector to start true mirroring and passes whether the original music player
     * is playing.
     */
    private void startTrueMirror() {
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().startTrueMirror("start true mirror", MusicPlayerStatusManager.isOriginalPlaying());
    }

    public static StateProvider getStateHolder() {
        return getInstance().stateHolder;
    }

    /**
     * Sent once a media projection is granted in requestMirrorProjection; sendMirrorStopCommand is
     * the matching message when the request is refused.
     */
    private void sendMirrorStartCommand() {
        PageStatusRequest command = new PageStatusRequest(AppContext.getApplication());
        command.setPageInfo(101, 1, 2048);
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().sendCommand(command);
    }

    /**
     * Double-checked creation: the second null check inside the lock stops a second thread that
     * also saw null from making another instance.
     */
    public static EcManager getInstance() {
        if (instance == null) {
            synchronized (EcManager.class) {
                if (instance == null) {
                    instance = new EcManager();
                }
            }
        }
        return instance;
    }

    /**
     * Disconnects Wi-Fi Direct and clears its connected flag on every link loss. The peer list is
     * cleared and the reconnect executor restarted only while the app is started; in the
     * background the link stays down. transportType is read only for the log.
     */
    private void handleWifiDirectOnPxcDisconnect() {
        int transportType = CarConnection.getTransportType();
        Application context = AppContext.getApplication();
        L.d(TAG, "handleWifiDirectWhenPXCDisconnect, transportType:" + transportType + ", mWifiDirectConnected = " + WifiDirectService.wifiDirectConnected);
        WifiDirectService.disconnect(context);
        WifiDirectService.wifiDirectConnected = false;
        if(ActivityStackManager.getInstance().isAppStarted()){
            WifiDirectScanner.getInstance(context).clearPeers();
            WifiDirectConnectHelper.getInstance(context).startWifiDirectExecutor(false);
        }else{
            L.d(TAG, "app is background");
        }
    }


    private final boolean enabled;

    /**
     * Every map SDK setup path checks this first; when it is false, the map methods below return
     * early or do nothing.
     */
    public static boolean isMapBoxEnabled() {
        return MapBoxNaviBridge.getInstance().enableMapBox();
    }

    /**
     * Routes the downloader library's three log outputs into L, then sets it up: downloads go to a
     * "download" folder under the app storage path, task size is 3, there are no retries and debug
     * mode is off.
     */
    private void initDownloader(Context context) {
        if (!enabled) return;
        WLFLog.setLogCallback(new WLFLog.LogCallback() {
            @Override
            public void log(int level, String tag, String message) {
                L.log(level, tag, message);
            }

            @Override
            public void logStack(String tag, String message) {
                L.ps(tag, message);
            }

            @Override
            public void log(String content, Throwable loggerTrace) {
                L.e(content, loggerTrace);
            }
        });

        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);
        builder.configFileDownloadDir(StorageUtils.buildFilePath(context, "download"));
        builder.configDownloadTaskSize(3);
        builder.configRetryDownloadTimes(0);
        builder.configDebugMode(false);
        FileDownloader.init(builder.build());
    }

    /**
     * Installs the map SDK settings and callbacks. The status, search, route and location
     * callbacks set here stay in place. The last step, registerMapBoxCallbacks, replaces the five
     * dialog and toast callbacks set earlier in this method.
     */
    private void configureMapBoxSdk(Application app, String key) {
        if (!enabled || !isMapBoxEnabled()) return;
        MapManager manager = MapManager.INSTANCE;
        manager.init(app, key, Config.get().isSandbox());
        // Themed map skin only on the moto series and Android 8.0 (API 26) or newer.
        manager.setSkinEnabled(Config.isMotoSeries() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        manager.setFollowEnabled(false);
        manager.setAutoFollow(false);
        manager.setMapVisible(true);

        manager.setShowGroupMode(ShowGroupMode.ONLINE);
        manager.setAutoZoomEnabled(false);
        manager.setDebugMode(Config.isMotoSeries());
        manager.setShowTrackMode(ShowTrackMode.ONLINE);
        manager.setAutoRouteEnabled(false);
        // SDK builds whose link SDK cannot simulate location turn simulation off; every other
        // build turns it on only for the moto series.
        if (Config.isSdk() && !LinkManager.getSdk().supportsSimulatingLocation()) {
            manager.setSimulatingLocation(false);
        } else {
            manager.setSimulatingLocation(Config.isMotoSeries());
        }
        // The message is cast to String, so a non-String payload throws ClassCastException here.
        manager.setTrackStopCallback(msg -> {
            ToastUtil.showToast((String) msg);
            return null;
        });
        // The SDK's action runs only if permission check 7 succeeds; a refusal drops it silently.
        // registerNaviCallback later replaces this callback.
        manager.setStatusCallback(action -> {
            PermissionCheck.startCheckPermission(7, successful -> {
                if (successful) {
                    action.invoke();
                }
            });
            return null;
        });
        manager.setRouteCompleteCallback(msg -> {
            LoadingDialogHelper.showLoading(app);
            return null;
        });
        manager.setFinishCallback(() -> {
            LoadingDialogHelper.dismissLoading();
            return null;
        });
        // MirrorLayerFactory may return null; then no dialog is shown and neither onOk nor
        // onCancel ever runs.
        manager.setTrackStyleCallback((title, msg, ok, cancel, onOk, onCancel) -> {
            MirrorStandardNoTitleDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardNoTitleDialog.class);
            if (dialog != null) {
                dialog.setContent(String.valueOf(msg));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setEnterText(String.valueOf(ok));
                dialog.setCancelText(String.valueOf(cancel));
                dialog.setActionListener(new ConfirmDialogTitleListener(this, action(onOk), action(onCancel)));
                dialog.show();
            }
            return null;
        });
        // func 2 gets a 200 ms delay before the action, other values 0 ms. In SDK mode with the CF
        // SDK enabled and func not 1, rights are requested first: the map right if a token exists
        // and its flag is true, otherwise the track right if its flag is true. Without a token the
        // SDK callback gets error 101811. Example: func 2, token present, map flag missing (read
        // as true): activation for MAPBOX_MAP starts, and the action runs 200 ms after a code-0
        // response.
        manager.setSearchCallback((func, cb) -> {
            ActivityStackManager.getInstance().getLastRemainActivity();
            int delay = (func == 2) ? 200 : 0;
            // A new callback for each search, stored in the field so that
            // MapBoxAcquireRightCallback can chain the track request through it.
            acquireRightCallback = new MapBoxAcquireRightCallback(this, action(cb), delay);
            if (Config.isSdk() && LinkManager.getInstance().isCfSdkEnabled()) {
                if (func != 1) {
                    // SpUtil.getBoolean defaults to true, so a flag never written counts as
                    // enabled and triggers an activation request.
                    if (SpUtil.contains(AppContext.getApplication(), "token_psn") && SpUtil.getBoolean(AppContext.getApplication(), FunctionCode.MAPBOX_MAP.value, true)) {
                        activateFunctionsWith(new String[]{FunctionCode.MAPBOX_MAP.value}, acquireRightCallback);
                        return null;
                    } else if (SpUtil.contains(AppContext.getApplication(), "token_psn") && SpUtil.getBoolean(AppContext.getApplication(), FunctionCode.MAPBOX_TRACK.value, true)) {
                        activateFunctionsWith(new String[]{FunctionCode.MAPBOX_TRACK.value}, acquireRightCallback);
                        return null;
                    } else if (!SpUtil.contains(AppContext.getApplication(), "token_psn")) {
                        // getSdkCallback falls back to the logging defaultCallback, so this null
                        // check passes whenever enabled is true.
                        if (EcManager.getInstance().getSdkCallback() != null) {
                            EcManager.getInstance().getSdkCallback().createCallback().onError(101811, "Please bind the vehicle");
                        }
                        return null;
                    }
                    // Reached only when the token exists and both the map and track flags are
                    // stored as false: the action runs after the delay, and the track activation
                    // reports to the SDK callback, not to acquireRightCallback.
                    ThreadUtils.postOnMainThread(new MapActivateRunnable(this, action(cb)), delay);
                    activateFunctions(new String[]{FunctionCode.MAPBOX_TRACK.value});
                } else {
                    ThreadUtils.postOnMainThread(new DeviceStartRunnable(this, action(cb)), delay);
                }
            } else {
                ThreadUtils.postOnMainThread(new NaviStartRunnable(this, action(cb)), delay);
            }
            return null;
        });
        // Rating dialog: onOk receives the rating value read when enter is clicked; onCancel runs
        // on cancel. registerMapBoxCallbacks replaces this callback at the end of this method.
        manager.setMapMarkerCallback((title, ok, cancel, onOk, onCancel) -> {
            MirrorStandardNoTitleDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardNoTitleDialog.class);
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(String.valueOf(title));
                dialog.setEnterText(String.valueOf(ok));
                dialog.setCancelText(String.valueOf(cancel));
                dialog.showRatingBar();
                dialog.setActionListener(new RatingConfirmTitleListener(this, valueCallback(onOk), dialog, action(onCancel)));
                dialog.show();
            }
            return null;
        });
        // Hands the SDK's route data to the guidance speaker.
        manager.setRouteCallback(data -> {
            GuidanceSpeaker.getInstance().open(data, null, true);
            return null;
        });
        // Works like the search callback but tries MAPBOX_MAP and then MAPBOX_GROUP, and the
        // action runs on the last remaining activity's UI thread. Outside SDK mode, or with the CF
        // SDK disabled, the action runs at once without a rights request.
        manager.setOnLocationCallback(action -> {
            Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
            if (Config.isSdk() && LinkManager.getInstance().isCfSdkEnabled()) {
                // Replaces the shared field, so a pending search chain that reads
                // acquireRightCallback later will use this location handler.
                acquireRightCallback = new HttpResponseCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        // Reads the sdkCallback field directly, not getSdkCallback, so nothing is
                        // forwarded when no SDK callback was set.
                        if (sdkCallback != null) {
                            sdkCallback.createCallback().onFailure(code, message);
                        }
                    }

                    @Override
                    public void onRightAcquired(AcquireRightResponse response, String message) {
                    }

                    @Override
                    public void onRightAcquireFailed(AcquireRightResponse response, String message) {
                        // A refused map right moves on to the group right, using the same shared
                        // callback; a refused group right runs the action after 200 ms. Codes in
                        // the list other than these two are ignored.
                        for (AcquireRightModel mode : response.function_list) {
                            if (mode.function_code.equals(FunctionCode.MAPBOX_MAP.value)) {
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activateFunctionsWith(new String[]{FunctionCode.MAPBOX_GROUP.value}, acquireRightCallback);
                                    }
                                });
                            } else if (mode.function_code.equals(FunctionCode.MAPBOX_GROUP.value)) {
                                ThreadUtils.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        action.invoke();
                                    }
                                }, 200);
                            }
                        }
                        if (sdkCallback != null) {
                            sdkCallback.createCallback().onRightAcquireFailed(response, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Only code 0 runs the action, after 200 ms; every code is still forwarded
                        // to the SDK callback when one is set.
                        if (code == 0) {
                            ThreadUtils.postOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    action.invoke();
                                }
                            }, 200);
                        }
                        if (sdkCallback != null) {
                            sdkCallback.createCallback().onError(code, message);
                        }
                    }

                    @Override
                    public void onOrderListLoaded(OrderListResponse response, String message) {

                    }

                    @Override
                    public void onDeviceFunctionLoaded(GetDeviceFunctionResponse response, String message) {

                    }
                };
                // With a token, the map right is tried first and the group right second; flags
                // that were never stored count as true.
                if (SpUtil.contains(AppContext.getApplication(), "token_psn") && SpUtil.getBoolean(AppContext.getApplication(), FunctionCode.MAPBOX_MAP.value, true)) {
                    activateFunctionsWith(new String[]{FunctionCode.MAPBOX_MAP.value}, acquireRightCallback);
                } else if (SpUtil.contains(AppContext.getApplication(), "token_psn") && SpUtil.getBoolean(AppContext.getApplication(), FunctionCode.MAPBOX_GROUP.value, true)) {
                    activateFunctionsWith(new String[]{FunctionCode.MAPBOX_GROUP.value}, acquireRightCallback);
                } else if (!SpUtil.contains(AppContext.getApplication(), "token_psn")) {
                    if (getInstance().getSdkCallback() != null) {
                        getInstance().getSdkCallback().createCallback().onError(101811, "Please bind the vehicle");
                    }
                    return null;
                } else {
                    // Token present but both flags false: the action runs on the UI thread at
                    // once, and the group activation reports to the SDK callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            action.invoke();
                        }
                    });
                    activateFunctions(new String[]{FunctionCode.MAPBOX_GROUP.value});
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        action.invoke();
                    }
                });
            }
            return null;
        });
        // Runs last, so its versions of the track-stop, route-complete, finish, track-style and
        // map-marker callbacks replace the ones set above. For example, the track-style dialog
        // then closes on an outside touch and uses ConfirmDialogListener.
        registerMapBoxCallbacks();
    }

    /** The map SDK hands Kotlin functions; the dialogs and runnables here run them as Action. */
    private static Action action(Object function) {
        // A null function maps to a null Action, so the dialog listeners' null checks skip that
        // button. The cast happens only when the Action is invoked.
        return function == null ? null : () -> ((Function0<?>) function).invoke();
    }

    /**
     * Same wrapping for one-argument functions; the rating dialog listeners pass the selected
     * rating as the value.
     */
    private static ValueCallback valueCallback(Object function) {
        return function == null ? null : value -> ((Function1<Object, ?>) function).invoke(value);
    }

    /**
     * Turns off auto-reconnect on the dialog controller; does nothing before initManagers or after
     * releaseAll.
     */
    private void updateMirrorState() {
        if (mirrorStateManager != null) {
            mirrorStateManager.setAutoReconnect(false);
        }
    }

    /**
     * Writes the music manager's static client id and redirect URI, which every later music
     * session reads.
     */
    private void setSpotifyCredentials(String clientId, String redirectUri) {
        if (!enabled) return;
        SpotifyMusicManager.CLIENT_ID = clientId;
        SpotifyMusicManager.REDIRECT_URI = redirectUri;
    }

    /**
     * Raw list of StateChangeListener. addStatusListener does not check for duplicates, and
     * releaseAll clears it. Each notifier passes !WifiDirectService.autoConnect as the second
     * argument, so listeners learn whether auto-connect was off.
     */
    private final List statusListeners = new ArrayList();

    /**
     * Status 3; also schedules a controller check 1000 ms later and turns the mirror control toast
     * on.
     */
    private void notifyStatusListenersPaused() {
        for (StateChangeListener listener : (List<StateChangeListener>) statusListeners) {
            listener.onStateChanged(3, !WifiDirectService.autoConnect);
        }
        getInstance().getMirrorStateManager().scheduleCheck(1000L);
        OpenMirrorAppBridge.getImpl().setShowMirrorControlToast(true);
    }

    /**
     * The cover image cache is reset before listeners hear status 4.
     */
    private void notifyStatusListenersStopped() {
        MirrorCoverImageManager.getInstance().resetCache();
        for (StateChangeListener listener : (List<StateChangeListener>) statusListeners) {
            listener.onStateChanged(4, !WifiDirectService.autoConnect);
        }
    }

    /**
     * Status 5 means paused and 6 means resumed; a resume only notifies listeners. A pause may
     * switch on VM float mirroring, and only when both the float flag and car support are set. It
     * moves the app task to the back in true-mirror mode and then starts true mirroring.
     */
    private void onMirrorStateChanged(boolean pause) {
        for (StateChangeListener listener : (List<StateChangeListener>) statusListeners) {
            listener.onStateChanged(pause ? 5 : 6, !WifiDirectService.autoConnect);
        }
        if (!pause) {
            return;
        }
        CarConnection carConnector = PxcManager.getInstance(AppContext.getApplication())
                .getCarConnector();
        boolean isVMMirror = OpenMirrorAppBridge.getImpl().isFloatMirror() && carConnector.isVmMirrorSupported();
        if (isVMMirror) {
            OpenMirrorAppBridge.getImpl().setFloatMirror(true);
            PageStatusRequest request = new PageStatusRequest(AppContext.getApplication());
            request.setPageStatus(21, 1);
            carConnector.sendCommand(request);
        }

        final Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity != null && PxcManager.getInstance(activity).getCarConnector().isTrueMirrorMode()) {
            activity.moveTaskToBack(true);
        }
        startTrueMirror();
        OpenMirrorAppBridge.getImpl().checkShowMirrorControlToast();
    }

    /**
     * Makes doInit run once per process, so repeated initSdk calls skip the core setup.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * True from onPxcConnecting until onPxcDisconnected; isMirrorStarted reads it.
     */
    private final AtomicBoolean mirrorStarted = new AtomicBoolean(false);
    private List mapListeners = new ArrayList();
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Listeners hear status 1 before the connect handling in onPxcConnected runs.
     */
    private void onPxcConnecting() {
        mirrorStarted.set(true);
        for (StateChangeListener listener : (List<StateChangeListener>) statusListeners) {
            listener.onStateChanged(1, !WifiDirectService.autoConnect);
        }
        onPxcConnected();
    }

    /**
     * Status 2 first. The checker, permissions, controller and connection state are then reset, so
     * the controller must exist. After 5000 ms, if neither connector has reconnected, the Wi-Fi
     * network owner callback is registered again.
     */
    private void onPxcDisconnected() {
        mirrorStarted.set(false);
        for (StateChangeListener listener : (List<StateChangeListener>) statusListeners) {
            listener.onStateChanged(2, !WifiDirectService.autoConnect);
        }
        AppStackChecker.getInstance().stopChecking();
        PermissionRequestManager.getManager().resetPerMission();
        getInstance().getMirrorStateManager().reset();
        resetMirrorState();

        if (ActivityStackManager.getInstance().isAppStarted() && WifiNetworkOwner.getInstance().hasSavedApInfo()) {
            L.d(TAG, "wifi network owner resume");
            // The 5000 ms wait lets a quick reconnect happen first; the check inside skips the
            // resume when either connector is already back.
            ThreadUtils.postOnMainThread(() -> {
                CarConnection carConnector = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                BaseConnection legacyConnector = PxcManager.getInstance(AppContext.getApplication()).getLegacyConnector();
                if(!carConnector.isConnecting() &&
                        !carConnector.isConnected() &&
                        !legacyConnector.isConnected()){
                    WifiNetworkOwner.getInstance().unregisterNetworkCallback();
                    WifiNetworkOwner.getInstance().onResume();
                }else
                    L.d(TAG, "onPXCDisconnected: already reconnected, skip");
            }, 5000);
        }
    }

    private void onPxcConnected() {
        // While the car is linked, the app leaving the phone's front shows the keep-app-open notice.
        AppStackChecker.getInstance().startChecking();
        Application application = AppContext.getApplication();
        CarConnection carConnector = PxcManager.getInstance(application).getCarConnector();
        // Saves the Wi-Fi Direct address and stops the Wi-Fi Direct helper now that the car link
        // is up.
        ClientVerify.saveWifiDirectAddress(AppContext.getApplication());
        WifiDirectConnectHelper.getInstance(application).onDestroy();
        MediaProjectService.getInstance().updateMirrorSender(MediaProjectService.getInstance().isTrueMirror());

        // Float mirroring is switched on only when the car both requests and supports VM
        // mirroring.
        if (carConnector.isVmMirrorRequested()) {
            if (carConnector.isVmMirrorSupported()) {
                OpenMirrorAppBridge.getImpl().setFloatMirror(true);
            }
        }

        timeoutFired.set(false);
        if (reconnectTimeoutRunnable != null) {
            L.d(TAG, "remove reconnectTimeoutRunnable when pxc connected");
            ThreadUtils.getInstance().cancelDelayed(reconnectTimeoutRunnable);
            reconnectTimeoutRunnable = null;
        }
    }

    /**
     * Order of the resets: Bluetooth pairing, the float mirror flag, the connection's active, idle
     * and state fields, then Wi-Fi Direct. A VM float mirror also pops HomeLayer, but only when it
     * is the top fragment.
     */
    private void resetMirrorState() {
        CarConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        BluetoothPairManager.getInstance().onDisconnected();
        OpenMirrorAppBridge.getImpl().setFloatMirror(false);
        carConnection.setActive(false);
        carConnection.setIdle(true);
        carConnection.resetState();
        handleWifiDirectOnPxcDisconnect();
        if (VmFloatBridge.getImpl().isFloatMirror()) {
            if (LayerRouter.getInstance().getTopFragment() instanceof HomeLayer) {
                LayerRouter.getInstance().popPrimaryLayer();
            }
            VmFloatBridge.getImpl().setFloatMirror(false);
        }
    }

    /**
     * Each registered map listener receives the name through its onRemoved callback.
     */
    private void notifyMapListenersStart(String name) {
        if (mapListeners != null) {
            for (StringEventListener listener : (List<StringEventListener>) mapListeners) {
                listener.onRemoved(name);
            }
        }
    }

    /**
     * Each registered map listener receives the name through its onAdded callback.
     */
    private void notifyMapListenersStop(String name) {
        if (mapListeners != null) {
            for (StringEventListener listener : (List<StringEventListener>) mapListeners) {
                listener.onAdded(name);
            }
        }
    }

    private void clearPendingCallbacks() {
    }

    /**
     * Throws RuntimeException in SDK builds when the key is null or empty. doInit runs in every
     * process; version, activity-stack and Wi-Fi Direct setup run only in the main process, whose
     * name equals the package name. Non-SDK builds that are not debuggable start the process
     * killer. The downloader is set up last in every case.
     */
    public void initSdk(Application application, String appId, String wxAppId, String getKey, SdkInitCallback initCallback) {
        if (!enabled) return;
        if (TextUtils.isEmpty(getKey) && Config.isSdk()) {
            throw new RuntimeException("int key is empty");
        }
        String processName = AppUtil.getProcessName(application);
        doInit(application, appId, wxAppId, getKey, initCallback);
        L.e(TAG, "preInit()" + " currentProcessName: " + processName);
        if (processName.equalsIgnoreCase(application.getPackageName())) {
            EcVersionUtil.initVersions(application);
            ActivityStackManager.getInstance().attach(application);
            WifiDirectConnectHelper.getInstance(application).onApplicationCreate(application);
        }
        DpiConfigCache.restoreToPresenter();
        if (!Config.isSdk()) {
            // Tests the FLAG_DEBUGGABLE bit of the installed application's flags.
            boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (!debuggable) {
                DebugManager.startProcessKiller();
            }
        }
        // Failures in the MapBox or Spotify setup are logged and swallowed, so the downloader
        // setup below still runs.
        try {
            if (initCallback != null) {
                if (initCallback.getThirdKeyConfig() != null) {
                    configureMapBoxSdk(application, initCallback.getThirdKeyConfig().getMapKey());
                    setSpotifyCredentials(initCallback.getThirdKeyConfig().getSpotifyClientId(), initCallback.getThirdKeyConfig().getSpotifyRedirectUri());
                } else {
                    L.e(TAG, "preInit getThirdKeyConfig == null");
                }
            } else {
                L.e(TAG, "preInit config == null");
            }
        } catch (Exception e) {
            L.e(TAG, "preInit" + " fail " + e);
        }
        initDownloader(application);

    }

    /**
     * Passes a null callback, so config is not used, map and music setup are skipped, and initSdk
     * logs "preInit config == null".
     */
    private void initSdkWithConfig(Application application, String appId, String wxAppId, String getKey, InitConfig config) {
        initSdk(application, appId, wxAppId, getKey, (SdkInitCallback) null);
    }

    /**
     * The key is null, so in SDK builds initSdk throws before any setup. Outside SDK builds, the
     * link info reaches LinkManager through the built callback.
     */
    private void initSdkWithListener(Application application, String appId, String wxAppId, LinkInfo listener) {
        initSdk(application, appId, wxAppId, null, new SdkInitCallback.Builder().setLinkInfo(listener).build());
    }

    /**
     * Runs once, guarded by initialized. The application is stored in AppContext early because the
     * request signer, link SDK and BLE setup below read it. Config.preInit runs both before and
     * after the signer is registered.
     */
    private void doInit(Application app, String appId, String wxAppId, String getKey, SdkInitCallback info) {
        if (!enabled) return;
        if (initialized.get()) {
            L.e(TAG, "skip init");
            return;
        }
        initialized.set(true);
        ReflectionU.unseal(app);
        AppContext.setApplication(app);
        Config.preInit(app, appId, wxAppId);

        // Signs HTTP requests with the build's HTTP password and the device IMEI, and is
        // registered globally through CallbackRegistry.
        RequestSignInterceptor signer = new RequestSignInterceptor(BuildConfigBridge.getImpl().getHttpPassword());
        String imei = AppUtil.getImei(app);
        signer.setImei(imei);
        CallbackRegistry.INSTANCE.setListener(signer);

        Config.preInit(app, appId, wxAppId);
        LinkManager.getInstance().initSdk(getKey, info);
        BleConnectPresenter.getInstance().preInit();
        String bleEnvironment = BuildConfigBridge.getImpl().getEnvironment().getBleEnvironment();
        String bleEnvironmentKey = BuildConfigBridge.getImpl().getEnvironment().getBleEnvironmentKey();
        // Environment values come from the build bridge; BLE protocol messages are logged under
        // "ble_protocol".
        HudBleManager.getInstance().init(AppContext.getApplication(), message -> L.cd("ble_protocol", message), bleEnvironment, bleEnvironmentKey);
        VMBridge.getImpl().loadSupportVmSwitch("preInit");
    }

    public int getShortDelay() {
        return shortDelay;
    }

    /**
     * Runs on the main thread. An existing projection just turns mirroring on. Otherwise
     * projectionRequesting allows one outstanding request. A grant turns mirroring on, sends the
     * start command and, outside LHU mode, switches the car side to the front. A refusal sends the
     * stop command.
     */
    public void requestMirrorProjection(final FragmentActivity activity) {
        if (!enabled) return;
        ThreadUtils.runOnMainThread(() -> {
            if (MediaProjectionKeeper.getInstance().getMediaProjection() != null) {
                MediaProjectService.getInstance().setMirror(true);
                return;
            }
            if (projectionRequesting.get()) return;
            projectionRequesting.set(true);
            TrueMirrorService.requestMediaProjection(activity, (projection, resultCode) -> {
                // Cleared before the result is handled, so a new request can start even if the
                // handling below throws.
                projectionRequesting.set(false);
                if (projection != null) {
                    MediaProjectService.getInstance().setMirror(true);
                    sendMirrorStartCommand();
                    if (!MediaProjectService.getInstance().isLhuMode()) {
                        PxcManager.getInstance(activity.getApplicationContext()).getCarConnector().switchEc2Front(" requestMirrorProjection() onResult");
                    }
                } else {
                    sendMirrorStopCommand();
                }
            });
        });
    }

    /**
     * Set while a media projection request is open; requestMirrorProjection ignores calls until
     * the result arrives.
     */
    private final AtomicBoolean projectionRequesting = new AtomicBoolean(false);

    public EcDialogController getMirrorStateManager() {
        return mirrorStateManager;
    }

    /**
     * Sets only AppContext, without the once-only setup in doInit.
     */
    public void initApplicationContext(Application application) {
        AppContext.setApplication(application);
    }

    public StatusInfo getStatusInfo() {
        return null;
    }

    /**
     * Registers this object with EventBus only when it is not registered yet, because EventBus
     * throws on a second registration. Then it installs the five dialog and toast callbacks that
     * cancelMapViewDialog clears again. The loading dialog here is shown with a null context.
     */
    public void registerMapBoxCallbacks() {
        if (!isMapBoxEnabled()) {
            cancelMapViewDialog();
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MapManager manager = MapManager.INSTANCE;
        manager.setTrackStopCallback(msg -> {
            ToastUtil.showToast((String) msg);
            return null;
        });
        manager.setRouteCompleteCallback(msg -> {
            LoadingDialogHelper.showLoading(null);
            return null;
        });
        manager.setFinishCallback(() -> {
            LoadingDialogHelper.dismissLoading();
            return null;
        });

        manager.setTrackStyleCallback((title, msg, ok, cancel, onOk, onCancel) -> {
            MirrorStandardNoTitleDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardNoTitleDialog.class);
            if (dialog != null) {
                dialog.setContent(String.valueOf(msg));
                dialog.setCanceledOnTouchOutside(true);
                dialog.setEnterText(String.valueOf(ok));
                dialog.setCancelText(String.valueOf(cancel));
                dialog.setActionListener(new ConfirmDialogListener(this, action(onOk), action(onCancel)));
                dialog.show();
            }
            return null;
        });
        manager.setMapMarkerCallback((title, ok, cancel, onOk, onCancel) -> {
            MirrorStandardNoTitleDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardNoTitleDialog.class);
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(String.valueOf(title));
                dialog.setEnterText(String.valueOf(ok));
                dialog.setCancelText(String.valueOf(cancel));
                dialog.showRatingBar();
                dialog.setActionListener(new RatingConfirmListener(this, valueCallback(onOk), dialog, action(onCancel)));
                dialog.show();
            }
            return null;
        });
    }

    /**
     * Logging-only fallback that getSdkCallback returns when no SDK callback was set.
     */
    private final RightsLoader defaultCallback = new RightsLoader() {
        @Override
        public void onRightsAcquired(RightsResult result, String message) {
            L.d(TAG, message);
        }

        @Override
        public void onRightsError(int code, String message) {
            L.d(TAG, "onError: " + code + " , " + message);
        }

        @Override
        public void onFunctionList(FunctionListResult result, String message) {
            L.d(TAG, message);
        }

        @Override
        public void onOrderList(OrderListResult result, String message) {
            L.d(TAG, message);
        }

        @Override
        public void onRightsLoaded(RightsResult result, String message) {
            L.d(TAG, message);
        }

        @Override
        public void onLoadError(int code, String message) {
            L.d(TAG, "onSuccess: " + code + " , " + message);
        }
    };

    /**
     * Returns the set SDK callback or the logging default; null only when enabled is false.
     */
    public RightsLoader getSdkCallback() {
        if (!enabled) return null;
        return sdkCallback == null ? defaultCallback : sdkCallback;
    }

    public TaggedValue getPendingEvent() {
        return pendingEvent;
    }

    public void setMapSession(PlanChecker mapSession) {
        this.mapSession = mapSession;
    }

    public PlanChecker getMapSession() {
        return mapSession;
    }

    /**
     * The parameter shadows the enabled field. The navigation speaker changes only when the Google
     * map bridge is on.
     */
    public void setGoogleMapTracking(boolean enabled) {
        if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
            GoogleMapInfoManager.getInstance().setNavigationSpeakerEnabled(enabled);
        }
    }

    public GoogleThirdView getGoogleView() {
        return googleView;
    }

    public void setGoogleView(GoogleThirdView googleView) {
        this.googleView = googleView;
    }

    public void setMirrorRunning(boolean mirrorRunning) {
        this.mirrorRunning = mirrorRunning;
    }

    /**
     * A null or empty userId clears the map SDK's login; otherwise all three values are passed on
     * unchanged.
     */
    public void setLoginUserInfo(String userId, String nickname, String avatarUrl) {
        if (!enabled || !isMapBoxEnabled()) return;
        L.e(TAG, String.format("setLoginInfo() userId: %s   nickname: %s   avatar: %s", userId, nickname, avatarUrl));
        if (TextUtils.isEmpty(userId)) {
            MapManager.INSTANCE.setLoginUserInfo(null);
            return;
        }
        MapManager.INSTANCE.setLoginUserInfo(new LoginUserInfo(userId, nickname, avatarUrl));
    }

    public MirrorMapBoxView getMapBoxView() {
        return this.mapBoxView;
    }

    public void setMapBoxView(MirrorMapBoxView view) {
        mapBoxView = view;
    }

    /**
     * Defaults to true when the flag was never stored.
     */
    public boolean isMapBoxMapEnabled() {
        return SpUtil.getBoolean(AppContext.getApplication(), FunctionCode.MAPBOX_MAP.value, true);
    }

    /**
     * Returns false with no changes when the map is off or the link SDK has no function bitset
     * support. Otherwise track mode, group mode and map visibility are switched together to ONLINE
     * and visible, or NONE and hidden.
     */
    public boolean setOnlineMode(boolean online) {
        if (!enabled || !isMapBoxEnabled()) return false;
        if (!LinkManager.getSdk().isSupportFunctionBitSet()) {
            L.e(TAG, "sdk dispatcher not support function");
            return false;
        }
        MapManager manager = MapManager.INSTANCE;
        manager.setShowTrackMode(online ? ShowTrackMode.ONLINE : ShowTrackMode.NONE);
        manager.setShowGroupMode(online ? ShowGroupMode.ONLINE : ShowGroupMode.NONE);
        manager.setMapVisible(online);
        return true;
    }

    public StatusHolder getStatusHolder() {
        return null;
    }

    /**
     * Replaces the click, location and search callbacks, including the rights-gated location and
     * search callbacks from configureMapBoxSdk. A null provider means no action ever runs. Search
     * runs only for types 0 and 1 and ignores any other type.
     */
    public void registerTrackCallbacks(StatusProvider provider) {
        MapManager manager = MapManager.INSTANCE;
        manager.setOnMapClickCallback(action -> {
            if (provider != null && provider.isConnected()) action.invoke();
            return null;
        });
        manager.setOnLocationCallback(action -> {
            if (provider != null && provider.isEnabled()) action.invoke();
            return null;
        });
        manager.setSearchCallback((type, action) -> {
            if (type == 0 && provider != null && provider.isEnabled()) {
                action.invoke();
            }
            if (type == 1 && provider != null && provider.isEnabled()) {
                action.invoke();
            }
            return null;
        });
    }

    /**
     * Checks that the key exists, not what it holds.
     */
    public boolean hasPsnToken() {
        return SpUtil.contains(AppContext.getApplication(), "token_psn");
    }

    /**
     * When the SDK asks for account data: with no stored login, cb is asked to log in; otherwise
     * the stored info goes straight to the SDK's provider.
     */
    public void requestAccountLogin(VoidCallback cb) {
        if (!enabled || !isMapBoxEnabled()) return;
        MapManager.INSTANCE.setDisplayCallback(provider -> {
            LoginUserInfo info = MapManager.INSTANCE.getLoginUserInfo();
            L.e(TAG, "setNeedAccountLogin loginUserInfo = " + info);
            if (info == null) {
                cb.onLoginRequested();
            } else {
                provider.invoke(info);
            }
            return null;
        });
    }

    /**
     * Replaces the permission-gated status callback from configureMapBoxSdk; the action runs only
     * when the provider is non-null and supported.
     */
    public void registerNaviCallback(ReadyProvider provider) {
        MapManager manager = MapManager.INSTANCE;
        manager.setStatusCallback(action -> {
            if (provider != null && provider.isSupported()) action.invoke();
            return null;
        });
    }

    /**
     * Shows a toast and stops when ScreenManager.isScreenOnOrLocked returns true. Returns silently
     * when there is no activity, the activity is HomeActivity, or a map view is attached.
     * Otherwise it stores the event and launches the home component with action
     * "show_cover_input".
     */
    public void showCoverInput(TaggedValue event) {
        if (ScreenManager.isScreenOnOrLocked()) {
            ToastUtil.showToastRes(net.fennora.carman.common.R.string.not_support_operation_unlock_screen);
            return;
        }
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity == null || activity instanceof HomeActivity || mapBoxView != null || googleView != null) {
            return;
        }
        this.pendingEvent = event;
        Intent intent = new Intent();
        intent.setAction("show_cover_input");
        ComponentName component = ForegroundApp.getHomeComponent(activity);
        intent.setComponent(component);
        activity.startActivity(intent);
    }

    public void initManagers(InitListener listener) {
        if (!enabled) return;
        LinkManager.getInstance().applyConfig(null);
        PreInitManager.init(AppContext.getApplication());
        NetworkReceiver.getInstance().register(AppContext.getApplication());
        // The coverage cache refresh runs on the thread pool, so init does not wait for the file
        // work.
        ThreadUtils.getInstance().executeOnPool(() -> NaviCoverageFileCache.refreshCache(AppContext.getApplication()));
        SpUtil.put(AppContext.getApplication(), "sp_accessibility_control", Boolean.TRUE);
        // Reuses an existing controller, so calling initManagers twice keeps one controller.
        if (mirrorStateManager == null) {
            mirrorStateManager = new EcDialogController();
        }
        CarConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        // Index 0 is the connect callback and index 1 the disconnect callback; releaseAll removes
        // these same objects, so the array entries must stay the registered instances.
        carConnection.addConnectCallback(linkCallbacks[0]);
        carConnection.addDisconnectCallback(linkCallbacks[1]);
    }

    /** The car link's connect and disconnect (status codes 1 and 2), registered while the controller lives. */
    private final ConditionalRunnable[] linkCallbacks = {new ConditionalRunnable() {
        @Override
        public void run() {
            onPxcConnecting();
        }
    }, new ConditionalRunnable() {
        @Override
        public void run() {
            onPxcDisconnected();
        }
    }};

    /**
     * True only when ready and mirrorRunning are both true; with ready starting true, this follows
     * setMirrorRunning.
     */
    public boolean isReady() {
        return ready && mirrorRunning;
    }

    public void enableAutoReconnect() {
        if (enabled && mirrorStateManager != null) mirrorStateManager.setAutoReconnect(true);
    }

    public void resetMapState() {
        if (enabled && mirrorStateManager != null) mirrorStateManager.resetMapState();
    }

    public boolean isMapRunning() {
        return mirrorStateManager != null && mirrorStateManager.isMapRunning();
    }

    void releaseMapResources() {
        if (mirrorStateManager != null) mirrorStateManager.releaseMapResources();
    }

    public Boolean getMapStatusFlag() {
        return (mirrorStateManager != null) ? mirrorStateManager.getMapStatusFlag() : Boolean.FALSE;
    }

    public void refreshMapView() {
        if (mirrorStateManager != null) mirrorStateManager.refreshMapView();
    }

    public boolean isSdkCapable() {
        return LinkManager.getInstance().isCfSdkEnabled() || LinkManager.getInstance().isSdkAvailable();
    }

    /**
     * Returns true when there is no controller, unlike isAnyMirrorActive and isMapRunning, which
     * return false then.
     */
    public boolean isTrueMirrorAvailable() {
        return mirrorStateManager == null || mirrorStateManager.isTrueMirrorAvailable();
    }

    public boolean isAnyMirrorActive() {
        return mirrorStateManager != null && mirrorStateManager.isAnyMirrorActive();
    }

    /**
     * In SDK builds a stored value of 0 or 1 (0 when missing) returns the field, which may be
     * null, and any other value returns FALSE. Example: stored 2 gives FALSE. Non-SDK builds
     * always return the field.
     */
    public Boolean getScreenMirroringSupport() {
        if (Config.isSdk()) {
            int val = SpUtil.getInt(AppContext.getApplication(), "support_screen_mirroring", 0);
            return (val == 0 || val == 1) ? supportScreenMirroring : Boolean.FALSE;
        }
        return supportScreenMirroring;
    }

    public boolean isOpenGoogleTime() {
        return MapHelper.isOpenGoogleTime;
    }

    public boolean isMirrorStarted() {
        return mirrorStarted.get();
    }

    /**
     * Defaults to false when the key was never stored.
     */
    public boolean isHomeMapSupported() {
        return SPUtils.getInstance().getBoolean("SUPPORT_HOME_MAP", false);
    }

    private List lottieTargets = new ArrayList();

    public void clearLottieAnimations(int naviState, int maneuverIcon, String roadName, int distanceToTurn, int totalDistance, int totalTimeRemaining) {
        for (Object item : lottieTargets) {
            com.airbnb.lottie.h_2.a(item);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Undoes initManagers. resetMapState runs while the controller still exists, because it does
     * nothing once the controller is null. The same linkCallbacks objects are removed, and the
     * controller is destroyed and nulled so the delegate methods fall back to their defaults.
     */
    public void releaseAll() {
        GuidanceSpeaker.getInstance().release();
        PhoneStateMonitor.getInstance(AppContext.getApplication()).stopListening();
        statusListeners.clear();
        resetMapState();
        PreInitManager.destroy(AppContext.getApplication());
        NetworkReceiver.getInstance().unregister(AppContext.getApplication());
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().removeConnectCallback(linkCallbacks[0]);
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().removeDisconnectCallback(linkCallbacks[1]);
        if (mirrorStateManager != null) {
            mirrorStateManager.destroy();
            mirrorStateManager = null;
        }
        AppIconCacheContainer.getInstance().release();
    }

    public void onLowMemory() {
        AppIconCacheContainer.getInstance().onLowMemory();
    }

    /**
     * Delivered on the main thread, and only while registerMapBoxCallbacks keeps this object
     * registered; events other than type 1010 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue event) {
        if (event != null && event.getType() == 1010) {
            getInstance().showCoverInput(event);
        }
    }

    /**
     * Results go to the SDK callback, or to the logging default when none was set.
     */
    public void activateFunctions(String[] functions) {
        if (!enabled) return;
        HttpPsnActivateFunctionApi api = new HttpPsnActivateFunctionApi(getSdkCallback().createCallback());
        api.activateFunction(functions);
    }

    public void onStopped() {
    }

    /**
     * Same request as activateFunctions, but the caller picks the result callback, which lets the
     * map callbacks chain one right request after another.
     */
    public void activateFunctionsWith(String[] functions, HttpResponseCallback callback) {
        if (!enabled) return;
        HttpPsnActivateFunctionApi api = new HttpPsnActivateFunctionApi(callback);
        api.activateFunction(functions);
    }

    public void onMemoryTrim(int level) {
        AppIconCacheContainer.getInstance().onTrimMemory(level);
    }

    /**
     * Ignores duplicates, unlike addStatusListener.
     */
    public void addMapListener(StringEventListener listener) {
        if (enabled && mapListeners != null && !mapListeners.contains(listener)) {
            mapListeners.add(listener);
        }
    }

    /**
     * Ignores null but not duplicates, so a listener added twice is notified twice per status
     * change.
     */
    public void addStatusListener(StateChangeListener listener) {
        if (enabled && listener != null) {
            statusListeners.add(listener);
        }
    }

    public void unsealReflection(Context context) {
        Reflection.unseal(context);
    }

    /**
     * Returns at once when the map is off. Otherwise it unregisters from EventBus and clears the
     * five callbacks set by registerMapBoxCallbacks; the status, search, route and location
     * callbacks stay in place.
     */
    public void cancelMapViewDialog() {
        if (!isMapBoxEnabled()) return;
        L.d(TAG, "cancelMidetoMapViewDialogStyle");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MapManager manager = MapManager.INSTANCE;
        manager.setTrackStopCallback(null);
        manager.setRouteCompleteCallback(null);
        manager.setFinishCallback(null);
        manager.setTrackStyleCallback(null);
        manager.setMapMarkerCallback(null);
    }

    /**
     * Disconnects while keeping the saved Wi-Fi Direct MAC address.
     */
    public void disconnectEcDefault() {
        disconnectEc(false);
    }

    /**
     * USB links are sent to the background and receive a stop-service command. Other links turn
     * off Wi-Fi Direct auto-connect and, when disconnect is true, clear the saved MAC. On a pool
     * thread the connection is then released, after the head unit's id and peer IP address are
     * added to refuse lists.
     */
    public void disconnectEc(boolean disconnect) {
        if (!enabled) return;
        int transportType = CarConnection.getTransportType();
        // transport types 1 and 0 are the USB connections
        if (transportType == 1 ||
                transportType == 0) {
            L.ps(TAG, "disconnectEc() by USB");
            CarConnection conn = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
            conn.switchEc2Background("disconnectEc by USB");
            conn.sendCommand(new StopServiceCommand(AppContext.getApplication()));
        } else {
            final Context context = AppContext.getApplication();
            WifiDirectService.autoConnect = false;
            if (disconnect) {
                WifiDirectService.clearMacAddress(context);
            }
            ThreadUtils.getInstance().executeOnPool(() -> {
                CarConnection connection = PxcManager.getInstance(context).getCarConnector();
                ECP_C2P_CLIENT_INFO clientInfo = connection.getClientInfo();
                if (clientInfo != null) {
                    ClientVerify.addRefuseList(clientInfo.getHuid());
                    MdnsClient.getInstance().addRefuseIp(connection.getPeerHostAddress());
                }
                L.d(TAG, "close pxc connections");
                connection.release();
            });
        }
    }

    /**
     * Page status message sent when the media projection request is refused.
     */
    public void sendMirrorStopCommand() {
        PageStatusRequest command = new PageStatusRequest(AppContext.getApplication());
        command.setPageStatus(101, 16384);
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().sendCommand(command);
    }

    /**
     * Defaults to true when the key was never stored.
     */
    public boolean isBleMapSupported() {
        return SpUtil.getBoolean(AppContext.getApplication(), "KEY_SUPPORT_SHOW_BLE_MAP", true);
    }

    public void removeStatusListener(StateChangeListener listener) {
        if (enabled && listener != null) {
            statusListeners.remove(listener);
        }
    }

    public int getScreenMirrorMode() {
        return screenMirrorMode;
    }

    /**
     * Results go to the SDK callback, or to the logging default when none was set.
     */
    public void requestAcquireRight() {
        if (!enabled) return;
        HttpPsnDeviceApiBase api = new HttpPsnDeviceApiBase(getSdkCallback().createCallback());
        api.requestAcquireRight();
    }

    /**
     * Package-private so MapBoxAcquireRightCallback can forward results; when null, those forwards
     * are skipped, while getSdkCallback falls back to the logger.
     */
    RightsLoader sdkCallback;
}
