/*
 * Drives one BLE link to a HUD. Connecting starts the write queue and schedules two messages on a
 * background handler thread: a phone-info handshake packet after 1 s, and a fallback step after 6
 * s. Incoming characteristic values go to a per-UUID BleReader, whose decoded commands arrive
 * through CommandCallback and call back into this class for handshake replies, MTU changes and
 * build-net status. Accepted handshake replies cancel the fallback, record the device in
 * ProtocolCompatHelper, and may start a license check whose VerifyCallback writes a result and
 * sets whether the queue lets packets pass. Outgoing data is built by the command factories and
 * queued on GattWriteQueue along with the reader for the target characteristic.
 */
package app.carlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.license.LicenseCallback;
import app.license.LicenseManager;
import app.license.LicenseRequestData;
import app.util2.AppInfo2;
import app.util2.CodeEncoder;
import app.util2.Logger2;
import app.util2.NetworkUtils2;
import app.listener.HudConfig;

import net.fennora.carman.hud.protocol.bean.AppMessage;
import net.fennora.carman.hud.protocol.bean.BleHandShakeInnerResponse;
import net.fennora.carman.hud.protocol.bean.BleHandShakeOldResponse;
import net.fennora.carman.hud.protocol.bean.BleHandShakeOuterResponse;
import net.fennora.carman.hud.protocol.bean.BleHandShakeResponse;
import net.fennora.carman.ble.bean.BuildNetStatusInfo;
import net.fennora.carman.hud.protocol.bean.EC_BTP_P2C_EXTEND_CLIENT_INFO;
import net.fennora.carman.hud.protocol.bean.GpsInfo;
import net.fennora.carman.hud.protocol.bean.NaviInfo;
import net.fennora.carman.hud.protocol.bean.PhoneApInfo;
import net.fennora.carman.hud.protocol.bean.PhoneInfo;
import net.fennora.carman.hud.protocol.bean.VerifyResult;
import net.fennora.carman.hud.protocol.bean.WeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sl.NaviUtils;
import app.callback.ConnectCallback;
import app.callback.HudProtocolListener;

public class HudProtocolManager {

    private final Context context;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Maps a characteristic UUID to its BleReader. getCharacteristicSender fills it lazily, and
     * onDisconnected releases each reader and empties it.
     */
    private final Map characteristicSenders;
    private BluetoothDevice connectedDevice;
    /**
     * Runs on the "ProtocolManagerWrapper" thread. Message 1 writes the phone-info handshake
     * packet, and message 2 is the handshake fallback.
     */
    private final Handler protocolHandler;
    private final Handler bleHandler;
    /**
     * Delay used when a connectivity change reschedules the fallback: 5000 ms, against the 6000 ms
     * used right after the handshake is sent.
     */
    private final int timeoutMs;
    /**
     * Set to 2 when the fallback starts the HTTP verify, and to 3 by any non-null handshake reply.
     * ConnectivityReceiver only retries while it is 2.
     */
    private int verifyStep;
    /**
     * When false, the fallback skips the HTTP verify but still reports to the listener, and
     * connectivity changes no longer reschedule it.
     */
    private boolean needVerify;
    HudProtocolListener receiveCallback;
    /**
     * Static, so every instance shares it. CommandCallback posts all command dispatch through it.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    /**
     * Set true by accepted 88 and 89 replies and passed to createNaviInfo, so navigation packets
     * change format after such a handshake.
     */
    private boolean handshakeDone;
    /**
     * 23 is the default BLE ATT MTU. New readers take this value, and onDisconnected restores it.
     */
    private int mtu;
    /**
     * Above 125, onConnected requests high connection priority. The value is also the queue's
     * packet length and is passed to each reader's setJpetLength on an MTU change.
     */
    private int connInterval;
    private final GattWriteQueue packetWriter;
    private final BleReader.CommandListener commandListener;
    /**
     * Maps a device address to its HTTP verify outcome: 0 on success, or the error code on
     * failure.
     */
    private final Map verifyResults;
    private final ProtocolCompatHelper deviceStore;
    /**
     * Text form of the first UUID passed to onDeviceConnected, or "" when that list is empty or
     * its first item is null. It is sent in the HTTP verify body.
     */
    private String primaryUuid;
    private HudConfig statusListener;
    boolean extendedMode;
    int naviFunction;

