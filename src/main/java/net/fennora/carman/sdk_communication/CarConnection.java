/*
 * Keeps the phone's side of the link to a car head unit: it registers its command processors with
 * the base connection, stores the client info the car sends, and derives from that info, build
 * flags and stored preferences the many capability checks other code reads. setClientInfo starts a
 * session and closes the previous client thread; onTimeout clears the session only for that same
 * thread. inferProjectionScreenType must run after client info arrives to fix the car type and
 * display mode that the screen-type checks read. Connect and disconnect toggle recording,
 * listening and audio state, and resetState clears the per-session flags.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;
import android.os.SystemClock;

import java.net.InetAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.c2p.BleHidStatusHandler;
import app.c2p.BluetoothConnectedHandler;
import app.c2p.ButtonEventCommand;
import app.c2p.CarBluetoothInfoHandler;
import app.c2p.CarInfoHandler;
import app.c2p.CarSupportCmdsHandler;
import app.c2p.CarThemeHandler;
import app.c2p.CarUuidLicenseDownloadCommand;
import app.c2p.CheckAppNetworkingHandler;
import app.c2p.CheckCarUuidHandler;
import app.c2p.CheckNetworkHandler;
import app.c2p.ClearStateCommand;
import app.c2p.ClipboardDataCommand;
import app.c2p.ClosePageHandler;
import app.c2p.CloseCarHandler;
import app.c2p.CommandTypeHandler;
import app.c2p.ConfigJsonHandler;
import app.c2p.ExitHandler;
import app.c2p.FinishSetupHandler;
import app.c2p.FtpSpeedHandler;
import app.c2p.GpsQueryHandler;
import app.c2p.HardwareAuthStateCommand;
import app.c2p.InfoListHandler;
import app.c2p.InstallPageRequestCommand;
import app.c2p.JsonForwardHandler;
import app.c2p.KeyEventCommand;
import app.c2p.MicRecordHandler;
import app.c2p.MusicEnableCommand;
import app.c2p.NetFlowStateHandler;
import app.c2p.NightModeHandler;
import app.c2p.OtaCredentialCommand;
import app.c2p.PageIconRequestCommand;
import app.c2p.PauseHandler;
import app.c2p.PhoneAudioDownloadEnableCommand;
import app.c2p.PhoneHudDownloadEnableCommand;
import app.c2p.RawJsonHandler;
import app.c2p.RawStringHandler;
import app.c2p.ReflectInvokeHandler;
import app.c2p.RegisterCarUuidHandler;
import app.c2p.ReleaseCommand;
import app.c2p.ResetHandler;
import app.c2p.ResumeHandler;
import app.c2p.RoundScreenMirrorPosHandler;
import app.c2p.RunningLogHandler;
import app.c2p.SessionInitCommand;
import app.c2p.SettingsJsonHandler;
import app.c2p.SnCheckHandler;
import app.c2p.SplitTransferCommand;
import app.c2p.StatisticsCommand;
import app.c2p.StopHandler;
import app.c2p.SwitchAppPageHandler;
import app.c2p.SyncTimeHandler;
import app.c2p.TboxSnHandler;
import app.c2p.TextMessageHandler;
import app.c2p.TransferRangeCommand;
import app.c2p.TriggerHandler;
import app.c2p.TtsTextHandler;
import app.c2p.VirtualMachineSizeHandler;
import app.c2p.WeatherQueryHandler;
import app.debug.DebugManager;
import p2c.AcquireBtA2dpCommand;
import app.message.AudioStopCommand;
import app.message.CachedCommand;
import app.message.NoPayloadCommand;
import app.message.SimpleCommand;

import net.fennora.carman.NamedRunnable;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.common.AudioFocusLogger;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.DisplayMode;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.VehicleType;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MirrorUtils;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.SpUtil;

public class CarConnection extends BaseConnection {
    private static final String TAG = "PXCForCar";
    /**
     * Set only by inferProjectionScreenType and null before that, so isVirtualMap, isSplitScreen
     * and isTrueMirror all return false until it has run.
     */
    private DisplayMode projectionScreenType;
    /**
     * Car type taken from client info (STANDARD without it) in inferProjectionScreenType; isNiCar,
     * isDaCar, isFwnccCar and isStandardCar compare against it and are all false while it is null.
     */
    private VehicleType carConnectType;
    /**
     * Time and orig argument of the last acquire request that sendCommand accepted in
     * acquireBtA2dp.
     */
    private long lastBtA2dpTime;
    private boolean lastBtA2dpOrig;
    /**
     * resetCmds sets all three lists back to null; resetState clears only pendingCmds.
     */
    private List queuedCmds;
    private List pendingCmds;
    private List sentCmds;
    /**
     * Kept in fields as well as registered, so that notifyDisconnect can release the mic handler
     * and getCarInfoType can query the driving mode.
     */
    private MicRecordHandler micRecordHandler;
    private CarInfoHandler carInfoHandler;
    /**
     * Id of the thread that delivered the current client info, or -1 when there is none. onStart
     * uses it to find and close that thread, and onTimeout uses it to clear only that thread's
     * session.
     */
    private long clientThreadId = -1;

    /**
     * Per-session switches that resetState and disablePhoneAudioDownload2Car turn off; the
     * availability and download getters combine them with isConnected.
     */
    private boolean musicEnabled, navigationEnabled, audioDownloadEnabled, hudDownloadEnabled;
    /**
     * Starts true and is set back to true by disablePhoneAudioDownload2Car on every new client
     * info and every disconnect, so each session begins with it on.
     */
    private boolean phoneAudioDownloadEnabled = true;
    private boolean phoneAudioTransferEnabled;
    private ECP_C2P_CLIENT_INFO clientInfo;

    private boolean audioFlag = false;
    private boolean screenFlag = false;
    private boolean mirrorFlag = false;
    /**
     * resetState restores this same starting value.
     */
    private int flags = 19;
    private RoundScreenMirrorPosHandler.MirrorPosition mirrorPosition;
    private boolean manualFlag = false;

    /**
     * Consulted only while connected; isThirdPartyEnabled returns true otherwise.
     */
    private boolean thirdPartyEnabled = true;
    private boolean active;
    private boolean idle = true;

    /**
     * The mDNS side of the link: ready while the phone's car listener accepts connections, and told
     * when a discovered head unit passed the verify command (the head unit connects next).
     */
    public final MdnsConnection mdnsConnection = new MdnsConnection();

    /**
     * A non-static inner class, so it can reach the enclosing connection's context and listener.
     */
    public class MdnsConnection {
        public boolean isReady() {
            return PxcManager.getInstance(context).isAccepting();
        }

        public void onVerified() {
            listener.connect();
        }
    }
    private TriggerHandler triggerHandler;
    /**
     * Follows the base connection's connected state through onConnectionState; it is atomic so
     * isSending can read it from any thread.
     */
    private final AtomicBoolean sending = new AtomicBoolean(false);

    public CarConnection(Context context, CarmanSdkListener listener, ActivateCallback licenseCallback) {
        // Each processor is registered with the base connection under the same listener. The four
        // that take licenseCallback also receive the activation callback, and the mic, car-info
        // and trigger handlers are also kept in fields.
        super(context, TAG, listener);
        registerProcessor(new ECP_C2P_CLIENT_INFO(listener));
        registerProcessor(new ButtonEventCommand(listener));
        registerProcessor(new ResetHandler(listener));
        registerProcessor(new FinishSetupHandler(listener));
        registerProcessor(new PhoneAudioDownloadEnableCommand(listener));
        registerProcessor(new PhoneHudDownloadEnableCommand(listener));
        registerProcessor(new StatisticsCommand(listener));
        registerProcessor(new BluetoothConnectedHandler(listener));
        registerProcessor(new ExitHandler(listener));
        registerProcessor(new SwitchAppPageHandler(listener));
        registerProcessor(new CarSupportCmdsHandler(listener));
        registerProcessor(new CheckCarUuidHandler(listener, licenseCallback));
        registerProcessor(new RegisterCarUuidHandler(listener, licenseCallback));
        registerProcessor(new CarUuidLicenseDownloadCommand(listener, licenseCallback));
        registerProcessor(new SnCheckHandler(listener, licenseCallback));
        registerProcessor(new CloseCarHandler(listener));
        registerProcessor(new ResumeHandler(listener));
        registerProcessor(new CommandTypeHandler(listener));

        registerProcessor(new GpsQueryHandler(listener));
        registerProcessor(new TtsTextHandler(listener));
        registerProcessor(new SyncTimeHandler(listener));
        registerProcessor(new PauseHandler(listener));
        micRecordHandler = new MicRecordHandler(listener);
        registerProcessor(micRecordHandler);
        registerProcessor(new CarBluetoothInfoHandler(listener));
        registerProcessor(new CheckNetworkHandler(listener));
        registerProcessor(new CheckAppNetworkingHandler(listener));
        carInfoHandler = new CarInfoHandler(listener);
        registerProcessor(carInfoHandler);
        registerProcessor(new NightModeHandler(listener));
        registerProcessor(new TboxSnHandler(listener));
        registerProcessor(new OtaCredentialCommand(listener));
        registerProcessor(new SettingsJsonHandler(listener));
        registerProcessor(new ConfigJsonHandler(listener));
        registerProcessor(new FtpSpeedHandler(listener));
        registerProcessor(new TransferRangeCommand(listener));

        registerProcessor(new KeyEventCommand(listener));
        registerProcessor(new TextMessageHandler(listener));
        registerProcessor(new ReleaseCommand(listener));
        registerProcessor(new ClipboardDataCommand(listener));
        registerProcessor(new PageIconRequestCommand(listener));
        registerProcessor(new InstallPageRequestCommand(listener));
        registerProcessor(new WeatherQueryHandler(listener));
        triggerHandler = new TriggerHandler(listener);
        registerProcessor(triggerHandler);
        registerProcessor(new JsonForwardHandler(listener));
        registerProcessor(new StopHandler(listener));

        registerProcessor(new RawStringHandler(listener));
        registerProcessor(new ReflectInvokeHandler(listener));
        registerProcessor(new RoundScreenMirrorPosHandler(listener));
        registerProcessor(new ClearStateCommand(listener));
        registerProcessor(new NetFlowStateHandler(listener));
        registerProcessor(new CarThemeHandler(listener));
        registerProcessor(new ClosePageHandler(listener));
        registerProcessor(new VirtualMachineSizeHandler(listener));
        registerProcessor(new MusicEnableCommand(listener));

        registerProcessor(new BleHidStatusHandler(listener));
        registerProcessor(new HardwareAuthStateCommand(listener));
        registerProcessor(new RunningLogHandler(listener));
        registerProcessor(new InfoListHandler(listener));
        registerProcessor(new SplitTransferCommand(listener));
        registerProcessor(new RawJsonHandler(listener));
        registerProcessor(new SessionInitCommand(listener));
    }

    /**
     * Static, so it reads the client info of the car connector held by the PxcManager singleton,
     * not of this instance; it is false while no client info has arrived.
     */
    public static boolean isCarInfoHeadUnit() {
        ECP_C2P_CLIENT_INFO info = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getClientInfo();
        return info != null && info.isWifiTransport();
    }

    private VehicleType getCarType() {
        if (clientInfo != null) {
            return clientInfo.getVehicleType();
        }
        return VehicleType.STANDARD;
    }

    /**
     * Picks the display mode in priority order: an NI car gets the virtual map, then true mirror
     * if isTrueMirrorMode allows it, else split screen. The virtual-map and split-screen choices
     * are also written under the same preference key, but the true-mirror choice writes nothing
     * and leaves the earlier stored value in place.
     */
    private DisplayMode inferDefaultScreenType() {
        if (carConnectType == VehicleType.NI) {
            SpUtil.put(context, "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62", DisplayMode.VIRTUAL_MAP.getValue());
            return DisplayMode.VIRTUAL_MAP;
        } else if (isTrueMirrorMode()) {
            return DisplayMode.TRUE_MIRROR;
        } else {
            // 默认为非真镜像
            SpUtil.put(context, "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62", DisplayMode.SPLIT_SCREEN.getValue());
            return DisplayMode.SPLIT_SCREEN;
        }
    }

    /**
     * Build-dependent connect mode: a fixed 3 for the first build check, the SDK's configured
     * value (default -1) for SDK builds, and -1 otherwise. The static isSupport helpers below
     * treat -1 as supporting everything.
     */
    public static int getSupportConnect() {
        if (BuildConfigBridge.getImpl().isFord()) {
            return 3;
        } else if (BuildConfigBridge.getImpl().isSdk()) {
            return BuildConfigBridge.getImpl().getSdkSupportConnect(-1);
        } else {
            return -1;
        }
    }

    public boolean isVirtualMap() {
        return getProjectionScreenType() == DisplayMode.VIRTUAL_MAP;
    }

    /** The car shows its map display, into which opened apps are projected. */
    public boolean isMapReady() {
        return isVirtualMap();
    }

    /** A permission request of the phone is on the way (its prompt is showing). */
    public boolean isRequesting() {
        return net.fennora.carman.utils.PermissionRequestManager.getManager().isRequesting();
    }

    /**
     * Build-dependent function bits: 128 (0x80, the bit isSupportWifiDirect tests) for the first
     * build check, the SDK's configured value (default 0) for SDK builds, and 0 otherwise.
     */
    public static int getSupportFunction() {
        if (BuildConfigBridge.getImpl().isFord()) {
            return 128;
        } else if (BuildConfigBridge.getImpl().isSdk()) {
            return BuildConfigBridge.getImpl().getSdkSupportFunction(0);
        } else {
            return 0;
        }
    }

    private boolean isBtA2dpReady() {
        // Bit 0 of the bluetooth policy decides whether a headset connection is enough
        int policy = clientInfo != null ? (clientInfo.getBluetoothPolicy() & 1) : 0;
        switch (policy) {
            case 0:
                return BluetoothUtil.isBlueToothA2DPConnected();
            case 1:
                return BluetoothUtil.isBlueToothHeadsetConnected() || BluetoothUtil.isBlueToothA2DPConnected();
            default:
                return false;
        }
    }

    public boolean isSwitchAllowed(int minAppVersion, String minAppHead) {
        return false;
    }

    /**
     * Drops every queued AudioStopCommand whose audio type equals c's. Matches are gathered first
     * and removed in a second loop, so the queue is never changed while it is being iterated.
     * onRemove runs for each removed command while the queue lock is still held.
     */
    public void removeCommands(AudioStopCommand c) {
        synchronized (commandQueue) {
            List<SendCmdProcessor> removedCmds = new ArrayList<>();
            for (SendCmdProcessor cmd : commandQueue) {
                if (cmd instanceof AudioStopCommand && c.getAudioType() == ((AudioStopCommand) cmd).getAudioType()) {
                    removedCmds.add(cmd);
                }
            }
            for (SendCmdProcessor cmd : removedCmds) {
                commandQueue.remove(cmd);
                cmd.onRemove();
            }
        }
    }

    /**
     * Clears the per-session flags, pending commands, mirror position and manual flag. It leaves
     * the client info, screen type, car type, phoneAudioDownloadEnabled and the queued and sent
     * lists alone; resetCmds clears those lists.
     */
    public void resetState() {
        audioDownloadEnabled = false;
        hudDownloadEnabled = false;
        musicEnabled = false;
        navigationEnabled = false;
        audioFlag = false;
        screenFlag = false;
        mirrorFlag = false;
        flags = 19;
        pendingCmds = null;
        pendingEnabled = null;
        mirrorPosition = null;
        manualFlag = false;
    }

    /**
     * Sends the acquire request only when isBtA2dpReady holds; otherwise it just logs a skip. The
     * anonymous command counts the latch down on whichever of response, response error, error or
     * removal happens first, so the caller blocks for at most one second, and less once the head
     * unit answers.
     */
    public void acquireBtA2dp(String reason, boolean orig) {
        if (isBtA2dpReady()) {
            CountDownLatch latch = new CountDownLatch(1);
            AcquireBtA2dpCommand command = new AcquireBtA2dpCommand(context) {
                @Override
                public void onError(Throwable e) {
                    latch.countDown();
                    super.onError(e);
                }

                @Override
                public void onRemove() {
                    latch.countDown();
                    super.onRemove();
                }

                @Override
                public int onResponse() {
                    latch.countDown();
                    return super.onResponse();
                }

                @Override
                public void onResponseError() {
                    latch.countDown();
                    super.onResponseError();
                }

                @Override
                public String toString() {
                    return super.toString() + "ECP_P2C_ACQUIRE_BT_A2DP";
                }
            };
            long startTime = System.currentTimeMillis();
            // Timing and orig are recorded only when sendCommand accepted the command, but the
            // audio-focus log entry below is written whenever A2DP was ready.
            if (sendCommand(command)) {
                // wait up to one second for the head unit to handle the request
                synchronized (latch) {
                    try {
                        latch.await(1000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt status that the thrown InterruptedException
                        // cleared, so callers further up can still see it.
                        Thread.currentThread().interrupt();
                    }
                }
                L.e(TAG, "send ECP_P2C_ACQUIRE_BT_A2DP when " + reason + ",Orig:" + orig + ",cost:"
                        + (System.currentTimeMillis() - startTime));
                lastBtA2dpTime = System.currentTimeMillis();
                lastBtA2dpOrig = orig;
            }
            AudioFocusLogger.getInstance().logSendAcquireBtA2dp(reason + ",Orig:" + orig);
            return;
        }
        L.e(TAG, "skip send " + reason);
    }

    public void setPhoneAudioDownloadEnabled(boolean enabled) {
        phoneAudioDownloadEnabled = enabled;
    }

    /**
     * Turns off all four car-side audio and HUD switches but sets phoneAudioDownloadEnabled back
     * to true. It runs on each new client info and on disconnect.
     */
    public void disablePhoneAudioDownload2Car() {
        audioDownloadEnabled = false;
        hudDownloadEnabled = false;
        musicEnabled = false;
        navigationEnabled = false;
        phoneAudioDownloadEnabled = true;
        L.e(TAG, "disablePhoneAudioDownload2Car");
    }

    public void setPhoneAudioTransferEnabled(boolean enabled) {
        phoneAudioTransferEnabled = enabled;
    }

    /**
     * Whether the phone's audio moves to Bluetooth by itself, as setPhoneAudioTransferEnabled set.
     */
    public boolean isAutoChangeToBT() {
        return phoneAudioTransferEnabled;
    }

    /**
     * Whether the link's encrypted session was set up (ECP_C2P session init).
     */
    public boolean isBuildUpSuccess() {
        return PxcManager.getInstance(context).isListening();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * The car takes the phone's navigation voice (TTS); isAudioAvailable reads it.
     */
    public void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    /**
     * The car takes the HUD's navigation data; isHudDownloadEnabled reads it.
     */
    public void setHudDownloadEnabled(boolean enabled) {
        hudDownloadEnabled = enabled;
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }

    public boolean isPhoneAudioDownloadEnabled() {
        return phoneAudioDownloadEnabled;
    }

    public boolean isChannel5414() {
        return clientInfo != null && "5414".equals(clientInfo.getChannel());
    }

    public boolean isChannel5417() {
        return clientInfo != null && "5417".equals(clientInfo.getChannel());
    }

    public boolean isChannel5418() {
        return clientInfo != null && "5418".equals(clientInfo.getChannel());
    }

    /**
     * Rejects null. The order matters: onStart must run while clientThreadId still holds the
     * previous session's thread so that its socket gets closed, then the audio switches are reset,
     * and only then does the current thread become the owner of the new info. It is synchronized
     * with onTimeout, so a timeout cannot clear the info halfway through.
     */
    public synchronized void setClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        if (clientInfo == null) {
            L.e(TAG, "client must not null!");
            return;
        }
        onStart();
        disablePhoneAudioDownload2Car();
        clientThreadId = Thread.currentThread().getId();
        this.clientInfo = clientInfo;
    }

    public ECP_C2P_CLIENT_INFO getClientInfo() {
        return clientInfo;
    }

    public String getClientVersion() {
        // Returns an empty string, not null, when there is no client info.
        return clientInfo != null ? clientInfo.getVersionName() : "";
    }

    public void setAudioFlag(boolean audioFlag) {
        this.audioFlag = audioFlag;
    }

    public void setScreenFlag(boolean screenFlag) {
        this.screenFlag = screenFlag;
    }

    public void setThirdPartyEnabled(boolean thirdPartyAppSupported) {
        this.thirdPartyEnabled = thirdPartyAppSupported;
    }

    public void setMirrorFlag(boolean mirrorFlag) {
        this.mirrorFlag = mirrorFlag;
    }

    public void setMirrorPosition(RoundScreenMirrorPosHandler.MirrorPosition mirrorPosition) {
        this.mirrorPosition = mirrorPosition;
    }

    public CarInfoHandler.DrivingMode getCarInfoType() {
        return carInfoHandler != null ? carInfoHandler.getDrivingMode() : CarInfoHandler.DrivingMode.Undefine;
    }

    public int getSteeringMode() {
        return clientInfo != null ? clientInfo.getSteeringMode() : -1;
    }

    public boolean isSupportBit23() {
        return clientInfo != null && clientInfo.isSupportFunctionBit23();
    }

    public boolean isSupportBtSetting() {
        return clientInfo != null && clientInfo.isSupportBtSetting();
    }

    public boolean isSupportBit3() {
        return clientInfo != null && clientInfo.isSupportFunctionBit3();
    }

    public int getFlags() {
        return flags;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public boolean isSupportBit24() {
        return clientInfo != null && clientInfo.isSupportFunctionBit24();
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isSupportFloatMirror() {
        return clientInfo != null && clientInfo.isSupportFloatMirror();
    }

    /** The car pairs its Bluetooth with the phone by itself (client info supportBTAutoPair). */
    public boolean isSupportBtAutoPair() {
        return clientInfo != null && clientInfo.isSupportBtAutoPair();
    }

    /** The car pairs while mirroring (client info supportMirrorPair). */
    public boolean isSupportMirrorPair() {
        return clientInfo != null && clientInfo.isSupportMirrorPair();
    }

    public boolean isSupportDownloadScreenEvt() {
        return clientInfo != null && clientInfo.isSupportDownloadScreenEvt();
    }

    public boolean hasRvDisableShow() {
        // These three methods test separate bits of the car's disablePageInRvMap: bit 1 (2) here,
        // bit 0 (1) for hasRvDisablePage and bit 2 (4) for hasRvDisableVr. For example, a value of
        // 5 disables the page and VR but not the show.
        return clientInfo != null && (clientInfo.getDisablePageInRvMap() & 2) == 2;
    }

    public boolean hasRvDisablePage() {
        return clientInfo != null && (clientInfo.getDisablePageInRvMap() & 1) == 1;
    }

    public boolean hasRvDisableVr() {
        return clientInfo != null && (clientInfo.getDisablePageInRvMap() & 4) == 4;
    }

    public boolean isSupportBackDesktop() {
        // A debug switch overrides the car's announcement and forces false;
        // isSupportBackDesktopNew does the same.
        if (DebugManager.getInstance().isBackDesktopDisabled()) return false;
        return clientInfo != null && clientInfo.isSupportBackDesktop();
    }

    public boolean isSupportBackDesktopNew() {
        if (DebugManager.getInstance().isBackDesktopDisabled()) return false;
        return clientInfo != null && clientInfo.isSupportBackDesktopNew();
    }

    public void setManualFlag(boolean manualFlag) {
        this.manualFlag = manualFlag;
    }

    public int getProductTypeAt(int index) {
        // Gives 0 when no client info has arrived.
        return clientInfo != null ? clientInfo.getProductTypeAt(index) : 0;
    }

    public boolean isDaCar() {
        return carConnectType == VehicleType.DA;
    }

    public boolean isFwnccCar() {
        return carConnectType == VehicleType.FWNCC;
    }

    public DisplayMode getProjectionScreenType() {
        return projectionScreenType;
    }

    public boolean isManualFlagSet() {
        return manualFlag;
    }

    public boolean isSending() {
        return sending.get();
    }

    public boolean isSplitScreen() {
        return getProjectionScreenType() == DisplayMode.SPLIT_SCREEN;
    }

    /**
     * True only when the car reported a pxc version and isVersionGreater ranks it above 1.0.1;
     * missing info or a missing version gives false.
     */
    public boolean isPxcVersionAbove101() {
        if (clientInfo == null) {
            return false;
        }
        String head = clientInfo.getPxcVersion();
        if (head == null) {
            return false;
        }
        return clientInfo.isVersionGreater(head, "1.0.1");
    }

    public boolean isSupportFunctionBit23() {
        // Unlike isSupportBit23, this reads the stored support-function value (default 0) rather
        // than client info, and 0x800000 is bit 23. A debug setting forces true.
        if (DebugManager.getInstance().isPxsjDefaultEnabled()) return true;
        return (SpUtil.getSupportFunction(0L) & 0x800000L) == 0x800000L;
    }

    public boolean isSupportBit4() {
        return clientInfo != null && clientInfo.isSupportFunctionBit4();
    }

    public boolean isThirdPartyAppSupported() {
        // The first build check always refuses, and SDK builds refuse unless they are configured
        // for third-party apps. With client info, a car that neither mirrors nor allows overlays
        // is refused, overlay permission alone is enough, and otherwise only an NI car qualifies.
        // Without client info the result is true except for neutral builds.
        if (BuildConfigBridge.getImpl().isFord()) return false;
        if (BuildConfigBridge.getImpl().isSdk() && !BuildConfigBridge.getImpl().getSdkSupportThirdApp()) return false;
        if (clientInfo != null) {
            if (!clientInfo.isSupportScreenMirroring() && !clientInfo.isOverlayAllowed()) return false;
            return clientInfo.isOverlayAllowed() || isNiCar();
        }
        return !BuildConfigBridge.getImpl().isNeutral();
    }

    public boolean isScreenMirrorAvailable() {
        // Without client info this defaults to true unless the build is neutral.
        return clientInfo != null ? clientInfo.isScreenMirrorAvailable() : !BuildConfigBridge.getImpl().isNeutral();
    }

    public static boolean isSpFlavorOne() {
        // The stored flavour defaults to 4 when unset, so this check and isSpFlavorTwo are false
        // until 1 or 2 has been saved.
        return SpUtil.getInt(AppContext.getApplication(), "sp_flavor", 4) == 1;
    }

    public static boolean isSpFlavorTwo() {
        int spFlavor = SpUtil.getInt(AppContext.getApplication(), "sp_flavor", 4);
        return spFlavor == 2;
    }

    public boolean isBtCallSupported() {
        return isConnected() && clientInfo != null && clientInfo.isSupportBtCall();
    }

    public static int getSupportConnectFromSp() {
        // Uses the stored connect mode, with the build's getSupportConnect value as the fallback.
        return SpUtil.getSupportConnect(CarConnection.getSupportConnect());
    }

    public static boolean isSupportWifiFlag(int spSupportModes) {
        boolean supportWifi = true;
        // A mode of -1 or 0 counts as unknown and is treated as supporting Wi-Fi; otherwise bit 3
        // (8) decides. For example, 12 gives true and 5 gives false.
        if (spSupportModes != -1 && spSupportModes != 0) {
            supportWifi = (spSupportModes & 8) == 8;
        }
        return supportWifi;
    }

    public static boolean isSupportAudio(int spSupportModes) {
        boolean supportAudio = true;
        // Same unknown rule as above; bit 0 or bit 1 enables audio, so 2 gives true and 4 gives
        // false.
        if (spSupportModes != -1 && spSupportModes != 0) {
            supportAudio = (spSupportModes & 1) == 1 ||
                    (spSupportModes & 2) == 2;
        }
        return supportAudio;
    }

    public static boolean isSupportBtTrue(int spSupportModes) {
        boolean supportBt = true;
        // Same unknown rule; bit 2 (4) or bit 9 (0x200) counts. For example, 0x208 is true through
        // bit 9 and 0x8 is false.
        if (spSupportModes != -1 && spSupportModes != 0) {
            supportBt = (spSupportModes & 4) == 4 ||
                    (spSupportModes & 0x200) == 0x200;
        }
        return supportBt;
    }

    public static boolean isSupportWifiDirectFunc() {
        // The non-short-circuit | runs both checks. The result is true when the stored connect
        // mode allows Wi-Fi or when the stored function value carries the Wi-Fi-direct bit.
        boolean supportWifiDirect = isSupportWifiFlag(getSupportConnectFromSp()) | isSupportWifiDirect();
        L.d(TAG, "supportWifiDirectFunc: " + supportWifiDirect);
        return supportWifiDirect;
    }

    public static int getTransportType() {
        return SpUtil.getInt(AppContext.getApplication(), "transportType", 0);
    }

    public static boolean isMirrorAuthCode(String authCode) {
        return "66660008".equalsIgnoreCase(authCode);
    }

    public static boolean isVideoAuthCode(String authCode) {
        return "66660056".equalsIgnoreCase(authCode);
    }

    public static boolean isSupportWifiDirect() {
        // The stored function value falls back to getSupportFunction; bit 7 (0x80) must be set, so
        // 0x81 gives true and 0x100 gives false.
        long supportFunction = SpUtil.getSupportFunction(getSupportFunction());
        return supportFunction != 0 && (supportFunction & 0x80L) == 0x80L;
    }

    public static boolean isSupportBTCallByHU() {
        // Tests bit 8 (0x100) of the same stored function value and logs the raw value alongside
        // the result.
        long supportFunction = SpUtil.getSupportFunction(getSupportFunction());
        boolean result = (supportFunction & 0x100L) == 0x100L;
        L.d(TAG, "isSupportBTCallByHU: supportFunction=" + supportFunction + " ,result=" + result);
        return result;
    }

    public boolean isTrueMirrorMode() {
        // Checks in priority order. A pipe SDK build without true-mirror support refuses, and an
        // SDK build with it accepts, whatever the car reports. Otherwise a car announcing float
        // mirror under a float-mirror build, or a car reporting mirror mode 2, qualifies unless
        // projection permission is denied. Every other case returns false.
        if (BuildConfigBridge.getImpl().isPipeSdk() && !BuildConfigBridge.getImpl().supportTrueMirrorMode()) {
            return false;
        } else if (BuildConfigBridge.getImpl().isSdk() && BuildConfigBridge.getImpl().supportTrueMirrorMode()) {
            return true;
        }
        if (clientInfo != null && clientInfo.isSupportFloatMirror() && BuildConfigBridge.getImpl().isPxcFloatMirror()) {
            return !MirrorUtils.denyProjectionPermission();
        } else if (clientInfo == null || clientInfo.getMirrorMode() != 2) {
            return false;
        } else {
            return !MirrorUtils.denyProjectionPermission();
        }
    }

    public boolean isMirrorMode2() {
        return clientInfo != null && clientInfo.getMirrorMode() == 2;
    }

    public boolean isSupportFunctionBit19() {
        return clientInfo != null && clientInfo.isSupportFunctionBit19();
    }

    public boolean isSupportFunctionBit8() {
        return clientInfo != null && clientInfo.isSupportFunctionBit8();
    }

    public void switchEc2Background(String type) {
        // The type argument only goes into the log line, along with the current display-data
        // receiving state.
        L.d(TAG, "switchEc2Background :" + type + " isDataReceiving: " + MediaProjectService.isCurrentDisplayDataReceiving());
        sendCommand(new NoPayloadCommand(context));
    }

    public void switchEc2MainPage(String type) {
        L.d(TAG, "switchEc2MainPage :" + type);
        // Sends the command obtained from CachedCommand.getInstance rather than building a new
        // one.
        sendCommand(CachedCommand.getInstance(context));
    }

    public void switchEc2Front(String type) {
        L.d(TAG, "switchEc2Front :" + type);
        // For cars on channels 5414, 5417 or 5418 nothing is sent and a warning is logged; every
        // other car gets a SimpleCommand.
        if (isChannel5414() || isChannel5417() ||
                isChannel5418()) {
            if (clientInfo == null) {
                L.e(TAG, "skip switchEc2Front :" + type + " " +
                        "CLIENT_INFO is null");
            } else {
                L.w(TAG, "skip switchEc2Front :" + type + " " +
                        "channel: " + clientInfo.getChannel());
            }
        } else {
            sendCommand(new SimpleCommand(context));
        }
    }

    public boolean isThirdPartyEnabled() {
        // Returns true whenever disconnected, whatever setThirdPartyEnabled stored.
        if (isConnected()) {
            return thirdPartyEnabled;
        }
        return true;
    }

    public boolean isAudioAvailable() {
        // Navigation voice needs a connection and navigationEnabled. While phone audio download is
        // on, an A2DP link normally blocks it, but for one second after A2DP was last seen
        // disconnected it still reports true. For example, with A2DP seen down at t=5000 ms and up
        // afterwards, the result is true at t=5600 and false at t=6200.
        if (!isConnected()) return false;
        boolean available = navigationEnabled;
        if (available && phoneAudioDownloadEnabled) {
            boolean a2dpConnected = BluetoothUtil.isBlueToothA2DPConnected();
            if (!a2dpConnected) {
                lastA2dpCheckTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastA2dpCheckTime < 1000) {
                return true;
            }
            available = !a2dpConnected;
        }
        return available;
    }

    public boolean isMusicAvailable() {
        // Same rule as isAudioAvailable but gated by musicEnabled; both methods read and refresh
        // the one lastA2dpCheckTime.
        if (!isConnected()) return false;
        boolean available = musicEnabled;
        if (available && phoneAudioDownloadEnabled) {
            boolean a2dpConnected = BluetoothUtil.isBlueToothA2DPConnected();
            if (!a2dpConnected) {
                lastA2dpCheckTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastA2dpCheckTime < 1000) {
                return true;
            }
            available = !a2dpConnected;
        }
        return available;
    }

    /**
     * The last time either availability check saw A2DP disconnected. Because it starts at 0, no
     * grace window applies until A2DP has been seen down once.
     */
    private long lastA2dpCheckTime = 0L;

    public boolean isAudioDownloadEnabled() {
        // This and isHudDownloadEnabled report false once the connection drops, even if their
        // switches are still set.
        return audioDownloadEnabled && isConnected();
    }

    public boolean isHudDownloadEnabled() {
        return hudDownloadEnabled && isConnected();
    }

    /** The most navigation icons that the car's HUD shows (CarCommandListener.setChannel). */
    public int getMaxNaviIconPxc() {
        return maxNaviIconPxc;
    }

    public void setMaxNaviIconPxc(int maxNaviIconPxc) {
        this.maxNaviIconPxc = maxNaviIconPxc;
    }

    private int maxNaviIconPxc;

    public boolean isTrueMirror() {
        return getProjectionScreenType() == DisplayMode.TRUE_MIRROR;
    }

    public void inferProjectionScreenType() {
        // Run once client info is in. The connect mode from client info overrides the build
        // default, both the mode and the car type are persisted, and the display mode is then
        // chosen from the car type. Without client info it falls back to the build connect mode
        // and a STANDARD car.
        int supportConnect = CarConnection.getSupportConnect();
        if (clientInfo != null) supportConnect = clientInfo.getSupportConnect();
        SpUtil.putSupportConnect(supportConnect);
        carConnectType = getCarType();
        SpUtil.put(context, "KEY_RECORD_CONNECT_TYPE", carConnectType.getValue());
        projectionScreenType = inferDefaultScreenType();
        L.d(TAG, "inferProjectionScreenType() supportConnect: " + supportConnect
                + " mCarConnectType: " + carConnectType + ", mProjectionScreenType: " + projectionScreenType);
    }

    @Override
    protected synchronized void notifyConnect() {
        // Recording is switched on before the base class is notified of the connection.
        listener.setRecording(true);
        super.notifyConnect();
    }

    public void resetCmds() {
        L.d(TAG, "reset cmds");
        pendingCmds = null;
        queuedCmds = null;
        sentCmds = null;
    }

    /**
     * Reads a per-channel preference flag keyed by the car's channel; it is false without client
     * info or without a stored value.
     */
    public boolean isJoviCardShown() {
        ECP_C2P_CLIENT_INFO clientInfo = getClientInfo();
        if (clientInfo != null) {
            String channel = clientInfo.getChannel();
            return SpUtil.getBoolean(AppContext.getApplication(), channel + ".sp_is_show_jovi_card", false);
        }
        return false;
    }

    public boolean isNiCar() {
        return carConnectType == VehicleType.NI;
    }

    /**
     * The RV link projects the phone's screen.
     */
    public boolean isPlaybackSession() {
        return PxcManager.getInstance(context).getPhoneConnector().isProjecting();
    }

    /**
     * Our screen is in front on the car: the car is pulling the projection stream (switchEc2Front asks for it).
     */
    public boolean isEcFront() {
        return MediaProjectService.isCurrentDisplayDataReceiving();
    }

    public boolean isDualScreenSupported() {
        // True when the car reports more than one display.
        return clientInfo != null && clientInfo.getDisplayCount() > 1;
    }

    public boolean isSessionReady() {
        return isBuildUpSuccess();
    }

    public boolean isMirrorOnly() {
        return isTrueMirror();
    }

    /** The phone's screen is being projected to the car now. */
    public boolean isMirroring() {
        return MediaProjectService.getInstance().isMirroring();
    }

    public boolean isSyncMirrorOrientation() {
        return clientInfo != null && clientInfo.isSupportLandscapeAdaptive();
    }

    public boolean isReverseControl() {
        return clientInfo != null && clientInfo.isSupportScreenTouch();
    }

    // What the car announces in its client info under these names (false until it does).
    public boolean isTransferWhenLocked() {
        return clientInfo != null && clientInfo.optFlag("transferWhenLocked");
    }

    public boolean isSplitMirrorDisabled() {
        return clientInfo != null && clientInfo.optFlag("disableSplitMirror");
    }

    public boolean isSupportHeartBeat() {
        return clientInfo != null && clientInfo.optFlag("supportHeartBeat");
    }

    public boolean isSupportSof() {
        return clientInfo != null && clientInfo.optFlag("supportSOF");
    }

    public boolean isNaviBarMode() {
        return clientInfo != null && clientInfo.optFlag("naviBarMode");
    }

    public boolean isPhoneNaviMode() {
        return clientInfo != null && clientInfo.optFlag("phoneNaviMode");
    }

    public boolean isCarInputSupported() {
        return clientInfo != null && clientInfo.optFlag("supportCarInput");
    }

    public boolean isSideBarDisabled() {
        return clientInfo != null && clientInfo.optFlag("disableSideBar");
    }

    public boolean isSideBarHidden() {
        return clientInfo != null && clientInfo.optFlag("hideSideBar");
    }

    public boolean isSideBarUnsupported() {
        // Inverted sense: true when client info is missing or does not announce supportSideBar.
        return clientInfo == null || !clientInfo.optFlag("supportSideBar");
    }

    /**
     * Waits up to 3 s for the link's encrypted session.
     */
    public void waitForPairTaskComplete() {
        // Polls every 100 ms for at most 30 rounds and returns as soon as the session is up. It
        // also returns silently after the timeout, so callers must check isBuildUpSuccess
        // themselves.
        for (int i = 0; i < 30 && !isBuildUpSuccess(); i++) {
            SystemClock.sleep(100);
        }
    }

    /**
     * True when the car's capture turns the mirror to another orientation (kept from now on).
     */
    public boolean checkOrientationChange(int orientation, String from) {
        // Returns false and changes nothing when the orientation is the same, so repeated reports
        // neither log nor set it again.
        if (OrientationManager.get().getMirrorOrientation() == orientation) {
            return false;
        }
        L.d(TAG, "checkOrientationChange " + orientation + " from " + from);
        OrientationManager.get().setMirrorOrientation(orientation, from);
        return true;
    }

    /**
     * The connected car's address, or null.
     */
    public InetAddress getConnectedDevice() {
        // peerAddress comes from the base connection and is withheld while disconnected.
        return isConnected() ? peerAddress : null;
    }

    /**
     * A DA car shows its own main page when the app comes to the phone's front.
     */
    public void handleDaProduct(String reason) {
        switchEc2MainPage(reason);
    }

    public void startTrueMirror(String reason, boolean orig) {
        // The A2DP acquire, which can block for up to one second, finishes before mirroring is
        // switched on.
        acquireBtA2dp(reason, orig);
        MediaProjectService.getInstance().setMirror(true);
    }

    /**
     * The car shows the phone's permission pages on its screen (it mirrors the phone's pages).
     */
    public boolean isPermissionDisplaySupported() {
        return isScreenMirrorAvailable();
    }

    public boolean isVmMirrorRequested() {
        return OpenMirrorAppBridge.getImpl().isFloatMirror();
    }

    public boolean isVmMirrorSupported() {
        return isSupportFloatMirror() && BuildConfigBridge.getImpl().isPxcFloatMirror();
    }

    /**
     * A static task that clears shotFocusLoss on the PxcManager singleton's car connector rather
     * than on an enclosing instance; one instance is kept in shotFocusLossTask for reuse.
     */
    private static class ShotFocusLossTask extends NamedRunnable {
        public ShotFocusLossTask() {
            super("setShotFocusLoss");
        }

        @Override
        public void run() {
            PxcManager.getInstance(AppContext.getApplication()).getCarConnector().shotFocusLoss = false;
        }
    }

    private boolean shotFocusLoss = false;
    private final ShotFocusLossTask shotFocusLossTask = new ShotFocusLossTask();

    @Override
    public synchronized void onTimeout(long threadId) {
        // Clears the session only when the timed-out thread is the one that delivered the current
        // client info, so a stale thread's timeout cannot wipe a newer session. The listener is
        // reset after the clear.
        if (clientThreadId == threadId) {
            clientInfo = null;
            clientThreadId = -1;
            listener.reset();
            L.d(TAG, "clear client info!");
        }
    }

    public boolean isStandardCar() {
        return carConnectType == VehicleType.STANDARD;
    }

    /**
     * resetState sets this back to null.
     */
    private Boolean pendingEnabled = null;

    @Override
    protected synchronized void notifyDisconnect() {
        // Tears down in order: stop recording, mark the manager as not listening with status 0,
        // disable the phone connector, restore the audio defaults, release the mic handler, clear
        // per-session state, and only then notify the base class.
        listener.setRecording(false);
        PxcManager.getInstance(AppContext.getApplication()).setListening(false);
        PxcManager.connectStatus = 0;
        PxcManager.getInstance(context).getPhoneConnector().setConnectEnabled(false);
        disablePhoneAudioDownload2Car();
        micRecordHandler.release();
        resetState();
        super.notifyDisconnect();
    }

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    public void release() {
        // Session state is cleared before the base class releases the connection.
        resetState();
        super.release();
    }

    @Override
    protected void onConnectionState(boolean isConnected) {
        // Keeps the sending flag in step with the base class's connection state.
        sending.set(isConnected);
    }

    @Override
    public void onStart() {
        // Closes the socket of the thread that delivered the previous client info, if that thread
        // is still alive among the base class's filters. Nothing happens while no thread is
        // recorded (-1), and the search stops at the first matching id.
        if (clientThreadId > 0) {
            synchronized (filters) {
                for (C2PConnectionThread socket : filters) {
                    if (socket.getId() == clientThreadId) {
                        if (socket.isAlive()) {
                            L.e(TAG, "disconnect C2P connection!");
                            socket.quitAndCloseSocket();
                        }
                        break;
                    }
                }
            }
        }
    }
}
