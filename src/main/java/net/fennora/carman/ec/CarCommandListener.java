/*
 * Implements the SDK's callback interface so that each message from the car becomes an action on
 * the phone. Keys are queued on KeyEventThread; link teardown releases the CarConnection fetched
 * fresh from PxcManager on each call; queries read the phone's location and network state; and
 * speech, clipboard, theme, Bluetooth and OTA messages go to their handlers, while most other
 * callbacks only log. start() must run before the car can reach the phone, and it returns at once
 * while PxcManager is already accepting. Besides the application, the instance's only state is a
 * lazily created TextToSpeech and the page-switch runnable.
 */
package net.fennora.carman.ec;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.c2p.CarInfoHandler;
import app.c2p.RoundScreenMirrorPosHandler.MirrorPosition;
import app.c2p.SubCommandRequestHandler;
import app.mcu.ClientInfoHandler;
import project.ProjectInfoTask;

import net.fennora.motofun.mirror.StandardMirrorCallback;
import net.fennora.carman.ActivitySwitchRunnable;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.WifiDirectConnectHelper;
import net.fennora.carman.common.ftp.MCUOtaManager;
import net.fennora.carman.common.ftp.StandOtaManager;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.bluetoothpair.BluetoothPairManager;
import net.fennora.carman.sdk_communication.ActionState;
import net.fennora.carman.sdk_communication.AudioType;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.KeyEventThread;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapThemeModeUtils;
import net.fennora.carman.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The phone's side of the car link: PxcManager's forwarder hands it what the car sends (the
 * commands that CarConnection's handlers read), and it acts on each on the phone. start() makes it
 * the forwarder's delegate and opens the phone's listeners for the car.
 */
public class CarCommandListener implements CarmanSdkListener {
    private static final String TAG = "CarCommandListener";
    /**
     * The application context, used for system services, the network checks and the speech engine.
     */
    private final Application context;
    /**
     * Null until the first setServer call creates the engine, then reused for every later text.
     */
    private TextToSpeech tts;
    /**
     * One runnable serves every page-switch request that setHeight passes on.
     */
    private final ActivitySwitchRunnable pageSwitch = new ActivitySwitchRunnable();

    CarCommandListener(Application context) {
        this.context = context;
    }

    /**
     * The car link's start: this listener takes the car's commands, the phone listens for the car
     * (TCP 10922) and its mirror sockets (10920 and 10921), whose host shows the car display's
     * screens, mDNS looks for it when a network comes up, and the phone's Wi-Fi Direct broadcasts
     * reach the peer scanner. Runs once.
     */
    public static synchronized void start(Application application) {
        PxcManager pxcManager = PxcManager.getInstance(application);
        // The method is synchronized on the class, so two threads calling start at once cannot
        // both get past this check and set everything up twice.
        if (pxcManager.isAccepting()) {
            return;
        }
        // The delegate is installed before startListener, so a handler is in place when listening
        // begins.
        pxcManager.setListenerCallback(new CarCommandListener(application));
        pxcManager.startListener(true, null);
        MediaProjectService.getInstance().setMirrorHost(new StandardMirrorCallback(application));
        MediaProjectService.getInstance().startListenerDefault(true);
        MdnsClient.getInstance().init(application);
        WifiDirectConnectHelper.getInstance(application).onApplicationCreate(application);
    }

    /**
     * Looked up on every call rather than cached, so each caller gets whatever connector
     * PxcManager holds at that moment.
     */
    private CarConnection car() {
        return PxcManager.getInstance(context).getCarConnector();
    }

    /**
     * A key of the car (action 2 or 4, the key's code) goes to the screen's key listener.
     */
    private static void onKey(int action, int code) {
        ActionState state = new ActionState();
        // A result of 0 from updateAction is taken as acceptance; any other result drops the key
        // without queueing it.
        if (state.updateAction(action) == 0) {
            state.setValue(code);
            KeyEventThread.getInstance().addEvent(state);
        }
    }

    // The car's client info passed the flavor check: the reply tells the car about the phone.
    @Override
    public int addClient(ECP_C2P_CLIENT_INFO clientInfo) {
        // The reply is sent before the method returns 0 to the forwarder.
        clientInfo.reportClientInfo(null);
        return 0;
    }

    @Override
    public void updateClient(ECP_C2P_CLIENT_INFO clientInfo) {
        L.d(TAG, "car accepted: " + clientInfo.getHuName());
        // Logs the head unit's name, then refreshes the mirror now that the car has accepted the
        // phone.
        MediaProjectService.getInstance().refreshMirror();
    }

    @Override
    public void onFlavorRefused(String channel, Integer flavor) {
        L.e(TAG, "car refused: channel " + channel + ", flavor " + flavor);
        ToastUtil.showToastRes(R.string.wifi_connect_not_support);
    }

    // The MCU's client info (the legacy link) passed its check, or was refused.
    @Override
    public int addSession(ClientInfoHandler clientInfoHandler) {
        return 0;
    }

    @Override
    public void playItem(String channel, int flavor) {
        // Treated as a refusal, with the same log and toast as onFlavorRefused; the int flavor is
        // boxed to Integer for that call.
        onFlavorRefused(channel, flavor);
    }

    // A socket of a car was accepted.
    @Override
    public void start() {
        L.d(TAG, "car socket accepted");
    }

    // A discovered car passed the verify command: it connects next.
    @Override
    public void connect() {
        L.d(TAG, "car verified, waiting for its sockets");
    }

    @Override
    public void setRecording(boolean connected) {
        // The key thread starts only on a connection; a false value leaves it as it is.
        if (connected) {
            KeyEventThread.getInstance().start();
        }
    }

    @Override
    public void setShuffle(boolean connected) {
        L.d(TAG, "MCU link " + (connected ? "connected" : "gone"));
    }

    @Override
    public void setVisible(boolean connected) {
        L.d(TAG, "RV link " + (connected ? "connected" : "gone"));
    }

    @Override
    public void setRange(int width, int height) {
        L.d(TAG, "RV projects " + width + "x" + height);
    }

    @Override
    public void open() {
        L.d(TAG, "RV projection ended");
    }

    // The car closes the link, exits, or can't keep up with the phone's commands.
    @Override
    public void close() {
        // close and disconnect only release the connector; unlike release, they do not call
        // stopAndCloseSocket on the mirror service.
        car().release();
    }

    @Override
    public void disconnect() {
        car().release();
    }

    @Override
    public void release() {
        // The mirror socket is stopped and closed before the connector is released.
        MediaProjectService.getInstance().stopAndCloseSocket();
        car().release();
    }

    @Override
    public void reset() {
        MediaProjectService.getInstance().clearEncodingData("car reset");
    }

    @Override
    public void clearQueue() {
        // Only the queued commands are reset; the connection itself is not released here.
        car().resetCmds();
    }

    // Keys: the car's buttons and its key events.
    @Override
    public void setResolution(int code, int type) {
        // The arguments swap order: the car supplies the code first, while onKey takes the action
        // first.
        onKey(type, code);
    }

    @Override
    public void setVolumeLevel(int actionId, int keyCode) {
        onKey(actionId, keyCode);
    }

    // Queries: the phone's position; its network.
    @SuppressLint("MissingPermission")
    @Override
    public Map onReceiveQueryGps() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // getProviders(true) lists only enabled providers. Each provider's last fix is
            // compared and the newest by timestamp wins, so a fix at time 5000 beats one at 3000.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // If a provider throws, the loop stops there, and the newest fix found so far, or
            // null, is still returned.
            L.e(TAG, e);
        }
        Map<String, Object> result = new HashMap<>();
        // The map always holds the location key, with a null value when no provider had a fix.
        result.put("location", location);
        return result;
    }

    @Override
    public void onReceiveQueryWeather() {
        L.d(TAG, "car asks for the weather");
    }

    @Override
    public boolean isActive() {
        // isActive asks only whether a network is connected; isReady answers with
        // NetUtils.isOpenNetWork instead.
        return NetUtils.isNetworkConnected(context);
    }

    @Override
    public boolean isReady() {
        return NetUtils.isOpenNetWork(context);
    }

    // The car's text to speak.
    @Override
    public void setServer(String text, int level) {
        // The engine starts asynchronously, so the first text is spoken from the init callback,
        // and only if init reports success; otherwise that text is dropped. By then the field has
        // been assigned, so the lambda can use tts.
        if (tts == null) {
            tts = new TextToSpeech(context, status -> {
                L.d(TAG, "tts ready: " + status);
                if (status == TextToSpeech.SUCCESS) {
                    // QUEUE_ADD appends after anything still being spoken instead of cutting it
                    // off. The utterance id is car- plus the level, so level 2 gives car-2.
                    tts.speak(text, TextToSpeech.QUEUE_ADD, null, "car-" + level);
                }
            });
            return;
        }
        // Once the engine exists, later texts are queued on it directly, with the same id scheme.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "car-" + level);
    }

    // Night mode and the car's theme.
    @Override
    public void setEnabled(Boolean night) {
        // Boolean.TRUE.equals turns a null flag into day mode instead of throwing on unboxing.
        MapThemeModeUtils.get().setMode(Boolean.TRUE.equals(night));
    }

    @Override
    public void setCode(int theme) {
        L.d(TAG, "car theme " + theme);
    }

    // The car's clipboard text.
    @Override
    public void setUrl(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the phone's current clipboard content with the car's text, labelled car.
        clipboard.setPrimaryClip(ClipData.newPlainText("car", text));
    }

    // What the car's audio may carry: TTS, voice, talkie, music; whether the phone's audio moves to Bluetooth.
    @Override
    public void setPermissions(boolean tts, boolean vr, boolean talkie, boolean music, boolean autoChangeToBT) {
        // The tts flag drives the connector's navigation audio, music its music audio, and
        // autoChangeToBT the move of phone audio to Bluetooth.
        car().setNavigationEnabled(tts);
        car().setMusicEnabled(music);
        car().setPhoneAudioTransferEnabled(autoChangeToBT);
    }

    // The car takes the HUD's navigation data.
    @Override
    public void setFlags(boolean enabled, boolean gps, boolean compass) {
        // enabled maps onto the connector's HUD download switch.
        car().setHudDownloadEnabled(enabled);
    }

    @Override
    public void setChannel(int maxNaviIcon) {
        L.d(TAG, "car shows up to " + maxNaviIcon + " navigation icons");
        car().setMaxNaviIconPxc(maxNaviIcon);
    }

    // Statistics and the car's running log.
    @Override
    public void setCredentials(String key, String value) {
        // Each key and value from the car becomes one analytics action.
        AnalyticsTracker.onAction(key, value);
    }

    @Override
    public void setLabel(String log) {
        L.car(TAG, log);
    }

    @Override
    public void setStateListener(MirrorPosition mirrorPosition) {
        L.d(TAG, "round screen mirror position " + mirrorPosition);
    }

    @Override
    public void setAudioType(AudioType audioType) {
        L.d(TAG, "car plays " + audioType);
    }

    @Override
    public void setTitle(String tboxSn) {
        L.d(TAG, "T-box serial " + tboxSn);
    }

    @Override
    public void setName(String text) {
        L.d(TAG, "car message " + text);
    }

    @Override
    public void showText(String text) {
        L.d(TAG, "car text " + text);
    }

    @Override
    public void setIcon(String json) {
        L.d(TAG, "car json " + json);
    }

    @Override
    public void onJsonEvent(JSONObject supportedCommands) {
        L.d(TAG, "car commands " + supportedCommands);
    }

    @Override
    public void onJsonReply(JSONObject config) {
        L.d(TAG, "car config " + config);
    }

    @Override
    public void onJsonRequest(JSONObject carInfo) {
        L.d(TAG, "car info " + carInfo);
        // The car's driving mode (CarInfoHandler keeps it): the car screen's covers follow it.
        if (carInfo.has("drivingMode")) {
            // Only the presence of drivingMode in the JSON is checked; the posted event comes from
            // the connector's stored state, not from this JSON. OPen gives event_car_info_driving
            // and any other mode gives event_car_info_stop.
            EventBus.getDefault().post(car().getCarInfoType() == CarInfoHandler.DrivingMode.OPen ? "event_car_info_driving" : "event_car_info_stop");
        }
    }

    @Override
    public void onJsonResult(JSONObject json) {
        L.d(TAG, "car forwards " + json);
    }

    @Override
    public void sendJson(JSONObject settings) {
        L.d(TAG, "car settings " + settings);
    }

    @Override
    public void sendRequest(SubCommandRequestHandler request) {
        L.d(TAG, "car sub-command " + request);
    }

    @Override
    public void setDevices(List devices) {
        L.d(TAG, "car info list " + devices);
    }

    @Override
    public void showNotice(String carBtName, String carBtMac, String phoneBtName, String phoneBtMac) {
        L.d(TAG, "car Bluetooth connected: " + carBtName);
        // The pairing manager is told that the car's Bluetooth is connected; only the car's name
        // is logged.
        BluetoothPairManager.getInstance().onBluetoothConnected();
    }

    @Override
    public void setAccount(String name, String address, String pin) {
        L.d(TAG, "car Bluetooth " + name);
        // The car's Bluetooth name and address are recorded with the pairing manager.
        BluetoothPairManager.getInstance().setCarBluetooth(name, address);
    }

    @Override
    public void showDialog(String user, String password, int dataPort, int ctrlPort) {
        L.d(TAG, "car OTA credentials for ports " + dataPort + "/" + ctrlPort);
        // Starts the phone's FTP server with the user, password and data and control ports that
        // the car supplied.
        StandOtaManager.getInstance().startOtaFtpServer(user, password, dataPort, ctrlPort);
    }

    @Override
    public void setWidth(int usbSpeed, int wifiSpeed) {
        L.d(TAG, "car FTP speed usb " + usbSpeed + ", wifi " + wifiSpeed);
    }

    @Override
    public void setEnabledFor(boolean mobileNetworkEnabled, int netFlow) {
        L.d(TAG, "car net flow " + mobileNetworkEnabled + " " + netFlow);
    }

    @Override
    public void setMode(int bleHidStatus) {
        L.d(TAG, "BLE HID status " + bleHidStatus);
    }

    @Override
    public void setProgress(int width, int height) {
        L.d(TAG, "VM size " + width + "x" + height);
    }

    @Override
    public void setTime(int isOver, int pageType, int channel) {
        L.d(TAG, "car closes page " + pageType);
    }

    @Override
    public void setHeight(int type, int channel) {
        L.d(TAG, "car switches to page " + type);
        // Only the page type reaches the runnable; the switch is scheduled there rather than done
        // inside this callback.
        pageSwitch.scheduleSwitch(type);
    }

    @Override
    public void setSelection(int[] ids) {
        L.d(TAG, "car installs pages");
    }

    @Override
    public void setSongIds(int[] ids) {
        L.d(TAG, "car removes pages");
    }

    @Override
    public void setTrackIds(int[] ids) {
        L.d(TAG, "car updates pages");
    }

    @Override
    public void setAlbumIds(int[] ids) {
        L.d(TAG, "car asks for page icons");
    }

    // The licence server refused the car's registration with this status.
    @Override
    public void setMessage(String status) {
        L.e(TAG, "car licence refused: " + status);
    }

    // The MCU's client info timed out.
    @Override
    public void pause() {
        L.d(TAG, "MCU client info cleared");
    }

    @Override
    public void setTimedItems(List items, int size, long delay) {
        L.d(TAG, "split transfer of " + size);
    }

    @Override
    public void setSize(int start, int end) {
        L.d(TAG, "transfer range " + start + "-" + end);
    }

    @Override
    public void setPlaylist(List files) {
        L.d(TAG, "MCU OTA check " + files);
        // The car's file list goes to the MCU OTA manager together with the application context,
        // for the update check.
        MCUOtaManager.getInstance().sendOtaFileList(context, files);
    }

    @Override
    public void setItems(List files, int splitSize, int frequency) {
        L.d(TAG, "MCU OTA start " + files);
        // Starts the MCU update with the car's chunk size and frequency passed through unchanged.
        MCUOtaManager.getInstance().startMCUOta(files, splitSize, frequency);
    }

    @Override
    public void setNavigationListener(ProjectInfoTask projectInfoTask) {
        L.d(TAG, "project info " + projectInfoTask);
    }

    @Override
    public void writeBytes(byte[] data) {
        // Only the byte count is logged, not the content.
        L.d(TAG, "MCU data " + data.length);
    }

    // The car pauses, resumes, stops or resets the link's pages.
    @Override
    public void stop() {
        L.d(TAG, "car paused");
    }

    @Override
    public void requestUpdate() {
        L.d(TAG, "car resumed");
    }

    @Override
    public void requestStop() {
        L.d(TAG, "car stopped");
    }

    @Override
    public void refresh() {
        L.d(TAG, "car reset");
    }

    @Override
    public void requestData() {
        L.d(TAG, "car released");
    }

    @Override
    public void init() {
        L.d(TAG, "car trigger");
    }

    @Override
    public void finishSetup() {
        L.d(TAG, "car exits");
    }

    // Not sent by any command of the link.
    @Override
    public boolean isEnabled() {
        // Returns true without consulting any state.
        return true;
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }


    @Override
    public void resume() {
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public void setFavoriteIds(int[] ids) {
    }


    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void setPath(String path) {
    }

    @Override
    public void setOffset(int x, int y) {
    }

    @Override
    public void setPosition(int x, int y) {
    }

    @Override
    public void setRegionBounds(short first, short second, short third, short fourth, short fifth) {
    }

    @Override
    public void stopAll() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void ping() {
    }

    @Override
    public void restart() {
    }

    @Override
    public void sync() {
    }
}
