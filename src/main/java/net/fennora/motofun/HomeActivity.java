/*
 * Runs the phone's home screen for a car and HUD link. It builds the home view, the car-side
 * dialog and toast layers and the fragment and layer stacks. It reacts to car and legacy connector
 * changes, the BLE HUD link and Wi-Fi Direct by refreshing views, passing the change on to
 * fragments and the top layer, and resetting mirror state on disconnect. While the activity is
 * paused, a 1999 message repeats each second and uses the foreground package, driving mode and
 * package lists to pick an overlay stop or a no-projection tip. onCreate and onPostCreate register
 * everything and onDestroy undoes it, then ends the process.
 */
package net.fennora.motofun;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mideto.map.sdk.broadcast.ConfigBroadcastReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import accessibility.AccessibilityDialog;
import accessibility.AccessibilityRequest;

import ble.BleDispatcher;

import app.ble.BleDataController;

import listener.BleListener;

import app.c2p.CarInfoHandler;

import app.common.ForegroundApp;
import app.common.ForegroundHelper;
import app.common.HomeThemeHelper;
import app.common.LockFloatController;
import app.common.PhoneStateMonitor;
import app.common.ScreenManager;
import app.common.ToastHelper;

import net.fennora.carman.common.httpapi.HttpConstants;

import app.ble3.ConnectingLayer;

import app.contact.store.CustomContactDatabase;

import app.callback2.EcpEventListener;

import app.model.TaggedValue;

import guidance.GuidanceManager;

import app.home.LocationPermissionHelper;
import app.home.MapboxUtils;
import app.home.SpeechAppLauncher;

import holder.ActivityHolder;

import app.layer.MixQrBleLayer;
import app.layer.NormalWebviewLayer;

import app.preinit.StringEventListener;

import app.binding.ids.MapManager;

import authorization.LoginPresenter;
import mapbox.MapNaviManager;
import authorization.MapboxPresenter;

import app.event.EventType;
import app.event.MessageEvent;

import app.message.StopServiceCommand;

import model.LabeledCount;

import app.navi.ui.NaviListener;

import navigation.NavigationPresenter;

import net.fennora.carman.AccessoryManager;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.EcpEventHandler;
import net.fennora.carman.JAdbd;
import net.fennora.carman.MirrorCoverImageManager;
import net.fennora.carman.MirrorEventAdapter;
import net.fennora.carman.NotificationService;
import net.fennora.carman.SafeDriveOverlayRunnable;
import net.fennora.carman.SocketService;
import net.fennora.carman.StopOverlayRunnable;
import net.fennora.carman.StopMirrorRunnable;
import net.fennora.carman.ThirdAppMirrorCallback;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.WifiDirectPresenter;
import net.fennora.carman.accessibility.AccessibilityResultService;
import net.fennora.carman.ble_net.BleNetHelper;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.common.UpdateChecker;
import net.fennora.carman.common.ScreenSize;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.base.DisplayMode;
import net.fennora.carman.common.base.McuDataConfig;
import net.fennora.carman.common.base.MediaDataCache;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.MirrorImageChecker;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.base.VehicleType;
import net.fennora.carman.common.base.WifiDirectConnectHelper;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorBasePresentation;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.bluetoothpair.BluetoothPairManager;
import net.fennora.carman.common.dialog.StandardCheckedDialog;
import net.fennora.carman.common.dialog.StandardDialog;
import net.fennora.carman.common.dialog.VirtualBaseDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.common.dialog.VirtualToastFactory;
import net.fennora.carman.common.dialog.VirtualToastLayer;
import net.fennora.carman.common.entity.AppInfo;
import net.fennora.carman.common.entity.AutoApp;
import net.fennora.carman.common.ftp.OtaManager;
import net.fennora.carman.common.receiver.LocaleLanguageChangeReceiver;
import net.fennora.carman.common.stats.StatsUtils;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.BaseCoverLayout;
import net.fennora.carman.ec.EcBaseActivity;
import net.fennora.carman.ec.EcManager;
import net.fennora.motofun.fragment.TestFragment;
import net.fennora.carman.mirror.GoogleMapLayer;
import net.fennora.carman.mirror.WallpaperSwitchLayer;
import net.fennora.carman.music.CustomAudioManager;
import net.fennora.carman.music.MusicPlayerStatusManager;
import net.fennora.carman.music.MusicPlayingManager;
import net.fennora.carman.music.MusicServiceManager;
import net.fennora.carman.music.layer.LocalMusicLayer;
import net.fennora.carman.music.utils.MusicUtils;
import net.fennora.carman.music.utils.ScanUtils;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.sdk_communication.ConditionalRunnable;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.system.impl.WhichAppDialog;
import net.fennora.carman.thirdapp.ui.fragment.AutoListFragment;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.BaseHelper;
import net.fennora.carman.utils.BroadcastReceiverUtils;
import net.fennora.carman.utils.ChannelAndConfig;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.ECUtils;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.KeyboardStatus;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.MapThemeModeUtils;
import net.fennora.carman.utils.MapboxDataHelper;
import net.fennora.carman.utils.MusicHelper;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.OverSeaHelper;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.PhotoPickerHelper;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.SpeechHelper;
import net.fennora.carman.utils.SystemStatusMsgManager;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.carman.utils.WifiHotspotUtils;
import net.fennora.carman.view.cover.CoverNiView;
import net.fennora.motofun.fragment.MapboxCbtFragment;
import net.fennora.motofun.fragment.StatementPageFragment;
import net.fennora.motofun.fragment.PermissionSlideFragment;
import net.fennora.motofun.view.NeutralHomeView;
import net.fennora.motofun.view.WifiDirectDialog;
import net.fennora.server.PackageService;
import net.fennora.server.RvUpdater;
import net.fennora.server.EcUpdater;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.orientation.OrientationHandle;

import app.layer2.OtaUpdateLayer;

import app.presenter2.TestPhonePresenter;

import ringtone.RingtonePlayer;

import app.screenshot.ScreenshotManager;

import stats.StatsAction;

import app.location.ThemeManager2;

import map.validation.MapValidPresenter;

/**
 * Also registered as a MirrorImageChecker visibility callback in onCreate and removed in
 * onDestroy; onVisibilityChanged reacts to the captured image appearing or vanishing. The audio
 * focus callback from AudioManager is implemented with an empty body.
 */
@TargetApi(3)
public class HomeActivity extends EcBaseActivity implements NaviListener, AudioManager.OnAudioFocusChangeListener, MirrorImageChecker.VisibilityCallback {

    /**
     * Set to true only by autoLaunchApp, and only after it has actually started an app. Once true,
     * later calls return at once for the rest of the process's life.
     */
    public static boolean autoLaunched;
    /**
     * Set by handleBackExit just before finish(); onPause reads it to skip hiding the keyboard
     * while the activity is going away.
     */
    public static boolean finishing;
    /**
     * Created near the end of onCreate. backToHome posts to it, getWorkHandler returns its handler
     * and onPause stops its polling, so none of these may run before onCreate has reached that
     * point.
     */
    protected HomeTimerHelper homeTimerHelper;
    /**
     * onPhoneAnswer sets it once per call; onPhoneRing skips marking the call pending after an
     * answer; onPhoneEnd clears it together with phoneCallPending.
     */
    private boolean phoneAnswered = false;
    private boolean phoneCallPending;
    /**
     * Registered in onCreate for the USB state broadcast and unregistered in onDestroy only if it
     * was created.
     */
    UsbStateReceiver usbStateReceiver;
    /** The car-side dialog on top (the dialog layer's show/resume/dismiss keep it current). */
    VirtualBaseDialog currentDialog;

    /**
     * Replaced each time bindBackgroundServices binds SocketService. onDestroy treats a non-null
     * value as the sign that socketServiceConnection is bound, then unbinds, stops the service and
     * clears it.
     */
    private Intent socketServiceIntent;

    /**
     * Filled and emptied by the fragment lifecycle callbacks registered in onCreate with recursion
     * off, so it holds only fragments attached directly to this activity's fragment manager, not
     * their child fragments.
     */
    private final List fragmentList = new ArrayList<>();

    /**
     * Created in onCreate; onDestroy calls disconnectHud on it when it exists.
     */
    private HudMirrorController activityHelper;

    /**
     * Built in onCreate before setContentView. Most callers check it for null; showStatusText and
     * the delayed status update in onHudDisconnected do not.
     */
    private NeutralHomeView homeView;
    /**
     * Makes openAutoApp run at most once per car connection. onEasyConnect sets it only when an
     * app was really opened, and the disconnected branch of onPXCConnectStateChange clears it.
     */
    private boolean autoAppLaunched = false;

    /**
     * Stays null until packageServiceConnection receives a binder it can cast to
     * PackageService.LocalBinder.
     */
    private PackageService packageService;
    private PhoneStateMonitor phoneStateMonitor;
    /**
     * Thread CPU time from currentThreadTimeMillis, not wall-clock time. onResume subtracts it to
     * get the time since creation, and markCreateTime resets it.
     */
    private long createTimeMillis;
    private KeyboardStatus keyboardStatus;
    /**
     * True from onNewIntent and onResume, false from onPause. The 1999 tick does its
     * foreground-app check only while this is false; bringToFront starts the activity only while
     * it is false.
     */
    public boolean resumed;

    /**
     * Registered in onCreate for the map config action and unregistered in onDestroy.
     */
    private final ConfigBroadcastReceiver configReceiver = new ConfigBroadcastReceiver();

    private WifiDirectPresenter wifiDirectManager;