    public HudProtocolManager(Context context) {
        characteristicSenders = new HashMap<>();
        verifyStep = 3;
        needVerify = true;
        handshakeDone = false;
        mtu = 23;
        connInterval = 25;
        packetWriter = new GattWriteQueue();
        timeoutMs = 5000;
        verifyResults = new HashMap<>();
        extendedMode = false;
        naviFunction = 0;
        commandListener = new CommandCallback(this);
        // The receiver registered just below uses this field, so it must be assigned first.
        this.context = context.getApplicationContext();
        deviceStore = new ProtocolCompatHelper(context);
        registerConnectivityReceiver();
        // A HandlerThread must be started before getLooper returns a looper, which is why both
        // start calls come before the handlers are built.
        HandlerThread commandThread = new HandlerThread("ProtocolManagerWrapper");
        HandlerThread handlerThread2 = new HandlerThread("BleProtocolManagerWrapper");
        commandThread.start();
        handlerThread2.start();
        bleHandler = new Handler(handlerThread2.getLooper());
        protocolHandler = new Handler(commandThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 carries the write characteristic. A waiting-for-write flag still
                    // set on the queue is cleared first, then the phone ID is queued as the
                    // opening handshake packet on that characteristic.
                    case 1:
                        if (msg.obj instanceof BluetoothGattCharacteristic) {
                            boolean isWaiting = packetWriter.isWaitingWriteFinish();
                            Logger2.info("handleMessage isWaitingWriteFinish ：" + isWaiting);
                            if (isWaiting) {
                                packetWriter.setWaitingWriteFinish(false);
                            }
                            PhoneInfo phoneInfo = new PhoneInfo();
                            phoneInfo.setPhoneID(DeviceInfo.getImei(HudProtocolManager.this.context));
                            Logger2.info("handleMessage phoneInfo ： " + new Gson().toJson(phoneInfo));
                            packetWriter.putCommand((BluetoothGattCharacteristic) msg.obj, CommandFactory.createPhoneInfo(phoneInfo), getCharacteristicSender((BluetoothGattCharacteristic) msg.obj));
                            break;
                        }
                        break;
                    // Message 2 fires only if no accepted handshake reply removed it. Without a
                    // connected device it only logs. Otherwise it runs the HTTP verify when
                    // needVerify is true and reports a null handshake JSON plus the fixed HUD
                    // values true, 53 and 0 to the listener.
                    case 2:
                        Logger2.info("  handleMessage  needVerify = " + needVerify);
                        if (connectedDevice == null) {
                            Logger2.error("verifyOldRunnable connectedDevice null");
                            break;
                        } else {
                            if (needVerify) {
                                verifyStep = 2;
                                verifyOldDevice(connectedDevice);
                            }
                            if (receiveCallback != null) {
                                Logger2.info("  handleMessage  needVerify = " + needVerify);
                                receiveCallback.onBleHandShakeResponse(null, deviceStore.isConnected());
                                receiveCallback.onReceiveNaviHud(true, 53, 0);
                                break;
                            } else {
                                break;
                            }
                        }
                }
            }
        };
    }

    /**
     * Converts the boxed map values that CommandCallback reads, turning a missing key into 0.
     */
    final int intOrZero(Integer num) {
        return num == null ? 0 : num;
    }

    /**
     * The null check keeps a second call from registering the receiver twice.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(connectivityReceiver, filter);
        }
    }

    /**
     * VerifyCallback passes a flag of 0 for pass and 1 for fail. The message is set only when
     * non-empty, and a null characteristic means nothing is written.
     */
    private void sendVerifyResult(BluetoothGattCharacteristic characteristic, byte licenseFlag, String errorMsg) {
        VerifyResult verifyResult = new VerifyResult();
        verifyResult.setLicense(licenseFlag);
        if (!TextUtils.isEmpty(errorMsg)) {
            verifyResult.setMsg(errorMsg);
        }
        if (characteristic != null) {
            packetWriter.putCommand(characteristic, CommandFactory.createVerifyResult(verifyResult), getCharacteristicSender(characteristic));
        }
    }

    /**
     * The request is built and checked on a new thread, so this work does not run on the main
     * thread, where CommandCallback delivers handshake replies.
     */
    private void startLicenseVerify(BluetoothGattCharacteristic characteristic, BleHandShakeResponse handshakeResponse) {
        new Thread(() -> {
            LicenseRequestData requestData = buildVerifyRequest(characteristic, handshakeResponse);
            LicenseManager.getInstance().checkLicense(requestData, new VerifyCallback(characteristic, handshakeResponse));
        }).start();
    }

    /**
     * Returns the reader for the characteristic's UUID, creating one bound to the shared command
     * listener and the current MTU when none exists. Characteristic objects with the same UUID
     * therefore share one reader and its buffered state.
     */
    private BleReader getCharacteristicSender(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        BleReader sender = (BleReader) characteristicSenders.get(uuid);
        if (sender == null) {
            sender = new BleReader(characteristic);
            sender.setListener(commandListener);
            sender.setMtu(mtu);
        }
        characteristicSenders.put(uuid, sender);
        return sender;
    }

    /**
     * The channel depends on the reply type. An outer reply gives a code derived from its key,
     * which is also stored back on the reply. An inner reply gives its channel number as text. An
     * old reply leaves it null. An inner reply with blesdk other than 1 and wpn 1 also queues
     * client info from here. The request type is always 2.
     */
    private LicenseRequestData buildVerifyRequest(BluetoothGattCharacteristic characteristic, BleHandShakeResponse response) {
        LicenseRequestData requestData = new LicenseRequestData();
        String uuid = response.getUuid();
        String channel = null;
        if (response instanceof BleHandShakeOuterResponse) {
            BleHandShakeOuterResponse outer = (BleHandShakeOuterResponse) response;
            channel = CodeEncoder.generateCode(outer.getKey());
            outer.setChannel(channel);
        }
        if (response instanceof BleHandShakeInnerResponse) {
            BleHandShakeInnerResponse inner = (BleHandShakeInnerResponse) response;
            channel = String.valueOf(inner.getChannel());
            if (inner.getBlesdk() != 1 && inner.getWpn() == 1) {
                sendExtendClientInfo(characteristic);
            }
        }
        requestData.setType(2);
        requestData.setChannel(channel);
        requestData.setUuid(uuid);
        requestData.setUrl(DeviceInfo.getWxBaseUrl());
        requestData.setImei(DeviceInfo.getImei(context));
        return requestData;
    }

    /**
     * Resets per-link state: the queue's flags and loop, device, gatt, MTU back to 23, every
     * reader, and the verify results. Pending fallback message 2 is removed so it cannot fire
     * against a link that is gone.
     */
    void onDisconnected() {
        Logger2.info("onDisconnected");
        packetWriter.setWaitingWriteFinish(false);
        packetWriter.setLoopRunning(false);
        connectedDevice = null;
        gatt = null;
        mtu = 23;
        for (BleReader reader : (Collection<BleReader>) characteristicSenders.values()) {
            reader.release();
        }
        characteristicSenders.clear();
        packetWriter.reset();
        verifyResults.clear();
        Handler handler = protocolHandler;
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    /**
     * The queue receives the gatt and starts its loop before the handshake is scheduled, so the
     * phone-info packet queued 1 s later has a running loop. setConnInterval must run before this
     * call for the priority request to happen. The argument 1 is Android's
     * CONNECTION_PRIORITY_HIGH, and a failure here is only logged. HudPacket.secure is static, so
     * it applies to packets built by every instance.
     */
    void onConnected(BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic, boolean secure) {
        this.gatt = gatt;
        packetWriter.setGatt(gatt);
        packetWriter.startWriteLoop(writeCharacteristic);
        if (connInterval > 125) {
            try {
                Log.d("HudProtocolManagerWrapper", "requestConnectionPriority CONNECTION_PRIORITY_HIGH");
                this.gatt.requestConnectionPriority(1);
            } catch (Exception e) {
                Log.e("HudProtocolManagerWrapper", e.getMessage());
            }
        }
        HudPacket.secure = secure;
        sendBleHandShake(writeCharacteristic);
    }

    /**
     * Updates the MTU given to future readers, every existing reader, and the queue's maximum
     * length. For example, a reply carrying 185 sets mtu to 185, each reader to 185, and the queue
     * maximum to 185.
     */
    void onMtuChanged(int newMtu) {
        mtu = newMtu;
        for (BleReader reader : (Collection<BleReader>) characteristicSenders.values()) {
            reader.setJpetLength(connInterval);
            reader.setMtu(newMtu);
        }
        packetWriter.setMaxLength(newMtu);
    }

    /**
     * Each message is removed before it is posted, so at most one of each stays pending. A
     * repeated connect therefore restarts both timers: phone info in 1 s, fallback in 6 s.
     */
    protected void sendBleHandShake(BluetoothGattCharacteristic characteristic) {
        Logger2.info("sendBleHandShake");
        protocolHandler.removeMessages(1);
        Message msg = protocolHandler.obtainMessage(1, characteristic);
        protocolHandler.sendMessageDelayed(msg, 1000L);
        protocolHandler.removeMessages(2);
        protocolHandler.sendEmptyMessageDelayed(2, 6000L);
    }

    /**
     * The phone name and network info go only to a non-null characteristic. A null one is just
     * logged.
     */
    public void sendExtendClientInfo(BluetoothGattCharacteristic characteristic) {
        EC_BTP_P2C_EXTEND_CLIENT_INFO clientInfo = new EC_BTP_P2C_EXTEND_CLIENT_INFO();
        if (characteristic != null) {
            clientInfo.setPhoneName(AppInfo2.getBluetoothName());
            clientInfo.setClientNetInfos(NetworkUtils2.getClientNetInfos());
            packetWriter.putCommand(characteristic, CommandFactory.createClientInfo(clientInfo), getCharacteristicSender(characteristic));
        } else {
            Logger2.error("characteristic null");
        }
    }

    public void setStatusListener(HudConfig listener) {
        statusListener = listener;
        packetWriter.setCallback(listener);
    }

    /**
     * Only the queue's packet length changes now. Readers pick up the new value on the next
     * onMtuChanged.
     */
    void setConnInterval(int interval) {
        connInterval = interval;
        packetWriter.setPacketLength(interval);
    }

    public void setReceiveCallback(HudProtocolListener listener) {
        receiveCallback = listener;
    }

    /**
     * Sends {"context":{"uuid":primaryUuid,"mac":address}} through HttpClient under "hud". Either
     * outcome is stored per address in verifyResults and reported through verifyResult.
     */
    public void verifyOldDevice(BluetoothDevice device) {
        Logger2.info("verifyOld ");
        JSONObject json = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("uuid", primaryUuid);
            body.put("mac", device.getAddress());
            json.put("context", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.HttpCallback callback = new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger2.info(" verifyOld onSuccess");
                verifyResults.put(device.getAddress(), 0);
                if (receiveCallback != null) {
                    receiveCallback.verifyResult(true, null);
                }
            }

            @Override
            public void onError(int code, String message, Throwable t) {
                Logger2.error(" verifyOld onFailure message = " + message);
                verifyResults.put(device.getAddress(), code);
                if (receiveCallback != null) {
                    receiveCallback.verifyResult(false, message);
                }
            }
        };
        HttpClient client = new HttpClient(context);
        client.setCallback(callback);
        client.send("hud", json);
    }

    void sendResultCode(BluetoothGattCharacteristic characteristic, int resultCode) {
        packetWriter.putCommand(characteristic, CommandFactory.createAck(resultCode), getCharacteristicSender(characteristic));
    }

    /**
     * extendedMode follows the last config command: 99 selects the full notification, and 34
     * selects the plain one.
     */
    void sendAppMessage(BluetoothGattCharacteristic characteristic, AppMessage appMessage) {
        if (extendedMode) {
            packetWriter.putCommand(characteristic, CommandFactory.createNotificationFull(appMessage), getCharacteristicSender(characteristic));
        } else {
            packetWriter.putCommand(characteristic, CommandFactory.createNotification(appMessage), getCharacteristicSender(characteristic));
        }
    }

    /**
     * Nothing is queued when needFlagAck is false.
     */
    public void sendFlagAck(BluetoothGattCharacteristic characteristic, boolean needFlagAck) {
        if (needFlagAck) {
            packetWriter.putCommand(characteristic, BtpCommandFactory.createFlagAck(), getCharacteristicSender(characteristic));
        }
    }

    /**
     * The access-point details are serialized with Gson and sent as UTF-8 JSON bytes. The Ext
     * variant below differs only by the extra field.
     */
    public void writeBuildNetRequest(BluetoothGattCharacteristic characteristic, String ssid, String password, String band, String channel) {
        PhoneApInfo apInfo = new PhoneApInfo(ssid, password, band, channel);
        Logger2.info("writeEcBtpRequestBuildNet   apInfo = " + new Gson().toJson(apInfo));
        byte[] data = new Gson().toJson(apInfo).getBytes(StandardCharsets.UTF_8);
        packetWriter.putCommand(characteristic, BtpCommandFactory.createBuildNetRequest(data), getCharacteristicSender(characteristic));
    }

    public void writeBuildNetRequestExt(BluetoothGattCharacteristic characteristic, String ssid, String password, String band, String channel, String extra) {
        PhoneApInfo apInfo = new PhoneApInfo(ssid, password, band, channel, extra);
        Logger2.info("writeEcBtpRequestBuildNet   apInfo = " + new Gson().toJson(apInfo));
        byte[] data = new Gson().toJson(apInfo).getBytes(StandardCharsets.UTF_8);
        packetWriter.putCommand(characteristic, BtpCommandFactory.createBuildNetRequest(data), getCharacteristicSender(characteristic));
    }

    void sendGpsInfo(BluetoothGattCharacteristic characteristic, GpsInfo gpsInfo) {
        packetWriter.putCommand(characteristic, CommandFactory.createGps(gpsInfo), getCharacteristicSender(characteristic));
    }

    void sendEmptyCommand(BluetoothGattCharacteristic characteristic) {
        packetWriter.putCommand(characteristic, CommandFactory.createPing(), getCharacteristicSender(characteristic));
    }

    /**
     * The packet format is chosen by handshakeDone and by NaviUtils applied to naviFunction.
     * naviFunction stays 0 after onDeviceConnected until command 20 reports a value.
     */
    void sendNaviInfo(BluetoothGattCharacteristic characteristic, NaviInfo naviInfo) {
        boolean supportExt = NaviUtils.isSupported(naviFunction);
        packetWriter.putCommand(characteristic, CommandFactory.createNaviInfo(naviInfo, handshakeDone, supportExt), getCharacteristicSender(characteristic));
    }

    /**
     * Adds the zone's raw offset to UTC millis, so the HUD receives local standard time without
     * daylight saving. For example, in UTC+8 a clock value of 1,000,000 ms is sent as 1,000,000 +
     * 28,800,000 = 29,800,000.
     */
    public void sendTimeSync(BluetoothGattCharacteristic characteristic) {
        TimeZone tz = TimeZone.getDefault();
        packetWriter.putCommand(characteristic, BtpCommandFactory.createTime(System.currentTimeMillis() + tz.getRawOffset()), getCharacteristicSender(characteristic));
    }

    void sendStringInfo(BluetoothGattCharacteristic characteristic, String text) {
        packetWriter.putCommand(characteristic, CommandFactory.createText(text), getCharacteristicSender(characteristic));
    }

    public void sendRawBytes(BluetoothGattCharacteristic characteristic, byte[] data) {
        packetWriter.putCommand(characteristic, BtpCommandFactory.createRawData(data), getCharacteristicSender(characteristic));
    }

    void sendBytesDirect(BluetoothGattCharacteristic characteristic, byte[] data) {
        packetWriter.putVirtualCommand(characteristic, data, getCharacteristicSender(characteristic));
    }

    void sendWeatherInfo(BluetoothGattCharacteristic characteristic, WeatherInfo weatherInfo) {
        packetWriter.putCommand(characteristic, CommandFactory.createWeather(weatherInfo), getCharacteristicSender(characteristic));
    }

    void sendWeatherInfoNew(BluetoothGattCharacteristic characteristic, WeatherInfo weatherInfo) {
        packetWriter.putCommand(characteristic, CommandFactory.createWeatherExt(weatherInfo), getCharacteristicSender(characteristic));
    }

    /**
     * Status values -2 through 2 map to the five callbacks, and any other status is ignored. For
     * status 2, a nonzero phone AP frequency is passed on, and 0 selects the overload without
     * arguments.
     */
    public void handleBuildNetStatus(BuildNetStatusInfo statusInfo) {
        if (receiveCallback == null) {
            Logger2.error("mReceiveCallback = null");
            return;
        }
        if (statusInfo == null) {
            Logger2.error("info is null");
            return;
        }
        Logger2.info("handleBuildType  info " + new Gson().toJson(statusInfo));
        switch (statusInfo.getStatus()) {
            case -2:
                receiveCallback.onBuildNetAuthFail(new Gson().toJson(statusInfo));
                break;
            case -1:
                receiveCallback.onBuildNetAuthPending(new Gson().toJson(statusInfo));
                break;
            case 0:
                receiveCallback.onBuildNetSucceed(new Gson().toJson(statusInfo));
                break;
            case 1:
                receiveCallback.onBuildNetNeedPhoneBuild(new Gson().toJson(statusInfo));
                break;
            case 2:
                if (statusInfo.getPhoneApFrequency() != 0) {
                    receiveCallback.onBuildNetUsePhoneAp(statusInfo.getPhoneApFrequency());
                } else {
                    receiveCallback.onBuildNetUsePhoneAp();
                }
                break;
        }
    }

    /**
     * Read when the fallback fires and by ConnectivityReceiver, so a change affects the next
     * fallback or retry.
     */
    public void setNeedVerifyBle(boolean shouldVerify) {
        Logger2.info("  needVerifyBle  needVerify = " + shouldVerify);
        needVerify = shouldVerify;
    }

    /**
     * A null reply is ignored. Any non-null reply sets verifyStep to 3, which stops connectivity
     * retries. A 48 reply cancels the fallback and saves the device only when supportFunction is
     * nonzero, and notifies only when it supports build-net. An 88 outer reply always starts
     * license verification. An 89 inner reply starts it only when blesdk is 1. A head whose reply
     * is not the matching subclass changes nothing beyond verifyStep.
     */
    public void onBleHandShakeResponse(BluetoothGattCharacteristic characteristic, BleHandShakeResponse handshakeResponse) {
        Logger2.error("onBleHandShakeResponse " + new Gson().toJson(handshakeResponse));
        if (handshakeResponse != null) {
            verifyStep = 3;
            if (handshakeResponse.getResponseHead() == 48) {
                if (handshakeResponse instanceof BleHandShakeOldResponse) {
                    BleHandShakeOldResponse oldResp = (BleHandShakeOldResponse) handshakeResponse;
                    if (oldResp.getSupportFunction() != 0) {
                        protocolHandler.removeMessages(2);
                        if (connectedDevice != null) {
                            deviceStore.saveProtocol(connectedDevice.getAddress());
                        }
                    }
                    if (oldResp.supportBuildNet() && receiveCallback != null) {
                        Logger2.error("onBleHandShakeResponse 0x30 ble net");
                        receiveCallback.onBleHandShakeResponse(new Gson().toJson(handshakeResponse), deviceStore.isConnected());
                    }
                }
            } else if (handshakeResponse.getResponseHead() == 88) {
                if (handshakeResponse instanceof BleHandShakeOuterResponse) {
                    protocolHandler.removeMessages(2);
                    handshakeDone = true;
                    if (connectedDevice != null) {
                        deviceStore.saveProtocol(connectedDevice.getAddress());
                    }
                    startLicenseVerify(characteristic, handshakeResponse);
                    if (receiveCallback != null) {
                        Logger2.error("onBleHandShakeResponse 0x58");
                        receiveCallback.onBleHandShakeResponse(new Gson().toJson(handshakeResponse), deviceStore.isConnected());
                    }
                }
            } else if (handshakeResponse.getResponseHead() == 89 && (handshakeResponse instanceof BleHandShakeInnerResponse)) {
                protocolHandler.removeMessages(2);
                handshakeDone = true;
                if (connectedDevice != null) {
                    deviceStore.saveProtocol(connectedDevice.getAddress());
                }
                BleHandShakeInnerResponse inner = (BleHandShakeInnerResponse) handshakeResponse;
                if (inner.getBlesdk() == 1) {
                    startLicenseVerify(characteristic, handshakeResponse);
                }
                if (receiveCallback != null) {
                    Logger2.error("onBleHandShakeResponse 0x59");
                    receiveCallback.onBleHandShakeResponse(new Gson().toJson(handshakeResponse), deviceStore.isConnected());
                }
            }
        }
    }

    /**
     * The flag is stored on the reader before the characteristic's current value is fed to it, so
     * the flag is in place when that value is handled.
     */
    void setWriteFlag(BluetoothGattCharacteristic characteristic, boolean waitingWrite) {
        BleReader reader = getCharacteristicSender(characteristic);
        reader.encrypted = waitingWrite;
        reader.onReceive(characteristic.getValue());
    }

    /**
     * Signals the queue that a write finished: the waiting flag is cleared and the characteristic
     * is passed on.
     */
    void onCharacteristicUpdate(BluetoothGattCharacteristic characteristic) {
        packetWriter.setWaitingWriteFinish(false);
        packetWriter.notifyWriteFinished(characteristic);
    }

    /**
     * Stops the queue loop and clears its waiting flag, records the device, and resets
     * naviFunction. The fallback message needs connectedDevice, so this must run before it fires.
     */
    void onDeviceConnected(BluetoothDevice device, List uuids, ConnectCallback callback) {
        packetWriter.setWaitingWriteFinish(false);
        packetWriter.setLoopRunning(false);
        primaryUuid = (uuids.size() > 0 && uuids.get(0) != null) ? ((UUID) uuids.get(0)).toString() : "";
        connectedDevice = device;
        naviFunction = 0;
        packetWriter.setConnectedDevice(device);
        Logger2.error("mConnectedDevice = " + connectedDevice);
        deviceStore.onDeviceConnected(device.getAddress());
    }

    /**
     * Holds the handshake's characteristic and reply, so the license result is written back on the
     * same characteristic and inner replies can still queue client info.
     */
    private class VerifyCallback implements LicenseCallback {
        private final BluetoothGattCharacteristic characteristic;
        private final BleHandShakeResponse response;

        VerifyCallback(BluetoothGattCharacteristic characteristic, BleHandShakeResponse response) {
            this.characteristic = characteristic;
            this.response = response;
        }

        @Override
        public void onLicenseVerified() {
            Logger2.info("onSendVerifySuccess ");
            sendVerifyResult(characteristic, (byte) 0, null);
            packetWriter.setPassAllowed(true);
            if (receiveCallback != null) {
                receiveCallback.verifyResult(true, null);
            }
            if (response instanceof BleHandShakeInnerResponse) {
                BleHandShakeInnerResponse inner = (BleHandShakeInnerResponse) response;
                if (inner.getBlesdk() != 1 && inner.getWpn() == 1) {
                    sendExtendClientInfo(characteristic);
                }
            }
        }

        @Override
        public void onLicenseFailed(boolean hasLocalLicense) {
            Logger2.info("onLicenseFailed, hasLocalLicense: " + hasLocalLicense);
            sendVerifyResult(characteristic, hasLocalLicense ? (byte) 0 : (byte) 1, null);
            packetWriter.setPassAllowed(hasLocalLicense);
            if (receiveCallback != null) {
                receiveCallback.verifyResult(hasLocalLicense, null);
            }
        }

        @Override
        public void onServerError(String responseCode, String errorMsg, String templateId, String botId) {
            Logger2.info("onSendVerifyFail ");
            sendVerifyResult(characteristic, (byte) 1, errorMsg);
            packetWriter.setPassAllowed(false);
            if (receiveCallback != null) {
                receiveCallback.verifyResult(false, templateId + "+" + botId);
            }
        }
    }

    /**
     * The fallback is retried only while a device is connected, the verify has already started
     * without a later handshake (verifyStep 2), and needVerify is true. It then reruns timeoutMs,
     * which is 5000 ms, after the change.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) && connectedDevice != null && verifyStep == 2 && needVerify) {
                protocolHandler.removeMessages(2);
                protocolHandler.sendEmptyMessageDelayed(2, timeoutMs);
            }
        }
    }

}