    /**
     * Uses the same style rule as updateCoverState and the theme-change event: the map window
     * style applies when the current fragment is MapboxCbtFragment or the top layer is
     * GoogleMapLayer. Added to ThemeManager2 in onCreate and removed in onDestroy.
     */
    private final ThemeManager2.ThemeListener layerChangeListener = new ThemeManager2.ThemeListener() {
        @Override
        public void onThemeChanged(ThemeManager2.ThemeMode mode) {
            if (HomeActivity.this.homeView != null) {
                BaseLayer topLayer = LayerRouter.getInstance().getTopFragment();
                HomeActivity.this.homeView.updateWindowStyle(HomeActivity.this.getCurrentFragment() instanceof MapboxCbtFragment || topLayer instanceof GoogleMapLayer);
            }
        }
    };
    /**
     * Cache used by the 1999 tick. blackList and whiteList are reloaded from OverSeaHelper
     * whenever they are null or empty, and onChannelChanged sets both to null to force a reload.
     * allPackageList is built once from the map, music and speech app sets.
     */
    List blackList = null;
    List whiteList = null;
    List allPackageList = null;
    /**
     * Delay in milliseconds between two 1999 ticks, and the delay used by every call that starts
     * the tick.
     */
    private int checkIntervalMillis = 1000;
    /**
     * Built as an activity field, so it is bound to the looper of the thread that constructs the
     * activity. It handles three message codes: 1999 repeats itself, 2003 relaunches home, and
     * 2005 reads the contact list once.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            // 1999: 周期检查前台应用，决定是否允许投屏
            if (what == 1999) {
                String topPackage;
                // Without usage-stats access topPackage stays empty, and the rules below treat an
                // empty package as an unknown foreground app.
                if (ForegroundApp.hasUsageStatsPermission(HomeActivity.this)) {
                    topPackage = ForegroundApp.getForegroundPackage(HomeActivity.this);
                } else {
                    topPackage = "";
                }

                HomeActivity activity = HomeActivity.this;
                // The list checks run only while paused. When resumed, each tick just posts the
                // level-2 overlay stop at the else branch below.
                if (!activity.resumed) {
                    // Nothing is decided for this tick when ScreenManager.isScreenOnOrLocked()
                    // returns true; that same result triggers the map refresh further down.
                    if (!ScreenManager.isScreenOnOrLocked()) {
                        if (blackList == null || blackList.size() == 0) {
                            blackList = OverSeaHelper.getInstance().getCanotScreenThrowing(HomeActivity.this);
                        }

                        if (whiteList == null || whiteList.size() == 0) {
                            whiteList = OverSeaHelper.getInstance().getCanControlAndThrowing(HomeActivity.this);
                        }

                        if (activity.allPackageList == null) {
                            activity.allPackageList = new ArrayList<>();
                            HomeActivity.this.collectPackages(activity.allPackageList);
                        }

                        // Resolves the driving mode. The preference supplies the default: 0 gives
                        // Close and anything else gives OPen. The car connector's value replaces
                        // it unless Undefine, in which case PackageService's value is tried.
                        // Example: preference 1, car Undefine, PackageService Close gives Close.
                        CarInfoHandler.DrivingMode drivingMode_prefs;
                        if (SpUtil.getInt(HomeActivity.this, "sp_driving_mode", 0) == 0) {
                            drivingMode_prefs = CarInfoHandler.DrivingMode.Close;
                        } else {
                            drivingMode_prefs = CarInfoHandler.DrivingMode.OPen;
                        }

                        CarInfoHandler.DrivingMode drivingMode_pxc = PxcManager.getInstance(HomeActivity.this).getCarConnector().getCarInfoType();
                        L.d("HomeActivity", "====PXCService======" + drivingMode_pxc);
                        if (drivingMode_pxc == CarInfoHandler.DrivingMode.Undefine) {
                            drivingMode_pxc = PackageService.getDrivingMode();
                            L.d("HomeActivity", "====PackageService======" + drivingMode_pxc);
                        }

                        if (drivingMode_pxc != CarInfoHandler.DrivingMode.Undefine) {
                            drivingMode_prefs = drivingMode_pxc;
                        }

                        L.d("HomeActivity", "====last======" + drivingMode_prefs);
                        L.d("HomeActivity", "topPkg is " + topPackage + ",blackList " + blackList.size() + ",whiteList " + whiteList.size());
                        // In OPen mode an empty package is allowed only when OverSeaHelper reports
                        // no lists at all. Otherwise a non-empty blacklist wins and refuses listed
                        // packages, then a non-empty whitelist allows only listed ones. Example:
                        // blackList empty, whiteList ["a.b"], top package "a.b" gives
                        // postLowPriorityTask.
                        if (drivingMode_prefs == CarInfoHandler.DrivingMode.OPen) {
                            if (TextUtils.isEmpty(topPackage)) {
                                if (OverSeaHelper.getInstance().noWhiteAndBlack(HomeActivity.this)) {
                                    postLowPriorityTask();
                                } else {
                                    showCannotProjectionTip();
                                }
                            } else if (blackList != null && !blackList.isEmpty()) {
                                if (blackList.contains(topPackage)) {
                                    showCannotProjectionTip();
                                } else {
                                    postLowPriorityTask();
                                }
                            } else if (whiteList != null && !whiteList.isEmpty()) {
                                if (whiteList.contains(topPackage)) {
                                    postLowPriorityTask();
                                } else {
                                    showCannotProjectionTip();
                                }
                            } else {
                                postLowPriorityTask();
                            }
                        } else if (TextUtils.isEmpty(topPackage)) {
                            postLowPriorityTask();
                        } else if (blackList != null && blackList.contains(topPackage)) {
                            showCannotProjectionTip();
                        } else {
                            postLowPriorityTask();
                        }
                    }
                } else {
                    activity.postLowPriorityTask();
                }

                // The map view is refreshed on every tick in which isScreenOnOrLocked() is true,
                // whether or not the activity is resumed.
                if (ScreenManager.isScreenOnOrLocked()) {
                    HomeActivity.this.refreshMapView();
                }

                ScreenManager.handlePowerKey();
                // The current isTrueMirror() value is passed to updateMirrorSender on every tick.
                MediaProjectService.getInstance().updateMirrorSender(MediaProjectService.getInstance().isTrueMirror());
                // removeMessages first keeps a single 1999 pending, even though onPause,
                // stopScreenOverlay and connectionRunnable also send it. The loop ends once the
                // activity is finishing or destroyed, and onDestroy also clears every message.
                if (!HomeActivity.this.isFinishing() && !HomeActivity.this.isDestroyed()) {
                    messageHandler.removeMessages(1999);
                    messageHandler.sendEmptyMessageDelayed(1999, checkIntervalMillis);
                }
            } else if (what == 2003) {
                HomeActivity.this.relaunchHome(0L);
            } else if (what == 2005) {
                List customContactInfos = CustomContactDatabase.getInstance(HomeActivity.this).getContacts();
                if (customContactInfos != null) {
                    customContactInfos.size();
                }
            }

            // Returning false hands the message on to this Handler's own handleMessage, which for
            // a plain Handler does nothing.
            return false;
        }
    });

    /**
     * Created in onCreate and given to MapboxDataHelper; onDestroy unregisters it.
     */
    private MapboxDataHelper.NaviStateChangeListener naviStateListener;

    /**
     * Registered with TestPhonePresenter in onCreate and removed in onDestroy. Enabled puts the
     * test-phone text on the car-side watermark; disabled passes null to clear it.
     */
    TestPhonePresenter.TestPhoneListener deviceStatusListener = new TestPhonePresenter.TestPhoneListener() {
        @Override
        public void onTestPhoneChanged(boolean enable) {
            L.d("HomeActivity", "deviceStatusEnable: enable = " + enable);
            if (enable) {
                HomeActivity.this.showStatusText(HomeActivity.this.getResources().getString(net.fennora.carman.common.R.string.test_phone));
                return;
            }
            HomeActivity.this.showStatusText(null);
        }
    };
    /**
     * Added to BleDataController in onCreate; it receives this activity at construction.
     */
    final BleListener eventListener = new HomeActivityConnectListener(this);

    /**
     * Receives two lists: a transfer list, then a download list. It acts only while playback, true
     * mirror or the legacy connector is active. A non-empty transfer list wins and shows the
     * transfer dialog. Otherwise a non-empty download list shows the download dialog, unless a
     * MapboxCbtFragment is current. Whole body runs on the main thread.
     */
    private final OtaManager.OtaResultListener otaDialogCallback = (list, list1) -> ThreadUtils.runOnMainThread(() -> {
        if (MediaProjectService.getInstance().isPlaybackActive() || MediaProjectService.getInstance().isTrueMirrorEnabled() || PxcManager.getInstance(HomeActivity.this).getLegacyConnector().isConnected()) {
            if (list != null && list.size() > 0) {
                OtaManager.getInstance().showTransferDialog(HomeActivity.this.getApplicationContext(), list);
                return;
            }

            if (list1 != null && list1.size() > 0) {
                if (HomeActivity.this.getCurrentFragment() != null && HomeActivity.this.getCurrentFragment() instanceof MapboxCbtFragment) {
                    L.d("HomeActivity", "current is in MapboxFragment don`t show ota dialog");
                    return;
                }

                // The dialog's action opens OtaUpdateLayer, but skips it when that layer is
                // already on top, so repeated taps never stack two copies.
                OtaManager.getInstance().showDownloadDialogAlt(() -> {
                    if (LayerRouter.getInstance().getTopFragment() instanceof OtaUpdateLayer) {
                        L.w("HomeActivity", "return because topLayer is OtaLayer");
                        return;
                    }
                    LayerRouter.getInstance().showFragment(new OtaUpdateLayer());
                });
            }
        }
    });

    /**
     * With playback and true mirror both off, only a dual-screen car reacts. If the current
     * display is receiving data it shows the alternate finish dialog; otherwise it sets
     * presentation display state 2. With either mode on, the standard finish dialog is shown. Both
     * dialogs pop the layer stack to its root.
     */
    private final OtaManager.OtaCompleteCallback otaFinishCallback = () -> ThreadUtils.runOnMainThread(() -> {
        if (!MediaProjectService.getInstance().isPlaybackActive() && !MediaProjectService.getInstance().isTrueMirrorEnabled()) {
            if (MediaProjectService.getInstance().isDualScreenCar()) {
                boolean isDataReceiving = MediaProjectService.isCurrentDisplayDataReceiving();
                L.d("HomeActivity", "OTA transfer finish isDataReceiving: " + isDataReceiving);
                if (isDataReceiving) {
                    OtaManager.getInstance().showTransferFinishDialogAlt(() -> LayerRouter.getInstance().popToRoot());
                    return;
                }
                MirrorBasePresentation.setDisplayState(2);
            }
            return;
        }
        OtaManager.getInstance().showTransferFinishDialog(() -> LayerRouter.getInstance().popToRoot());
    });

    /**
     * Uptime in milliseconds of the last back press that only showed the exit hint; handleBackExit
     * compares the next press against it.
     */
    private long lastBackPressTime;

    /**
     * Only a broadcast whose "connected" extra is true reaches onUsbConnected; disconnect
     * broadcasts are ignored.
     */
    class UsbStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            boolean connected = extras.getBoolean("connected");
            if (connected) {
                onUsbConnected();
            }
        }
    }

    /**
     * Reused task instances, each built with a fixed level. maxPriorityTask (Integer.MAX_VALUE) is
     * posted by postMaxPriorityTask and on easy-connect loss. priorityTask (2) is posted by
     * postLowPriorityTask from the 1999 tick.
     */
    private StopOverlayRunnable maxPriorityTask = new StopOverlayRunnable(Integer.MAX_VALUE);
    private StopOverlayRunnable priorityTask = new StopOverlayRunnable(2);
    private StandardDialog notificationDialog;
    /**
     * Set once the notification-access dialog has been shown, so checkNotificationPermission shows
     * it at most once per activity instance even if it is dismissed.
     */
    private boolean notificationPermissionPrompted = false;
    /**
     * projectionTracker runs on the pool when the car browser keyboard event arrives; guardedTask
     * runs when the cancel event arrives.
     */
    private SafeDriveOverlayRunnable projectionTracker = new SafeDriveOverlayRunnable();
    private StopMirrorRunnable guardedTask = new StopMirrorRunnable();
    /**
     * Created lazily by showFixConnectDialog and then reused; dismissOtaAndFixDialogs hides it.
     */
    private StandardCheckedDialog fixConnectDialog;

    /**
     * The running flag makes a nested run() on the same thread return at once. The finally block
     * clears it even when stopOverlay throws.
     */
    class GuardedResetTask implements Runnable {
        boolean running = false;

        @Override
        public void run() {
            if (this.running) {
                return;
            }
            this.running = true;
            try {
                OverlayController.getInstance().stopOverlay(Integer.MAX_VALUE);
            } finally {
                this.running = false;
            }
        }
    }

    /**
     * Added to LocaleLanguageChangeReceiver's listeners in onCreate and removed in onDestroy.
     */
    private final LocaleLanguageChangeReceiver.LanguageChangeListener localeListener = new LocaleLanguageChangeReceiver.LanguageChangeListener() {
        @Override
        public void languageChanged() {
            L.d("HomeActivity", "languageChanged");
        }
    };
    private LocaleLanguageChangeReceiver localeReceiver;

    /**
     * Registered in onCreate. The filter holds the speech action, plus the three drive-mode
     * actions only when isDriveModeSupported() is true. A speech broadcast goes to
     * startVoiceAssistant(false), which prefers the remembered voice app.
     */
    BroadcastReceiver speechReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("net.fennora.carman.speech".equalsIgnoreCase(action)) {
                HomeActivity.this.startVoiceAssistant(false);
            }
            // isDriveModeSupported() returns false in this class, so this block runs only if it
            // returns true.
            if (HomeActivity.this.isDriveModeSupported()) {
                // A non-empty whiteList stops the 1999 tick from reloading it, because the tick
                // reloads only when the list is null or empty.
                if (whiteList == null) {
                    whiteList = new ArrayList<>();
                }
                if (whiteList.isEmpty()) {
                    whiteList.add("aaaaa");
                }
                if ("net.fennora.drivemode.opened".equalsIgnoreCase(action)) {
                    PackageService.setDrivingMode(CarInfoHandler.DrivingMode.OPen);
                }
                if ("net.fennora.drivemode.closed".equalsIgnoreCase(action)) {
                    PackageService.setDrivingMode(CarInfoHandler.DrivingMode.Close);
                }
                if ("net.fennora.drivemode.undefine".equalsIgnoreCase(action)) {
                    PackageService.setDrivingMode(CarInfoHandler.DrivingMode.Undefine);
                }
            }
        }
    };

    /**
     * A binder that is not a PackageService.LocalBinder throws on the cast. The catch swallows it
     * and packageService stays null.
     */
    private ServiceConnection packageServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                PackageService.LocalBinder localBinder = (PackageService.LocalBinder) binder;
                HomeActivity.this.packageService = localBinder.getService();
            } catch (Throwable e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The service gets this activity at once. Its server is started on a new thread, and only when
     * Wi-Fi Direct is connected at that moment.
     */
    private ServiceConnection socketServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                SocketService socketService = ((SocketService.LocalBinder) binder).getService();
                socketService.setActivity(HomeActivity.this);
                new Thread("easyserver connected") {
                    @Override
                    public void run() {
                        if (HomeActivity.this.isWifiDirectConnected()) {
                            if (socketService != null) {
                                socketService.startServer();
                            }
                        }
                    }
                }.start();
            } catch (Exception e) {
                L.e("HomeActivity", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Registered as both the connect and the disconnect callback on the car and legacy connectors,
     * so it runs on every state change of either one. isEnabled() returning false keeps it
     * registered after the first run.
     */
    private ConditionalRunnable connectionRunnable = new ConditionalRunnable() {
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void run() {
            HomeActivity.this.onPXCConnectStateChange();
            BaseConnection carConn = PxcManager.getInstance(HomeActivity.this).getCarConnector();
            BaseConnection legacyConn = PxcManager.getInstance(HomeActivity.this).getLegacyConnector();
            // With both connectors down the connection is torn down: version broadcast, Wi-Fi
            // Direct restart, Bluetooth pairing reset, true mirror reset, music paused and
            // orientation restored. The early return skips the connected steps.
            if (!carConn.isConnected() && !legacyConn.isConnected()) {
                BroadcastReceiverUtils.sendBroadcastCompatible(HomeActivity.this, new Intent("fennora_version_update_last_change"));
                HomeActivity.this.handleWifiDirectWhenPxcDisconnect();
                BluetoothPairManager.getInstance().onPxcDisconnected();
                MediaProjectService.getInstance().resetTrueMirror();
                MusicPlayingManager.get().getMusicPlaying().pause("PXC_DISCONNECT");
                OrientationHandle.setOrientation(200, HomeActivity.this);
                ECUtils.onConnectEnd();
                ConnectHelper.get().resetCache();
                return;
            }
            // When connected it uploads stats, starts the 1999 tick and restarts Wi-Fi Direct in
            // this order: stop the executor, reset, start a background scan, refresh. It then
            // saves the Wi-Fi Direct address.
            ECUtils.uploadStats(HomeActivity.this);
            ECUtils.onConnectBegin();
            messageHandler.sendEmptyMessageDelayed(1999, checkIntervalMillis);
            WifiDirectConnectHelper.getInstance(HomeActivity.this).stopExecutor();
            WifiDirectConnectHelper.getInstance(HomeActivity.this).reset();
            WifiDirectConnectHelper.getInstance(HomeActivity.this).startBackgroundScan();
            WifiDirectConnectHelper.getInstance(HomeActivity.this).refresh();
            ClientVerify.saveWifiDirectAddress(HomeActivity.this);
        }
    };

    /**
     * Shared by onCreate (fromNewIntent false) and onNewIntent (true). The action picks the path:
     * the home action, a VIEW or navi action (geo handling), or the speech action (voice
     * assistant). Any other action, or none, is ignored.
     */
    private void handleIntent(Intent intent, boolean fromNewIntent) {
        if (intent == null) {
            return;
        }
        intent.getScheme();
        intent.getData();
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("net.fennora.carman.action.home")) {
            int actionCode = intent.getIntExtra("action_code", -1);
            int guideCode = intent.getIntExtra("ori_guid_code", -1);
            // Action code -95 wakes the screen and broadcasts a center-key click; this check runs
            // before the guide code is read.
            if (actionCode == -95) {
                ScreenManager.wakeUpScreen();
                BroadcastReceiverUtils.sendBroadcastCompatible(this, new Intent("action_click_center_key"));
                return;
            }
            // Only guide code 10000 goes on, and only a new intent relaunches home. Example:
            // action_code -1, ori_guid_code 10000 from onNewIntent calls relaunchHome(0); the same
            // intent at creation does nothing.
            if (guideCode != 10000) {
                L.p("HomeActivity", "onNewIntent()->>>address:" + intent.getStringExtra("address") + ",isFromNewIntent:" + fromNewIntent);
                return;
            }
            if (fromNewIntent) {
                relaunchHome(0L);
            }
        } else if (!action.equals("android.intent.action.VIEW") && !action.equals("net.fennora.carman.navi")) {
            if (action.equals("net.fennora.carman.speech")) {
                startVoiceAssistant(false);
                AnalyticsTracker.onAction(NewMotion.GLOBAL_WRC_CLICK.value, StatsAction.HOME_MENU_CLICK_VOICE_Y.toString());
            }
        } else {
            AnalyticsTracker.onAction(NewMotion.GLOBAL_CLICK.value, StatsAction.NAVI_FROM_OTHERS_APP.toString());
            handleGeoIntent(intent);
        }
    }

    /**
     * Only URIs with the "geo" scheme are parsed; an exception from parsing is caught so a bad
     * link cannot crash intent handling.
     */
    private void handleGeoIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null && "geo".equals(data.getScheme())) {
            try {
                GeneralUtil.getThirdGeoPoint(data);
            } catch (Exception e) {
                L.e("HomeActivity", e);
            }
        }
    }

    /**
     * The null check makes repeat calls harmless; unregisterLocaleReceiver clears the field so the
     * receiver can be registered again later.
     */
    private void registerLocaleReceiver() {
        if (localeReceiver == null) {
            localeReceiver = new LocaleLanguageChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.LOCALE_CHANGED");
            registerReceiver(localeReceiver, filter);
        }
    }

    private void initListeners() {
    }

    /**
     * Uses request code 10026. Only a grant creates phoneStateMonitor, registers this activity as
     * its listener and starts listening. After a denial the field stays null, which onDestroy
     * checks before stopListening.
     */
    private void requestPhoneStatePermission() {
        PermissionCheck.startCheckPermissionRunnable(this,
                new PermissionCheck.PermissionsCache(getString(net.fennora.carman.common.R.string.please_open_read_phone_state),
                        10026, new String[]{"android.permission.READ_PHONE_STATE"}, granted -> {
                    if (granted) {
                        (phoneStateMonitor = PhoneStateMonitor.getInstance(this)).addListener(this);
                        phoneStateMonitor.startListening();
                    }
                }));
    }

    /**
     * Runs on every onResume, so the version check repeats each time the activity returns to the
     * front.
     */
    private void checkResumeState() {
        UpdateChecker.getInstance().checkVersions(this, false);
    }

    /**
     * Not shown over MapboxCbtFragment. The dialog is built once and later calls only show it
     * again if it is hidden. If the factory returns null, nothing is shown and the next call tries
     * to build it again.
     */
    private void showFixConnectDialog() {
        if (getCurrentFragment() != null && getCurrentFragment() instanceof MapboxCbtFragment) {
            L.d("HomeActivity", "current is in MapboxFragment don`t show fix connect dialog");
            return;
        }
        VirtualBaseDialog currentFixDialog = this.fixConnectDialog;
        if (currentFixDialog == null) {
            StandardCheckedDialog dialog = VirtualDialogFactory.createDialog(StandardCheckedDialog.class);
            this.fixConnectDialog = dialog;
            if (dialog != null) {
                dialog.setTitle(getString(net.fennora.carman.common.R.string.notice));
                this.fixConnectDialog.setContent(getString(R.string.prevent_error_dialog_content));
                this.fixConnectDialog.setEnterText(getString(R.string.to_check));
                this.fixConnectDialog.setCancelText(getString(R.string.close));
                this.fixConnectDialog.setActionListener(new StandardCheckedDialog.CheckedActionListener() {
                    @Override
                    public void onCancel(boolean checked) {
                        super.onCancel(checked);
                        // Ticking the box on either button saves "sp_prevent_error_hint".
                        // onHudConnected and onEasyConnect then stop calling this method.
                        if (checked) {
                            SpUtil.put(HomeActivity.this, "sp_prevent_error_hint", Boolean.TRUE);
                        }
                    }

                    @Override
                    public void onEnter(boolean checked) {
                        if (checked) {
                            SpUtil.put(HomeActivity.this, "sp_prevent_error_hint", Boolean.TRUE);
                        }
                        // Enter opens the help page in a web view layer with an empty title.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "");
                        bundle.putString("url", HttpConstants.getPreventErrorHelpPage(HomeActivity.this));
                        LayerRouter.getInstance().showFragmentWithArgs(new NormalWebviewLayer(), bundle);
                    }
                });
                this.fixConnectDialog.show();
            }
        } else if (!currentFixDialog.isShowing()) {
            this.fixConnectDialog.show();
        }
    }

    /**
     * Static so it can run before an activity instance exists. It reads the saved AppInfo JSON.
     * The analytics action is sent even when the package has no launch intent, but autoLaunched is
     * set only after a real start, so a missing app lets a later call try again.
     */
    public static void autoLaunchApp(Context context) {
        if (autoLaunched) {
            return;
        }
        AppInfo info = GsonUtils.fromJson(SpUtil.getString(context, "system_auto_launch_app", ""), AppInfo.class);
        if (info != null) {
            String packageName = info.getPackageName();
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
            AnalyticsTracker.onAction(NewMotion.GLOBAL_OPEN_APP.value, "AUTO-" + packageName);
            if (launchIntentForPackage != null) {
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context
                // is not an Activity.
                launchIntentForPackage.addFlags(268435456);
                context.startActivity(launchIntentForPackage);
                autoLaunched = true;
            }
        }
    }

    /**
     * Returns true only when the saved app was opened. A saved package with no launch intent has
     * its entry erased so it is not tried again. Empty JSON, the auto-open switch being off, or a
     * parse error give false.
     */
    private boolean openAutoApp() {
        String json = SpUtil.getString(this, "sp_auto_package_json", "");
        if (!TextUtils.isEmpty(json) && isAutoOpenEnabled()) {
            try {
                AutoApp app = GsonUtils.fromJson(json, AutoApp.class);
                if (app != null) {
                    String appPackage = app.getAppPackage();
                    if (getPackageManager().getLaunchIntentForPackage(appPackage) != null) {
                        BaseHelper.openApp(this, appPackage);
                        return true;
                    }
                    SpUtil.put(this, "sp_auto_package_json", "");
                    return false;
                }
            } catch (Throwable e) {
                L.e("HomeActivity", e);
            }
        }
        return false;
    }

    /**
     * Work runs on the thread pool and is skipped once ThreadUtils reports exiting. The toast
     * appears only while projecting, but the overlay level is set to 2 in every case.
     */
    private void showCannotProjectionTip() {
        ThreadUtils threadUtils = ThreadUtils.getInstance();
        if (ThreadUtils.isExiting()) {
            return;
        }
        threadUtils.executeOnPool(() -> {
            try {
                if (isProjectionActive()) {
                    ToastHelper.showToast(this, getString(net.fennora.carman.common.R.string.screen_canot_projection));
                }
                OverlayController.getInstance().updateLevel(2);
            } catch (Exception e) {
                L.e("HomeActivity", e);
            }
        });
    }

    // 先禁用再启用通知监听服务，促使系统重新绑定
    private void resetNotificationService() {
        ThreadUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ComponentName name = new ComponentName(HomeActivity.this.getApplicationContext(), NotificationService.class);
                PackageManager packageManager = HomeActivity.this.getPackageManager();
                // 2 is COMPONENT_ENABLED_STATE_DISABLED and 1 is ENABLED; the last argument 1 is
                // DONT_KILL_APP, so the app process survives the two changes. The pair runs on the
                // main thread 300 ms after the call.
                packageManager.setComponentEnabledSetting(name, 2, 1);
                packageManager.setComponentEnabledSetting(name, 1, 1);
            }
        }, 300L);
    }

    /**
     * Posts the same priorityTask instance each time and does nothing once ThreadUtils reports
     * exiting.
     */
    private void postLowPriorityTask() {
        ThreadUtils threadUtils = ThreadUtils.getInstance();
        if (ThreadUtils.isExiting()) {
            return;
        }
        threadUtils.executeOnPool(priorityTask);
    }

    /**
     * Besides the exit check, the maximum-level task is posted only while MirrorImageChecker
     * reports the captured content as visible.
     */
    private void postMaxPriorityTask() {
        ThreadUtils threadUtils = ThreadUtils.getInstance();
        if (ThreadUtils.isExiting() || !MirrorImageChecker.getInstance().isCapturedContentVisible()) {
            return;
        }
        threadUtils.executeOnPool(maxPriorityTask);
    }

    private void unregisterLocaleReceiver() {
        LocaleLanguageChangeReceiver receiver = localeReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            localeReceiver = null;
        }
    }

    /**
     * Each set element is a String array whose index 1 is taken as the package. Order of first
     * appearance is kept and repeats are skipped; a null set adds nothing. Example:
     * [["X","a.b"],["Y","a.b"],["Z","c.d"]] gives ["a.b","c.d"].
     */
    private List addPackages(List list, LinkedHashSet set) {
        if (set != null) {
            for (String[] item : (LinkedHashSet<String[]>) set) {
                if (!list.contains(item[1])) {
                    list.add(item[1]);
                }
            }
        }
        return list;
    }

    /**
     * Adds map apps, then music apps, then speech apps, so a package in several sets keeps its
     * first position.
     */
    private List collectPackages(List list) {
        addPackages(list, MapHelper.mMapMap);
        addPackages(list, MusicHelper.mMusicMap);
        addPackages(list, SpeechHelper.mSpeechMap);
        return list;
    }

    /**
     * Runs only while notification-listener access is missing. The dialog is built once; its
     * confirm button asks SystemStatusMsgManager to apply for access.
     */
    private void checkNotificationPermission() {
        if (!SystemStatusMsgManager.getInstance().notificationListenerEnable(this)) {
            L.d("HomeActivity", "\u6ca1\u6709\u6743\u9650 \u8fdb\u5165\u5f39\u7a97");
            if (notificationDialog == null) {
                StandardDialog dialog = VirtualDialogFactory.createDialog(StandardDialog.class);
                notificationDialog = dialog;
                if (dialog != null) {
                    dialog.setTitle(R.string.d_permission_content_notifybar);
                    notificationDialog.setContent(R.string.apply_notification_access);
                    notificationDialog.setActionListener(new StandardDialog.StandardDialogListener() {
                        @Override
                        public void onEnter() {
                            SystemStatusMsgManager.getInstance().applyPermission(HomeActivity.this);
                        }
                    });
                }
            }
            if (!notificationDialog.isShowing() && !notificationPermissionPrompted) {
                notificationDialog.show();
                notificationPermissionPrompted = true;
            }
        }
    }

    /**
     * Called on every onResume. Flag 1 is BIND_AUTO_CREATE. PackageService is started and then
     * bound through actions limited to this app's own package; the bind passes AIDL=false. A
     * failure to start is caught so the bind is still attempted.
     */
    private void bindBackgroundServices() {
        bindService(socketServiceIntent = new Intent(this, SocketService.class), socketServiceConnection, 1);
        Intent intent = new Intent();
        intent.setAction("net.fennora.server.PackageService");
        intent.setPackage(getPackageName());
        try {
            getApplication().startService(intent);
        } catch (Exception e) {
            L.e("HomeActivity", e);
        }
        Intent bindIntent = new Intent();
        bindIntent.setAction("net.fennora.server.FromActivity");
        bindIntent.putExtra("AIDL", false);
        bindIntent.setPackage(getPackageName());
        bindService(bindIntent, packageServiceConnection, 1);
    }

    private void onUsbConnected() {
    }

    /**
     * Checks run in order: Mapbox off gives 13, not logged in gives 11, no valid VIP gives 12,
     * logged in with VIP gives 10. Example: Mapbox on, logged in, VIP expired gives 12. The final
     * 11 is reached only if login or VIP state changes between the checks.
     */
    private int getLoginStatusCode() {
        if (!MapboxPresenter.isMapboxOpen()) {
            return 13;
        }
        if (!Accounts.isLogin(AppContext.getApplication())) {
            return 11;
        }
        if (!MapboxPresenter.isVipValid()) {
            return 12;
        }
        if (Accounts.isLogin(AppContext.getApplication()) && MapboxPresenter.isVipValid()) {
            return 10;
        }
        return 11;
    }

    /**
     * Drops any Wi-Fi Direct group and clears the static flag first. Only while the app is in the
     * foreground are peers cleared and Wi-Fi Direct started again.
     */
    private void handleWifiDirectWhenPxcDisconnect() {
        L.d("HomeActivity", "handleWifiDirectWhenPXCDisconnect:" + isAppForeground());
        if (WifiDirectService.wifiDirectConnected) {
            WifiDirectService.disconnect(this);
            WifiDirectService.wifiDirectConnected = false;
        }
        if (isAppForeground()) {
            WifiDirectScanner.getInstance(this).clearPeers();
            startWifiDirect();
            return;
        }
        L.d("HomeActivity", "app is background");
    }

    private void initViews() {
    }

    /**
     * Order is views, then widgets, then listeners.
     */
    private void initCoreSetup() {
        initViews();
        initWidgets();
        initListeners();
    }

    private void reserveSetup() {
    }

    /**
     * A page that opens over the home screen (the Mapbox map) restarts the start-up timing that
     * onResume logs.
     */
    public void markCreateTime() {
        createTimeMillis = SystemClock.currentThreadTimeMillis();
    }

    /**
     * Recomputes the window style with the same map rule as layerChangeListener; the skin listener
     * calls it unless a QR layer is on top or the lock float is locked.
     */
    public void updateCoverState() {
        if (this.homeView != null) {
            Fragment fragment = getCurrentFragment();
            BaseLayer topLayer = LayerRouter.getInstance().getTopFragment();
            this.homeView.updateWindowStyle(fragment instanceof MapboxCbtFragment || topLayer instanceof GoogleMapLayer);
        }
    }

    @Override
    public void hideSoftInput() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null && currentFocus.getWindowToken() != null) {
            // "input_method" is the input method service; flag 2 is HIDE_NOT_ALWAYS, so a keyboard
            // the user opened explicitly is left open.
            InputMethodManager systemService = (InputMethodManager) this.getSystemService("input_method");
            if (systemService.isActive()) {
                systemService.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
            }
        }
    }

    /**
     * Does the same two steps onCreate takes when the statement was already accepted, in the
     * opposite order.
     */
    public void onStatementAccepted() {
        this.requestPhoneStatePermission();
        EcManager.getInstance().enableAutoReconnect();
    }

    public void notifyHudConnected(IDevice iDevice) {
        if (this.homeView != null) {
            this.homeView.onHudConnected(iDevice);
        }
    }

    /**
     * Passes the new state to the home view, every active BaseFragment and the top layer. A
     * successful connection also dismisses a showing WifiDirectDialog.
     */
    public void onWifiDirectChanged(boolean wifiConnected) {
        if (this.homeView != null) {
            this.homeView.onWifiDirectChange(wifiConnected);
        }

        List fragments = this.getActiveFragments();
        if (fragments != null && !fragments.isEmpty()) {
            Iterator iterator = fragments.iterator();

            while (iterator.hasNext()) {
                Fragment fragment = (Fragment) iterator.next();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onWifiDirectChange(wifiConnected);
                }
            }
        }

        BaseLayer topLayer = LayerRouter.getInstance().getTopFragment();
        if (topLayer != null) {
            topLayer.onWifiDirectChange(wifiConnected);
        }
        if (wifiConnected) {
            VirtualBaseDialog dialog = currentDialog;
            if (dialog instanceof WifiDirectDialog) {
                dialog.dismiss();
                L.i("HomeActivity", "dismiss wifi direct dialog when wifi direct connected");
            }
        }

        // When the connected device name differs from the saved "name" parameter, a new QR URL is
        // saved with the name URI-encoded (for example "My Car" becomes "My%20Car"). The status
        // becomes 5 when the car connector is connected, otherwise 7.
        if (wifiConnected && !TextUtils.equals(WifiDirectConnectHelper.getInstance(this).getCurrentDeviceName(), ConnectJumpManager.getInstance(this).getParam("name"))) {
            String url = String.format("http://www.vendor.example/down6/654/655/_motofun?action=9&name=%s", Uri.encode(WifiDirectConnectHelper.getInstance(this).getCurrentDeviceName()));
            ConnectJumpManager.getInstance(this).saveQrUrl(url);

            if (this.homeView != null) {
                this.homeView.getStatusView().updateStatus(
                        PxcManager.getInstance(this).getCarConnector().isConnected() ? 5 : 7);
            }
        }
    }

    /**
     * The home view is visible only when the fragment back stack is empty.
     */
    public void onBackStackChanged() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        getCurrentFragment();
        setHomeVisible(backStackEntryCount < 1);
        this.messageHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Flags the map-type fetch and posts the mirror switch event. BLE-net connections skip the
     * lock float, the fix-connect dialog and the notification check. The lock float also stays
     * hidden in true mirror mode. The device's BLE address is saved and the QR image updated.
     */
    @Override
    public void onHudConnected(IDevice device) {
        L.d("HomeActivity", "onHudConnected == device " + device);
        notifyHudConnected(device);

        SpUtil.put(AppContext.getApplication(), "is_get_map_type", Boolean.TRUE);
        EventBus.getDefault().post("event_mirror_switch");

        boolean isBleNet = ConnectJumpManager.getInstance(this).isBleNetType();
        if (!isBleNet && !MediaProjectService.getInstance().isTrueMirror()) {
            LockFloatController.getInstance().updateVisibility(true);
        }
        resetNotificationService();

        if (!SpUtil.getBoolean(this, "sp_prevent_error_hint", false) && !isBleNet) {
            showFixConnectDialog();
        }
        if (!isBleNet) {
            checkNotificationPermission();
        }
        MapboxPresenter.markAlreadyConnected();
        ConnectJumpManager.getInstance(this).saveBleDevice(device.bleDevice);
        ConnectJumpManager.getInstance(this).updateQrBm(device.bleDevice);
    }

    /**
     * Hides the lock float only when the car connector is also down, clearing hotspot info for
     * BLE-net links. BLE UI scanning restarts for 60 000 ms and BLE data is reset.
     */
    @Override
    public void onHudDisconnected(IDevice iDevice, int reason) {
        L.d("HomeActivity", "onHudDisconnected == device " + iDevice);
        if (this.homeView != null) {
            this.homeView.onHudDisconnected(iDevice, reason);
        }
        if (!PxcManager.getInstance(HomeActivity.this).getCarConnector().isConnected()) {
            LockFloatController.getInstance().updateVisibility(false);
            if (ConnectJumpManager.getInstance(HomeActivity.this).isBleNetType()) {
                WifiHotspotUtils.clearApInfo();
            }
        }

        BleDispatcher.getInstance().startUiScan(60000L);

        BleDataController.getInstance().reset();

        final HomeActivity activity = this;
        // After 300 ms, connect type 1 or 4 sets the status view to 4; the delay lets earlier
        // status updates land first.
        this.homeView.getStatusView().postDelayed(() -> {
            int connectType = ConnectJumpManager.getInstance(activity).connectType;
            if (connectType == 1 || connectType == 4) {
                activity.homeView.getStatusView().updateStatus(4);
            }
        }, 300L);
    }

    public void refreshBleStatus() {
        if (this.homeView != null) {
            this.homeView.refreshBleStatus();
        }
    }

    public void refreshWifiStatus() {
        if (this.homeView != null) {
            this.homeView.refreshWifiStatus(isWifiDirectConnected());
        }
    }

    public void refreshBtStatus() {
        if (this.homeView != null) {
            this.homeView.refreshBtStatus(BleDispatcher.getInstance().isHudConnected());
        }
    }

    /**
     * isConnected here means the phone's own Wi-Fi, while isPxcConnected is true when either
     * connector is up. Any of Wi-Fi Direct, either connector or Wi-Fi dismisses a showing
     * WifiDirectDialog on the UI thread.
     */
    @Override
    public void onPXCConnectStateChange() {
        super.onPXCConnectStateChange();
        boolean isConnected = NetUtils.isWifiConnected(this);
        boolean isPxcConnected = PxcManager.getInstance(this).getCarConnector().isConnected() || PxcManager.getInstance(this).getLegacyConnector().isConnected();

        L.d("HomeActivity", "onPXCConnectStateChange == pxcConnecting " + isPxcConnected);
        if (this.homeView != null) {
            this.homeView.refreshAll();
        }

        if (WifiDirectService.wifiDirectConnected || isPxcConnected || isConnected) {
            runOnUiThread(() -> {
                VirtualBaseDialog dialog = currentDialog;
                if (dialog instanceof WifiDirectDialog) {
                    dialog.dismiss();
                    L.i("HomeActivity", "dismiss wifi direct dialog when connect");
                }
            });
        }

        // For BLE-net links the popup flag follows the connector state, so the connect popup
        // counts as shown only while connected.
        if (ConnectJumpManager.getInstance(this).isBleNetType()) {
            ConnectJumpManager.connectPopupShown = isPxcConnected;
        }
        List fragments = this.getActiveFragments();
        if (fragments != null && !fragments.isEmpty()) {
            Iterator iterator = fragments.iterator();

            while (iterator.hasNext()) {
                Fragment fragment = (Fragment) iterator.next();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onPXCConnectStateChange(isPxcConnected);
                }
            }
        }

        // Connected: the test-phone state is refreshed and BLE-net is allowed to build the
        // network. Disconnected: the auto-app guard is cleared, disconnect dialogs close, mirror
        // state resets and BLE-net rebuilds the network if that was allowed.
        if (isPxcConnected) {
            TestPhonePresenter.getInstance().refreshIfNeeded();
            if (ConnectJumpManager.getInstance(this).isBleNetType()) {
                BleNetHelper.getInstance().setAllowBuildNet(true);
            }
        } else {
            this.autoAppLaunched = false;
            dismissDialogsOnDisconnect();
            resetMirrorState();
            if (this.getCurrentFragment() instanceof MapboxCbtFragment) {
                TranslucentStatusUtil.setTextDark(this, !MapThemeModeUtils.get().isNight());
            }
            if (ConnectJumpManager.getInstance(this).isBleNetType()) {
                WifiHotspotUtils.clearApInfo();
                if (BleNetHelper.getInstance().isAllowBuildNet()) {
                    BleNetHelper.getInstance().reBuildNet();
                }
            }
        }

        if (this.getCurrentFragment() instanceof MapboxCbtFragment) {
            ((MapboxCbtFragment) this.getCurrentFragment()).setMirrorWidgetEnabled(isPxcConnected);
        }

        if (this.homeView != null) {
            this.homeView.onNetworkStateChanged(isPxcConnected);
        }
    }

    @Override
    public void onConnectStateChanged(boolean wifiConnected, boolean pxcConnected) {
    }

    /**
     * Stores the float size for the wallpaper layer. A non-legacy link takes the cached capture
     * video size and a legacy link takes the MCU layout values; if neither source exists, 0 by 0
     * is stored. Example: capture size 1280x720 stores width 1280, height 720.
     */
    @Override
    public void onProjectionTypeChanged(DisplayMode displayMode) {
        super.onProjectionTypeChanged(displayMode);
        L.d("HomeActivity", "onProjectionTypeChanged: type = " + displayMode);
        int w = 0;
        int h = 0;
        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getDefaultReqConfigCapture();
        if (reqConfigCapture != null && !PxcManager.getInstance(getApplicationContext()).isLegacyPxcType()) {
            Point size = reqConfigCapture.getCacheVideoSize();
            w = size.x;
            h = size.y;
        } else if (MediaDataCache.getInstance().getDataConfig() != null && PxcManager.getInstance(getApplicationContext()).isLegacyPxcType()) {
            McuDataConfig dataConfig = MediaDataCache.getInstance().getDataConfig();
            w = dataConfig.layoutA;
            h = dataConfig.layoutB;
        }
        L.d("HomeActivity", "onProjectionTypeChanged: floatWidth = " + w + ", floatHeight = " + h);
        SpUtil.put(getApplicationContext(), WallpaperSwitchLayer.WIDTH_WALL_PAPER, w);
        SpUtil.put(getApplicationContext(), WallpaperSwitchLayer.HEIGHT_WALL_PAPER, h);
        // Only TRUE_MIRROR enables the projection permission hint on the home view; every other
        // mode disables it.
        if (displayMode == DisplayMode.TRUE_MIRROR) {
            if (this.homeView != null) {
                this.homeView.notifyProjectionPermission(true);
            }
        } else {
            if (this.homeView != null) {
                this.homeView.notifyProjectionPermission(false);
            }
        }
    }

    /**
     * 显示车机上的水印
     *
     * @param text 水印文案
     */
    public void showStatusText(String text) {
        homeView.setWaterMark(text);
    }

    @Override
    public void onModuleReady() {
    }

    @Override
    protected void onHomeVisibilityChanged(boolean visible) {
    }

    @Override
    public void onNaviVisibilityChanged(boolean visible) {
    }

    @Override
    public void onCarStatusInfo(boolean blackNight, boolean accSwitch) {
    }

    /**
     * Starts this activity again only while it is not resumed.
     */
    @Override
    public void bringToFront() {
        if (!resumed) {
            ForegroundApp.startOwnActivity(this);
        }
    }

    public void refreshMapView() {
        EcManager.getInstance().refreshMapView();
    }

    public void setFloatVisibility(boolean visible) {
        if (homeView != null) {
            homeView.setFloatVisibility(visible);
        }
    }

    /**
     * Code 7 goes back home. Code 2 opens the local music layer on top of the root, unless it is
     * already on top. Other codes are ignored.
     */
    @Override
    public void onActionCode(int what) {
        if (what == 7) {
            backToHome();
            return;
        }
        if (what == 2 && !(LayerRouter.getInstance().getTopFragment() instanceof LocalMusicLayer)) {
            LayerRouter.getInstance().popToRoot();
            LayerRouter.getInstance().showFragment(new LocalMusicLayer());
        }
    }

    /**
     * synchronized on the activity so concurrent reports reach the stats reporter one at a time.
     */
    @Override
    public synchronized void reportStats(LabeledCount labeledCount) {
        MainApp.statsReporter.report(this, labeledCount);
    }

    @Override
    public void showAutoList(Bundle bundle) {
        showFragmentWithBundle(new AutoListFragment(), false, bundle);
    }

    @Override
    public void onCallWaiting() {
    }

    @Override
    public void onPhoneRing(String number) {
        // Music pauses for the call on every ring; the call is marked pending only if it has not
        // already been answered.
        onCallStart();
        MusicPlayerStatusManager.getInstance(this).pausePlayByPHONE();
        if (phoneAnswered) return;
        phoneCallPending = true;
    }

    @Override
    public void startVoiceAssistant(boolean openWizard) {
        // When the channel check fails, a connect notice is shown and no assistant starts.
        if (!ChannelAndConfig.tryParseInt(SpUtil.getChannel(HomeActivity.this))) {
            ToastHelper.showToast(HomeActivity.this, net.fennora.carman.common.R.string.ec_phone_connect_notice);
            return;
        }
        // Without the wizard, the remembered "which_speech" app is opened directly if it is still
        // in the speech set and has a launch intent. Google's search box first tries its own
        // opener and falls back to openApp.
        if (!openWizard) {
            String packageName = SpUtil.getString(HomeActivity.this, "which_speech", "");
            if (!TextUtils.isEmpty(packageName)) {
                for (Object item : SpeechHelper.mSpeechMap) {
                    String[] speech = (String[]) item;
                    if (speech[1].equals(packageName) && (HomeActivity.this.getPackageManager().getLaunchIntentForPackage(packageName) != null)) {
                        if ("com.google.android.googlequicksearchbox".equalsIgnoreCase(packageName)
                                && BaseHelper.openGoogleQuickSearchbox(HomeActivity.this, "com.google.android.googlequicksearchbox")) {
                            return;
                        }
                        BaseHelper.openApp(HomeActivity.this, packageName);
                        return;
                    }
                }
            }
        }
        // The installed assistants decide the rest: none gives a toast, one is remembered and
        // opened, several open a chooser dialog.
        ArrayList<PackageInfo> pgInfos = SpeechHelper.getAvailableSpeech(HomeActivity.this);
        if (pgInfos == null || pgInfos.size() <= 0) {
            String no_app_please_install = getString(net.fennora.carman.common.R.string.no_app_please_install);
            AbstractCollection speechMapSet = SpeechHelper.mSpeechMap;
            // The "%%" in the install hint becomes the Google Assistant name when the speech set
            // is empty, otherwise the name at index 0 of the set's first element.
            if (speechMapSet.size() == 0) {
                try {
                    no_app_please_install = no_app_please_install.replace("%%", SpeechHelper.GOOGLE_ASSISTANT[0]);
                } catch (Exception e) {
                    L.e("HomeActivity", e);
                }
                Toast.makeText(HomeActivity.this, no_app_please_install, 1).show();
            } else {
                Iterator iterator = speechMapSet.iterator();
                String txtHint = iterator.hasNext() ? ((String[]) iterator.next())[0] : "";
                try {
                    no_app_please_install = no_app_please_install.replace("%%", txtHint);
                } catch (Exception e) {
                    L.e("HomeActivity", e);
                }
                Toast.makeText(HomeActivity.this, no_app_please_install, 1).show();
            }
        } else {
            if (pgInfos.size() == 1) {
                SpUtil.put(HomeActivity.this, "which_speech", pgInfos.get(0).packageName);
                if ("com.google.android.googlequicksearchbox".equalsIgnoreCase(pgInfos.get(0).packageName)
                        && BaseHelper.openGoogleQuickSearchbox(HomeActivity.this, "com.google.android.googlequicksearchbox")) {
                    return;
                }
                BaseHelper.openApp(HomeActivity.this, pgInfos.get(0).packageName);
            } else {
                WhichAppDialog whichAppDialog = VirtualDialogFactory.createDialog(WhichAppDialog.class);
                whichAppDialog.setPackageInfos(pgInfos);
                whichAppDialog.setTitle(net.fennora.carman.common.R.string.which_speech_title);
                whichAppDialog.setListner(new WhichAppDialog.AppSelectListener() {
                    @Override
                    public void onAppSelected(PackageInfo packageInfo) {
                        whichAppDialog.dismiss();
                        SpUtil.put(HomeActivity.this, "which_speech", packageInfo.applicationInfo.packageName);
                        if ("com.google.android.googlequicksearchbox".equalsIgnoreCase(packageInfo.applicationInfo.packageName)
                                && BaseHelper.openGoogleQuickSearchbox(HomeActivity.this, "com.google.android.googlequicksearchbox")) {
                            return;
                        }
                        BaseHelper.openApp(HomeActivity.this, packageInfo.packageName);
                    }
                });
                if (!whichAppDialog.isShowing()) {
                    whichAppDialog.show();
                }
            }
        }
    }

    @Override
    public void showTestPage() {
        showFragment(new TestFragment(), false);
    }

    @Override
    public void onResponseStatusUpdate(int status, boolean success) {
    }

    @Override
    public void onPhoneAnswer(String number) {
        MusicPlayerStatusManager.getInstance(this).pausePlayByPHONE();
        L.i("HomeActivity", "onPhoneAnswer" + System.currentTimeMillis());
        if (phoneAnswered) return;
        phoneAnswered = true;
        RingtonePlayer.getInstance().stop();
    }

    /**
     * Ignored during split mirroring. While the display is receiving data, visible schedules the
     * fail cover and hidden cancels the cover refresh. Otherwise only hidden acts: a stop command,
     * the fail cover, then all control threads stopped.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (SplitMirrorManager.getInstance().isMirroring()) {
            L.d("HomeActivity", "not support split mirror,skip overlay mirror fail bitmap");
            return;
        }
        L.d("HomeActivity", "onImageVisibleStateChanged() isVisible:" + isVisible);
        if (MediaProjectService.isCurrentDisplayDataReceiving()) {
            if (isVisible) {
                MirrorCoverImageManager.getInstance().scheduleFailCover();
            } else {
                MirrorCoverImageManager.getInstance().cancelCoverRefresh();
            }
        } else {
            if (!isVisible) {
                OrientationHandle.sendCommand("REASON_CALLBACK_ON_STOP_BY_HAND");
                MirrorCoverImageManager.getInstance().scheduleFailCover();
                MediaProjectService.getInstance().stopAllCtrlThreads();
            }
        }
    }

    @Override
    public void onScreenResume() {
        super.onScreenResume();
        refreshMapView();
    }

    /**
     * Starts HomeActivity only when ForegroundApp.isProjectableActive returns false, and dismisses
     * a showing system dialog. The delay argument is not used. popToHome is posted so it runs
     * after the message now being handled.
     */
    public void relaunchHome(long delay) {
        if (!ForegroundApp.isProjectableActive(this)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        if (systemDialog != null && systemDialog.isShowing()) systemDialog.dismiss();
        this.messageHandler.post(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.getSupportFragmentManager().getBackStackEntryCount();
                HomeActivity.this.popToHome();
            }
        });
    }

    @Override
    public void onAppStatus(String appId, int status) {
    }

    @Override
    public void onEasyConnectModuleStateChange() {
        if (this.homeView != null) {
            this.homeView.refreshProjectionCard();
        }
    }

    @Override
    public void onWifiStateChanged(boolean wifiEnabled) {
    }

    @Override
    public void backToHome() {
        // Posted with zero delay, so popToHome runs on the timer helper's handler after the
        // current work, not inside the caller.
        homeTimerHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                popToHome();
            }
        }, 0);
    }

    /**
     * Posts the login status code only while Mapbox is on and there is no client info or the
     * vehicle type is NI.
     */
    public void checkNavigationValid() {
        ECP_C2P_CLIENT_INFO data = PxcManager.getInstance(HomeActivity.this).getCarConnector().getClientInfo();
        if ((data == null || data.getVehicleType() == VehicleType.NI) && MapboxPresenter.isMapboxOpen()) {
            MapboxUtils.postMapboxEvent(HomeActivity.this, getLoginStatusCode());
        }
    }

    @Override
    public int getContainerId() {
        return R.id.fl_container;
    }

    /**
     * A channel differing in more than letter case clears the saved list strings and the cached
     * lists, so the next 1999 tick reloads lists for the new channel.
     */
    @Override
    public void onChannelChanged(String newChannel) {
        if (!SpUtil.getChannel(this).equalsIgnoreCase(newChannel)) {
            SpUtil.put(this, "canNotScreenThrowing", "");
            SpUtil.put(this, "canControlAndScreenThrowing", "");
            blackList = null;
            whiteList = null;
        }
        ChannelAndConfig.initChannel(this, newChannel);
    }

    @Override
    public void onPhoneEnd() {
        // Resumes music paused by the call, clears both call flags and stops any ringtone before
        // the call-end hook runs.
        MusicPlayerStatusManager.getInstance(this).resumePlayByPHONE();
        phoneCallPending = false;
        phoneAnswered = false;
        RingtonePlayer.getInstance().stop();
        new Intent().putExtra("type", "end");
        onCallEnd();
    }

    /**
     * True while the current display receives data, otherwise whatever the phone connector reports
     * about projecting.
     */
    public boolean isProjectionActive() {
        if (MediaProjectService.isCurrentDisplayDataReceiving()) {
            return true;
        }
        return PxcManager.getInstance(this).getPhoneConnector().isProjecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("HomeActivity", "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        // The photo picker gets the result first. Codes 31 and 10006 are ignored here. 10001 goes
        // to Bluetooth pairing and 3 to the accessibility request. 123 is a Google sign-in result,
        // used only with RESULT_OK (-1).
        if (!PhotoPickerHelper.dispatchActivityResult(requestCode, resultCode, data) && requestCode != 31 && requestCode != 10006) {
            if (requestCode == 10001) {
                BluetoothPairManager.getInstance().onActivityResult(requestCode, resultCode);
                return;
            }
            if (requestCode == 3) {
                AccessibilityRequest.onResult(this);
                return;
            }
            if (requestCode == 123 && resultCode == -1) {
                L.d("HomeActivity", "onActivityResult, handle google sign in result");
                LoginPresenter.onSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
            }
        }
    }

    /**
     * The first handler that applies consumes the press: system dialog, cover layout, home view,
     * car-side dialog. Only with no current fragment and no top layer does the press count toward
     * the two-press exit.
     */
    @Override
    public void onBackPressed() {
        L.p("HomeActivity", "onBackPressed");
        if (systemDialog != null && systemDialog.isShowing()) {
            systemDialog.dismiss();
            return;
        }

        if (coverLayout.isShowing()) {
            coverLayout.onBackPressed();
            return;
        }

        if (this.homeView != null && this.homeView.handleBackPress()) {
            return;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss(2);
            return;
        }
        hideSoftInput();
        if (getCurrentFragment() == null && LayerRouter.getInstance().getTopFragment() == null) {
            this.handleBackExit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 32 is SOFT_INPUT_ADJUST_PAN, set before super.onCreate so the window starts with it.
        getWindow().setSoftInputMode(32);
        super.onCreate(savedInstanceState);
        ScreenSize.init(HomeActivity.this);
        createTimeMillis = SystemClock.currentThreadTimeMillis();
        L.p("HomeActivity", "homeActivity -----------------onCreate--------");
        activityHelper = new HudMirrorController(this);
        String startMode = getIntent().getStringExtra("startMode");
        // Any startMode other than empty or "0" sends the task to the back and blocks this thread
        // for 8 s before the rest of creation runs.
        if (!TextUtils.isEmpty(startMode) && !startMode.equalsIgnoreCase("0")) {
            this.moveTaskToBack(true);
            try {
                Thread.sleep(8000L);
            } catch (InterruptedException e) {
                L.e("HomeActivity", e);
            }
        }
        TestPhonePresenter.getInstance().registerListener(this.deviceStatusListener);
        TestPhonePresenter.getInstance().fetchPhoneStatus();
        // The home view must exist before setContentView, and contentView and coverLayout are read
        // from it right after.
        homeView = new NeutralHomeView(this);
        homeView.setupView(false);
        setContentView(this.homeView.getRootView());

        TranslucentStatusUtil.setTransparent(this);
        TranslucentStatusUtil.setTextDark(this, true);
        getWindow().setNavigationBarColor(getColor(R.color.c_t3));
        contentView = this.homeView.getContentView();
        coverLayout = (BaseCoverLayout) findViewById(R.id.layout_cover);

        // 为虚拟导航栏留出底部 padding
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            // The navigation bar's bottom inset becomes the root view's bottom padding; the other
            // three paddings are copied from the decor view.
            homeView.getRootView().setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
            return insets;
        });

        // The dialog layer must be handed to VirtualDialogFactory before any dialog is created, or
        // createDialog has no layer to use.
        VirtualDialogLayer dialogView = (VirtualDialogLayer) findViewById(R.id.virtual_dialog_layer);
        dialogView.setEventListener(new VirtualDialogLayer.DialogLayerListener() {
            @Override
            public void onShow(VirtualBaseDialog dialog) {
                HomeActivity.this.currentDialog = dialog;
            }

            @Override
            public void onResume(VirtualBaseDialog dialog) {
                HomeActivity.this.currentDialog = dialog;
            }

            @Override
            public void onDismiss() {
                HomeActivity.this.currentDialog = null;
            }
        });
        VirtualDialogFactory.setDialogLayer(dialogView);
        VirtualToastFactory.setToastLayer((VirtualToastLayer) findViewById(net.fennora.carman.ec.R.id.virtual_toast_layer));

        SpeechAppLauncher.getInstance().setContext(this);

        reserveSetup();

        keyboardStatus = new KeyboardStatus(this);
        keyboardStatus.init();

        handleIntent(getIntent(), false);
        initCoreSetup();
        // Registers both event subscriber methods; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        messageHandler.sendEmptyMessageDelayed(2005, 60000L);

        // The update checks start 3 s after creation, EcUpdater before RvUpdater.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EcUpdater.checkUpdate(HomeActivity.this);
                RvUpdater.checkUpdate(HomeActivity.this);
            }
        }, 3000L);
        usbStateReceiver = new UsbStateReceiver();
        IntentFilter usbFilter = new IntentFilter("android.hardware.usb.action.USB_STATE");
        registerReceiver(usbStateReceiver, usbFilter);

        EcManager.getInstance().initManagers(null);
        // Status 3 turns easy connect on and shows the lock float, 4 turns it off. 2 hides the
        // lock float unless the HUD is connected, 5 hides it and 6 shows it.
        EcManager.getInstance().addStatusListener((status, enter) -> {
            if (status == 3) {
                onEasyConnect(true);
                LockFloatController.getInstance().updateVisibility(true);
                return;
            }
            if (status == 4) {
                onEasyConnect(false);
                return;
            }
            if (status == 2) {
                if (!BleDispatcher.getInstance().isHudConnected()) {
                    LockFloatController.getInstance().updateVisibility(false);
                }
            } else if (status == 5) {
                LockFloatController.getInstance().updateVisibility(false);
            } else if (status == 6) {
                LockFloatController.getInstance().updateVisibility(true);
            }
        });

        EcManager.getInstance().addMapListener(new StringEventListener() {
            @Override
            public void onAdded(String tag) {
                // Any added map tag reports navigation start with 1; removal passes the tag to
                // navigation stop.
                MapNaviManager.onNaviStarted(1);
            }

            @Override
            public void onRemoved(String tag) {
                MapNaviManager.onNaviStopped(tag);
            }
        });

        // "isStatement" defaults to true, so a first run shows the statement page. Later runs
        // enable auto-reconnect and request phone state permission at once.
        boolean isStatement = SpUtil.getBoolean(this, "isStatement", true);
        if (isStatement) {
            showFragment(new StatementPageFragment(), true);
        } else {
            EcManager.getInstance().enableAutoReconnect();
            requestPhoneStatePermission();
        }
        // The privacy and permission slides come first, over the statement, until they are done.
        if (!SpUtil.getBoolean(this, "sp_permission_slide_pager", false)) {
            PermissionSlideFragment slides = new PermissionSlideFragment();
            slides.setCallback(new PermissionSlideFragment.PermissionCallback() {
                public void onComplete() { removeTopFragment(); }
                public void onCancel() { }
            });
            showFragment(slides, true);
        }

        IntentFilter speechFilter = new IntentFilter();
        speechFilter.addAction("net.fennora.carman.speech");
        if (isDriveModeSupported()) {
            speechFilter.addAction("net.fennora.drivemode.opened");
            speechFilter.addAction("net.fennora.drivemode.closed");
            speechFilter.addAction("net.fennora.drivemode.undefine");
        }
        BroadcastReceiverUtils.registerReceiver(this, this.speechReceiver, speechFilter);
        registerLocaleReceiver();
        LocaleLanguageChangeReceiver.addListener(this.localeListener);
        // The saved app is auto-launched only when the starting intent carries a non-empty "from"
        // extra.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            autoLaunchApp(this);
        }

        ThemeManager2.INSTANCE.addListener(this.layerChangeListener);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                super.onFragmentAttached(fm, f, context);
                fragmentList.add(f);
            }

            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                super.onFragmentDetached(fm, f);
                fragmentList.remove(f);
            }
        }, false);

        // Local music becomes the music source. After the scan, the service is bound on the UI
        // thread and the scanned list goes to the player only after binding succeeds.
        SpUtil.put(this, "which_music", "local_music");
        MusicUtils.INSTANCE.refreshMusicList(this, list -> {
            ArrayList musicList = (ArrayList) list;
            runOnUiThread(() -> {
                MusicServiceManager.get().bindService(HomeActivity.this);
                MusicServiceManager.get().setBindListener(new MusicServiceManager.BindListener() {
                    @Override
                    public void bindSuccess() {
                        CustomAudioManager.get().initContext(HomeActivity.this);
                        MusicPlayingManager.get().initContext(HomeActivity.this);
                        MusicPlayingManager.get().getMusicPlaying().setPlayingList(musicList);
                    }
                });
            });
            ScanUtils.Companion.get().init(HomeActivity.this);
            return null;
        });
        homeTimerHelper = new HomeTimerHelper(this);

        AccessoryManager.getInstance().onReceiveIntent(this, getIntent(), true);

        // The same runnable handles connect and disconnect on both connectors and reads both
        // states itself; onDestroy removes all four.
        PxcManager.getInstance(this).getCarConnector().addConnectCallback(this.connectionRunnable);
        PxcManager.getInstance(this).getCarConnector().addDisconnectCallback(this.connectionRunnable);
        PxcManager.getInstance(this).getLegacyConnector().addConnectCallback(this.connectionRunnable);
        PxcManager.getInstance(this).getLegacyConnector().addDisconnectCallback(this.connectionRunnable);

        BaseConnection carConn = PxcManager.getInstance(this).getCarConnector();
        BaseConnection legacyConn = PxcManager.getInstance(this).getLegacyConnector();
        // A connection already up at creation gets the projection switch card at once, since no
        // callback will fire for it.
        if (carConn.isConnected() || legacyConn.isConnected()) {
            if (this.homeView != null) {
                homeView.addSwitchProjectionCard();
            }
        }

        // API level above 28, that is Android 10 or later.
        if (Build.VERSION.SDK_INT > 28) {
            AccessibilityDialog.registerAccessibilityListener(this);
        }

        ScreenshotManager.getInstance().setListener(new ThirdAppMirrorCallback(this));

        MapboxPresenter.refreshVipStatus();
        onHudNotify();
        wifiDirectManager = new WifiDirectPresenter(this);
        wifiDirectManager.setListener(new MirrorEventAdapter() {
            @Override
            public void onConnectChanged(boolean success) {
                // The static flag is updated before the fan-out, so views and fragments that read
                // it see the new state.
                WifiDirectService.wifiDirectConnected = success;
                onWifiDirectChanged(success);
            }
        });
        wifiDirectManager.registerListener();
        BroadcastReceiverUtils.registerReceiver(this, configReceiver, new IntentFilter("com.mideto.map.config"));

        naviStateListener = new MapboxDataHelper.NaviStateChangeListener() {
            @Override
            public void onChange(boolean actived) {
                // Only activation with a connector up shows the cover. It also sets
                // CoverNiView.showCover so onResume can show the cover again.
                if (actived) {
                    PxcManager ipc = PxcManager.getInstance(HomeActivity.this);
                    if (ipc.getCarConnector().isConnected() || ipc.getLegacyConnector().isConnected()) {
                        CoverNiView.showCover = true;
                        showNaviCover("HomeActivity");
                    }
                }
            }
        };
        MapboxDataHelper.getInstance().init(naviStateListener);

        ActivityHolder.getInstance().attach(this);
        try {
            new WebView(getApplicationContext());
        } catch (Exception e) {
            L.e("HomeActivity", "Got exception while trying to instantiate WebView to avoid night mode issue. Ignoring problem.");
        }

        MapThemeModeUtils.get().setMode(MapThemeModeUtils.get().isNight());
        BleDataController.getInstance().addListener(eventListener);
        // Night mode is applied on the main thread. The cover style is refreshed unless a
        // MixQrBleLayer is on top or the lock float is locked. The 1703 event is posted from the
        // listener's own thread without waiting.
        MapManager.instance.setSkinChangedListener(value -> {
            Boolean isNight = (Boolean) value;
            L.d("HomeActivity", "setSkinChangedListeners: aBoolean = " + isNight);
            ThreadUtils.runOnMainThread(() -> {
                MapThemeModeUtils.get().setMode(isNight);
                if (!(LayerRouter.getInstance().getTopFragment() instanceof MixQrBleLayer) && !LockFloatController.getInstance().isLocked()) {
                    updateCoverState();
                }
            });
            EventBus.getDefault().post(new TaggedValue(1703));
            return null;
        });

        // Paired with the removal at the start of onDestroy.
        MirrorImageChecker.getInstance().addVisibilityCallback(this);
        ECUtils.recordSupportGoogleNaviMode(ConnectHelper.get().getCustomData());
    }

    @Override
    protected void onDestroy() {
        L.p("HomeActivity", "onDestroy()");
        // Undoes onCreate's registrations, unbinds and stops both services, and clears the dialog
        // and toast factories before the base class is destroyed.
        MirrorImageChecker.getInstance().removeVisibilityCallback(this);
        TestPhonePresenter.getInstance().unregisterListener(this.deviceStatusListener);
        MapboxDataHelper.getInstance().unregisterChangeListener(naviStateListener);
        if (this.homeView != null) {
            this.homeView.release();
        }
        ScreenshotManager.getInstance().release();
        if (this.activityHelper != null)
            this.activityHelper.disconnectHud();
        ThemeManager2.INSTANCE.removeListener(this.layerChangeListener);
        OtaManager.getInstance().setCompleteCallback(null);
        OtaManager.getInstance().removeResultListener(otaDialogCallback);
        PxcManager.getInstance(this).getCarConnector().removeConnectCallback(this.connectionRunnable);
        PxcManager.getInstance(this).getCarConnector().removeDisconnectCallback(this.connectionRunnable);
        PxcManager.getInstance(this).getLegacyConnector().removeDisconnectCallback(this.connectionRunnable);
        PxcManager.getInstance(this).getLegacyConnector().removeConnectCallback(this.connectionRunnable);
        ScanUtils.Companion.get().destroy(this);
        JAdbd.getInstance().releaseJAdbd();

        L.p("HomeActivity", "homeActivity -----------------onDestroy--------");
        if (AccessibilityDialog.isAccessibilityServiceEnabled(this)) {
            AccessibilityResultService.getInstance().disableSelf();
        }

        if (this.usbStateReceiver != null) {
            this.unregisterReceiver(this.usbStateReceiver);
        }

        unregisterReceiver(configReceiver);
        if (this.keyboardStatus != null)
            this.keyboardStatus.destroy();

        this.unbindService(this.packageServiceConnection);
        this.stopService(new Intent(this, PackageService.class));

        PxcManager.getInstance(this).release();
        if (this.speechReceiver != null) {
            this.unregisterReceiver(this.speechReceiver);
        }

        this.unregisterLocaleReceiver();
        LocaleLanguageChangeReceiver.removeListener(this.localeListener);
        // Clearing every message ends the 1999 loop and drops any pending 2003 or 2005 message.
        messageHandler.removeCallbacksAndMessages(null);
        ForegroundHelper.stopNotification();
        PhoneStateMonitor monitor = this.phoneStateMonitor;
        if (monitor != null) {
            monitor.stopListening();
        }

        AnalyticsTracker.destroy();
        OrientationHandle.setOrientation(200, this.getApplicationContext());

        if (socketServiceIntent != null) {
            unbindService(socketServiceConnection);
            this.stopService(new Intent(this, SocketService.class));
            socketServiceIntent = null;
        }
        VirtualDialogFactory.clear();
        VirtualToastFactory.clear();

        EcManager.getInstance().releaseAll();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityHolder.getInstance().detach();
        ConnectJumpManager.reset();
        // System.exit ends the whole process, so static fields such as autoLaunched and finishing
        // start fresh on the next launch.
        System.exit(0);
    }

    /**
     * Delivered on the main thread; only STOP_NAVIGATION has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        L.d("HomeActivity", "type: " + messageEvent.getType());
        if (messageEvent.getType() == EventType.STOP_NAVIGATION) {
            GuidanceManager.getInstance().stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up (24) and down (25) move STREAM_MUSIC (3) one step with FLAG_SHOW_UI (1).
        // Returning true keeps the system's own volume handling from running too; other keys go to
        // the superclass.
        AudioManager audioManager = (AudioManager) getSystemService("audio");
        int current_index = audioManager.getStreamVolume(3);
        switch (keyCode) {
            case 24:
                audioManager.setStreamVolume(3, current_index + 1, 1);
                return true;
            case 25:
                audioManager.setStreamVolume(3, current_index - 1, 1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        L.e("HomeActivity", "=======onLowMemory=======");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.p("HomeActivity", "onNewIntent()->>>intent:" + intent);
        // Marked resumed before onResume runs, so handleIntent and accessory handling see the
        // activity as in the foreground.
        resumed = true;
        handleIntent(intent, true);
        AccessoryManager.getInstance().onReceiveIntent(this, intent, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.p("HomeActivity", "onPause()---------------------");
        // Stops the timer polling. Sending 1999 here starts the background foreground-app check,
        // which then repeats itself every checkIntervalMillis.
        homeTimerHelper.stopPolling();

        if (!finishing) {
            KeyboardStatus.hideKeyboard(this);
        }

        resumed = false;
        messageHandler.sendEmptyMessageDelayed(1999, checkIntervalMillis);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaches the OTA callbacks after creation is complete, then uploads local OTA logs;
        // onDestroy detaches both callbacks.
        OtaManager.getInstance().setCompleteCallback(otaFinishCallback);
        OtaManager.getInstance().addResultListener(otaDialogCallback);
        OtaManager.getInstance().uploadLocalOtaLogs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        L.d("HomeActivity", "onRequestPermissionsResult == requestCode   " + requestCode);
        // 10025 goes to Bluetooth pairing. 188 handles storage. 1001 handles location. Other codes
        // fall through to the return without action.
        if (requestCode == 10025) {
            BluetoothPairManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
            return;
        }

        if (requestCode != 1001) {
            if (requestCode == 188) {
                if (homeView != null) {
                    for (int i = 0; i < permissions.length; ++i) {
                        String permission = permissions[i];
                        if (!TextUtils.equals(permission, "android.permission.READ_EXTERNAL_STORAGE")) {
                            continue;
                        }
                        // A granted read permission rescans music, rebinds the service and, after
                        // binding, passes the request code to the home view's music key; a denial
                        // shows a toast.
                        if (grantResults[i] == 0) {
                            MusicUtils.INSTANCE.refreshMusicList(this, list -> {
                                ArrayList musicList = (ArrayList) list;
                                runOnUiThread(() -> {
                                    MusicServiceManager.get().bindService(HomeActivity.this);
                                    MusicServiceManager.get().setBindListener(() -> {
                                        CustomAudioManager.get().initContext(HomeActivity.this);
                                        MusicPlayingManager.get().initContext(HomeActivity.this);
                                        MusicPlayingManager.get().getMusicPlaying().setPlayingList(musicList);
                                        homeView.onMusicKey(requestCode);
                                    });
                                });
                                ScanUtils.Companion.get().init(this);
                                return null;
                            });
                        } else {
                            ToastHelper.showToast(this, this.getString(R.string.please_open_storage_permission));
                        }
                    }
                }
            }
            return;
        }
        // A denied location request with no rationale to show (the user chose not to be asked
        // again) opens the location dialog instead of asking again.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
            LocationPermissionHelper.showLocationDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 1 is SCREEN_ORIENTATION_PORTRAIT.
        setRequestedOrientation(1);

        if (homeView != null) {
            homeView.onResume();
        }
        resumed = true;
        OrientationHandle.setOrientation(200, this.getApplicationContext());

        checkResumeState();
        HomeThemeHelper.getInstance().onResume(this);
        L.p("HomeActivity", "thread:" + Thread.currentThread().getName() + " MainActivity:onFinish()->HomeActivity:onResume()---time:" + (SystemClock.currentThreadTimeMillis() - MainActivity.finishTimeMillis));
        L.p("HomeActivity", "thread:" + Thread.currentThread().getName() + " HomeActivity:onCreate()->HomeActivity:onResume()---time:" + (SystemClock.currentThreadTimeMillis() - createTimeMillis));
        bindBackgroundServices();
        // pendingTasks run in order, and an exception from one task is caught so the rest still
        // run. The list is cleared afterwards, so each task runs once.
        if (!pendingTasks.isEmpty()) {
            for (int i = 0; i < pendingTasks.size(); ++i) {
                try {
                    pendingTasks.get(i).call();
                } catch (Exception e) {
                    L.e("HomeActivity", e);
                }
            }

            pendingTasks.clear();
        }

        // With the car connected and the map fragment current, the navigation cover comes back if
        // showCover was set earlier.
        if (PxcManager.getInstance(this).getCarConnector().isConnected() && this.getCurrentFragment() instanceof MapboxCbtFragment) {
            if (CoverNiView.showCover) {
                showNaviCover("HomeActivity");
            } else {
                L.d("HomeActivity", "navigation not cover mode");
            }
        }
        BaseLayer topLayer = LayerRouter.getInstance().getTopFragment();
        if (topLayer instanceof ConnectingLayer) {
            ((ConnectingLayer) topLayer).onResume();
        }
        // Each layer stack's top layer hears the resume (CarboxInstallLayer's return from the settings page).
        for (LayerManager layers : new LayerManager[] {LayerRouter.getInstance().getPrimaryLayerManager(), LayerRouter.getInstance().getSecondaryLayerManager()}) {
            if (layers != null && layers.getTop() != null) {
                layers.getTop().onActivityResume();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i("HomeActivity", "onStop");
        if (homeView != null)
            homeView.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        L.e("HomeActivity", "=======onTrimMemory=======");
    }

    @Override
    public void onEasyConnectStateChanged() {
        if (this.homeView != null) {
            this.homeView.onEasyConnectStateChanged();
        }
    }

    public void dismissDialogsOnDisconnect() {
        // Runs on the UI thread. Only a showing dialog that reports dismissOnPxcDisconnect is
        // closed.
        runOnUiThread(() -> {
            if (currentDialog != null && currentDialog.isShowing() && currentDialog.dismissOnPxcDisconnect()) {
                currentDialog.dismiss();
            }
        });
    }

    @Override
    public void onHudNotify() {
        super.onHudNotify();
        if (this.homeView != null) {
            this.homeView.updateRedPoint();
        }
    }

    // 两秒内连续按返回键才退出
    public void handleBackExit() {
        long currentTime = SystemClock.uptimeMillis();
        // Two presses less than 2000 ms apart exit. Example: presses at 10 000 and 11 500 ms exit,
        // while a second press at 12 500 ms shows the hint again and becomes the new first press.
        if (currentTime - lastBackPressTime < 2000L) {
            // With no car connector and no Wi-Fi Direct link the activity finishes. Otherwise it
            // only moves to the back and tells the car connector to stop its service.
            if (!PxcManager.getInstance(this).getCarConnector().isConnected() && !isWifiDirectConnected()) {
                ScreenManager.wakeUpScreen();
                ScreenManager.release();
                HomeActivity.finishing = true;
                this.finish();
                return;
            }
            moveTaskToBack(true);
            PxcManager.getInstance(this).getCarConnector().sendCommand(new StopServiceCommand(this));
            return;
        }
        ForegroundHelper.startNotification(this, net.fennora.carman.common.R.string.again_click_exit);
        lastBackPressTime = currentTime;
    }

    @Override
    public EcpEventListener createEcpEventListener() {
        return new EcpEventHandler(this);
    }

    @Override
    public Handler getWorkHandler() {
        return homeTimerHelper.getHandler();
    }

    @Override
    public void stopScreenOverlay() {
        super.stopScreenOverlay();
        // With no visible captured content, split mirroring or true mirror returns early; true
        // mirror also cancels the cover refresh. Otherwise the cover cache resets, the
        // maximum-level task is posted and a 1999 tick runs at once.
        if (!MirrorImageChecker.getInstance().isCapturedContentVisible()) {
            if (SplitMirrorManager.getInstance() instanceof SplitMirrorManager && SplitMirrorManager.getInstance().isMirroring()) {
                L.d("HomeActivity", "stopScreenOverlay() SplitMirrorManager isCapturedContentVisible false");
                return;
            }
            if (MediaProjectService.getInstance().isTrueMirror()) {
                L.d("HomeActivity", "stopScreenOverlay()  MediaProjectImageAvailableListener isCapturedContentVisible false");
                MirrorCoverImageManager.getInstance().cancelCoverRefresh();
                return;
            }
        }

        MirrorCoverImageManager.getInstance().resetCache();
        postMaxPriorityTask();
        messageHandler.sendEmptyMessage(1999);
    }

    public void dismissOtaAndFixDialogs() {
        L.d("HomeActivity", "current is in MapboxFragment dismiss ota and fixConnect dialog");
        if (this.fixConnectDialog != null && this.fixConnectDialog.isShowing()) {
            this.fixConnectDialog.dismiss();
        }

        // The map window style applies when the car connector is down or there are no navigation
        // routes.
        if (this.homeView != null) {
            this.homeView.updateWindowStyle(!PxcManager.getInstance(getApplicationContext()).getCarConnector().isConnected() || !NavigationPresenter.INSTANCE.hasRoutes());
        }

        OtaManager.getInstance().dismissDownloadDialog();
    }

    public void initWidgets() {
    }

    /**
     * Refreshes the home view and shows the navigation cover when the map fragment is current.
     * Screenshots pause while easy connect is on. A version-update broadcast goes out and every
     * active BaseFragment hears the change.
     */
    @Override
    public void onEasyConnect(boolean enable) {
        super.onEasyConnect(enable);
        L.d("HomeActivity", "OnEasyConnect\uff08\uff09 isConnected  == " + enable);

        if (homeView != null) {
            homeView.onWifiDirectStateChanged(enable);
        }
        if (enable) {
            if (!(this.getCurrentFragment() instanceof MapboxCbtFragment)) {
                LayerRouter.getInstance().getTopFragment();
            } else {
                showNaviCover("HomeActivity");
            }
        }
        ScreenshotManager.getInstance().setPaused(enable);

        BroadcastReceiverUtils.sendBroadcastCompatible(this, new Intent("fennora_version_update_last_change"));
        List fragments = this.getActiveFragments();
        if (fragments != null && !fragments.isEmpty()) {
            Iterator iterator = fragments.iterator();

            while (iterator.hasNext()) {
                Fragment fragment = (Fragment) iterator.next();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onEasyConnect(enable);
                }
            }
        }

        if (enable) {
            MapboxPresenter.markAlreadyConnected();
            checkNavigationValid();
            AnalyticsTracker.onAction(NewMotion.HOME_CAR_MACHINE_CONNECT.value, StatsUtils.getChannelName(this));
            if (!SpUtil.getBoolean(this, "support_ota", false)) {
                PackageService.requestOtaSupport(this, false);
            }

            try {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                if (defaultAdapter != null) {
                    boolean headset;
                    boolean a2dp;
                    if (defaultAdapter.isEnabled()) {
                        // Profile 1 is HEADSET and 2 is A2DP; state 2 is STATE_CONNECTED. With
                        // Bluetooth off both count as false.
                        headset = defaultAdapter.getProfileConnectionState(1) == 2;
                        a2dp = defaultAdapter.getProfileConnectionState(2) == 2;
                    } else {
                        a2dp = false;
                        headset = false;
                    }

                    AnalyticsTracker.onAction(NewMotion.GLOBAL_STATUS.value, "A2DP_" + a2dp);
                    AnalyticsTracker.onAction(NewMotion.GLOBAL_STATUS.value, "HEADSET_" + headset);
                }
            } catch (Throwable th) {
                L.e("HomeActivity", th);
            }

            // The saved app opens at most once per connection; the fix-connect hint still shows
            // until its box is ticked.
            if (!autoAppLaunched && openAutoApp()) {
                autoAppLaunched = true;
            }
            if (!SpUtil.getBoolean(this, "sp_prevent_error_hint", false)) {
                showFixConnectDialog();
            }
            resetNotificationService();
            checkNotificationPermission();
            EventBus.getDefault().post("get_serial_number");
            L.d("HomeActivity", "OnEasyConnect: GET_SERIAL_NUMBER");
        } else {
            // Loss of easy connect posts the maximum-level task, hides the lock float, turns off
            // true mirror if it is on and resets mirror state.
            AnalyticsTracker.onAction(NewMotion.HOME_CAR_MACHINE_DISCONNECT.value, StatsUtils.getChannelName(this));
            ThreadUtils.getInstance().executeOnPool(this.maxPriorityTask);
            LockFloatController.getInstance().hide();
            if (MediaProjectService.getInstance().isTrueMirror()) {
                MediaProjectService.getInstance().setMirror(false);
            }
            resetMirrorState();
            if (this.getCurrentFragment() instanceof MapboxCbtFragment) {
                TranslucentStatusUtil.setTextDark(this, !MapThemeModeUtils.get().isNight());
            }
        }
    }

    /**
     * Returns false here, so the speech receiver never gets the drive-mode actions.
     */
    public boolean isDriveModeSupported() {
        return false;
    }

    public void resetWindowStyle() {
        if (this.homeView != null) {
            this.homeView.updateWindowStyle(false);
        }
    }

    @Subscribe
    public void onEventMainThread(String eventType) {
        L.i("HomeActivity", "->eventBus:" + eventType);
        if (TextUtils.equals(eventType, "http_login_success")) {
            L.d("HomeActivity", "login success");
            EcManager.getInstance().setLoginUserInfo(
                    Accounts.getUserId(HomeActivity.this),
                    Accounts.getUserName(HomeActivity.this),
                    Accounts.getUserAvatar(HomeActivity.this));
            // After login, Mapbox mode is observed only when the car or HUD is connected and
            // authorization is pending. The pending flag is then cleared so this happens once.
            if ((PxcManager.getInstance(HomeActivity.this).getCarConnector().isConnected() || BleDispatcher.getInstance().isHudConnected()) && LoginPresenter.needAuthorize) {
                MapboxPresenter.observeMapboxMode();
                LoginPresenter.needAuthorize = false;
            }
        } else if (TextUtils.equals(eventType, "http_login_out_success")) {
            // Logout sends the new status code and asks for the serial number again, but only
            // while the car connector is connected.
            if (PxcManager.getInstance(this).getCarConnector().isConnected()) {
                MapboxUtils.postMapboxEvent(this, getLoginStatusCode());
                EventBus.getDefault().post("get_serial_number");
            }
        } else if (TextUtils.equals(eventType, "event_pay_success")) {
            if (PxcManager.getInstance(this).getCarConnector().isConnected()) {
                L.d("HomeActivity", "\u652f\u4ed8\u6210\u529f");
                MapboxUtils.postMapboxEvent(this, 10);
            }
        } else if (TextUtils.equals(eventType, "EVENT_HAS_VIP_VALID")) {
            if (PxcManager.getInstance(this).getCarConnector().isConnected()) {
                L.d("HomeActivity", "\u6709vip");
                MapboxUtils.postMapboxEvent(this, 10);
            }
        } else if (TextUtils.equals(eventType, "EVENT_NO_VIP_VALID")) {
            if (PxcManager.getInstance(this).getCarConnector().isConnected()) {
                MapboxUtils.postMapboxEvent(this, 12);
            }
        } else if (TextUtils.equals("get_serial_number", eventType)) {
            // The 1903 event carries an empty text when a producer exists or there is no network.
            // Logged-in users whose user type is -1 or 1 also get empty text. Everyone else gets a
            // message with the display serial number, Mapbox or Google wording chosen by the map
            // type.
            if (!MapboxPresenter.hasNaviProducer2() && NetUtils.isNetworkConnected(this)) {
                if (Accounts.isLogin(this)) {
                    if (ConnectHelper.get().isMapboxOversizeMapType()
                            && (MapboxPresenter.getNaviUserType() == -1 || MapboxPresenter.getNaviUserType() == 1)) {
                        EventBus.getDefault().post(new TaggedValue(1903, ""));
                        L.d("HomeActivity", "receive:hasNaviFunctionValid==VIP_VALID or VIP_EXPIRED");
                        return;
                    } else if (!ConnectHelper.get().isMapboxOversizeMapType()
                            && (MapboxPresenter.getGoogleNaviUserType() == -1 || MapboxPresenter.getGoogleNaviUserType() == 1)) {
                        EventBus.getDefault().post(new TaggedValue(1903, ""));
                        L.d("HomeActivity", "receive:hasGoogleNaviFunctionValid==VIP_VALID or VIP_EXPIRED");
                        return;
                    }
                    String displaySerialNumber = MapValidPresenter.getDisplaySerialNumber(this);
                    String txt;
                    if (ConnectHelper.get().isMapboxOversizeMapType()) {
                        txt = String.format(getResources().getString(R.string.need_mapbox_navi_valid_by_producer), displaySerialNumber);
                    } else {
                        txt = String.format(getResources().getString(R.string.need_google_navi_valid_by_producer)
                                + "\n" + getResources().getString(R.string.need_google_navi_valid_by_producer_2), displaySerialNumber);
                    }
                    EventBus.getDefault().post(new TaggedValue(1903, txt));
                    L.d("HomeActivity", "receive: hasNaviFunctionValid!=VIP_VALID  displaySerialNumber= " + txt);
                } else {
                    String displaySerialNumber = MapValidPresenter.getDisplaySerialNumber(this);
                    String txt;
                    if (ConnectHelper.get().isMapboxOversizeMapType()) {
                        txt = String.format(getResources().getString(R.string.need_mapbox_navi_valid_by_producer), displaySerialNumber);
                    } else {
                        txt = String.format(getResources().getString(R.string.need_google_navi_valid_by_producer) + "\n"
                                + getResources().getString(R.string.need_google_navi_valid_by_producer_2), displaySerialNumber);
                    }
                    EventBus.getDefault().post(new TaggedValue(1903, txt));
                    L.d("HomeActivity", "receive: hasNot NaviValidWithProducer  displaySerialNumber= " + txt);
                }
            } else {
                EventBus.getDefault().post(new TaggedValue(1903, ""));
                L.d("HomeActivity", "receive:has NaviValidWithProducer");
            }
        } else if (TextUtils.equals("event_car_info_browser_keyboard", eventType)) {
            // The car's browser is typed into on the phone: the car shows the safe-drive picture
            // instead of the phone's screen until the phone's browser closes.
            ThreadUtils.getInstance().executeOnPool(projectionTracker);
        } else if (TextUtils.equals("event_car_info_browser_keyboard_cancel", eventType)) {
            ThreadUtils.getInstance().executeOnPool(guardedTask);
        } else if (TextUtils.equals("event_ble", eventType)) {
            L.d("HomeActivity", "\u84dd\u7259 onBleConnectedCallback");
            refreshWifiStatus();
            refreshBleStatus();
        } else if (TextUtils.equals("event_theme_change", eventType) && this.homeView != null) {
            BaseLayer topLayer = LayerRouter.getInstance().getTopFragment();
            this.homeView.updateWindowStyle(this.getCurrentFragment() instanceof MapboxCbtFragment || topLayer instanceof GoogleMapLayer);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
