/*
 * Takes the commands that a BleReader has decoded and posts each one to the main-thread handler.
 * There it dispatches on the command number, either to the manager's HudProtocolListener or to the
 * manager's handshake, MTU and build-net handling. Dispatch also writes manager state that later
 * sends read: naviFunction, used by sendNaviInfo, and extendedMode, used by sendAppMessage. The
 * null check on receiveCallback runs on the main thread when the posted task executes, not when
 * the command arrives.
 */
package app.carlink;

import android.bluetooth.BluetoothGattCharacteristic;

import app.util2.CodeEncoder;
import app.util2.Logger2;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.fennora.carman.hud.protocol.bean.AppMessageConfig;
import net.fennora.carman.hud.protocol.bean.BleHandShakeOuterResponse;
import net.fennora.carman.hud.protocol.bean.BleHandShakeResponse;

/**
 * The manager builds one instance and gives it to every BleReader it creates, so all
 * characteristics report through this object to the same manager.
 */
class CommandCallback implements BleReader.CommandListener {
    final HudProtocolManager manager;

    CommandCallback(HudProtocolManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCommand(final BluetoothGattCharacteristic characteristic, final int command, final byte[] data) {
        // Because the work is deferred to the main looper, every command is dropped when no
        // receive callback is set at that moment. This includes the handshake replies 48, 88 and
        // 89, which otherwise would update manager state.
        HudProtocolManager.mainHandler.post(() -> {
            if (manager.receiveCallback != null) {
                Logger2.info("onReceiveCommand:" + command);
                // Cases return as soon as they dispatch, so each command reaches exactly one
                // handler.
                switch (command) {
                    case 1:
                        manager.receiveCallback.onReceiveSyncTime();
                        return;
                    case 2:
                        manager.receiveCallback.onReceiveQueryWeather();
                        return;
                    case 3:
                        manager.receiveCallback.onReceiveLocation();
                        return;
                    case 4:
                        manager.receiveCallback.onReceiveCommand4();
                        return;
                    case 5:
                        manager.receiveCallback.onReceiveCommand5();
                        return;
                    case 7:
                        manager.receiveCallback.onReceiveQueryAltitude();
                        return;
                    case 8:
                        manager.receiveCallback.onReceiveCommand8();
                        return;
                    case 20:
                        // Map values are cast to Integer, and intOrZero turns missing keys into 0.
                        // For example, hudOpened 1 gives true, while an absent key or any other
                        // value gives false. The function value is stored on the manager before
                        // the callback runs, so later navigation sends already use it.
                        Map map = ResponseParser.parseNaviHud(data);
                        Logger2.info("COMMAND_NAVI_HUD  temp= " + new Gson().toJson(map));
                        boolean hudOpened = manager.intOrZero((Integer) map.get("hudOpened")) == 1;
                        int maxNaviIcon = manager.intOrZero((Integer) map.get("maxNaviIcon"));
                        manager.naviFunction = manager.intOrZero((Integer) map.get("function"));
                        if (manager.receiveCallback != null) {
                            manager.receiveCallback.onReceiveNaviHud(hudOpened, maxNaviIcon, manager.naviFunction);
                            return;
                        }
                        return;
                    case 32:
                        manager.receiveCallback.onReceiveCallConfig(ResponseParser.parseCallConfig(data));
                        return;
                    case 34: {
                        // Commands 34 and 99 parse the same config type, and the boolean selects
                        // the parse variant. extendedMode records which one arrived last, and
                        // sendAppMessage uses it to pick the plain or full notification builder. A
                        // null parse leaves extendedMode unchanged and notifies nobody.
                        AppMessageConfig config = ResponseParser.parseAppMessageConfig(data, false);
                        if (config != null) {
                            manager.extendedMode = false;
                            manager.receiveCallback.onReceiveAppMessageConfig(config);
                            return;
                        }
                        return;
                    }
                    case 35:
                        manager.receiveCallback.onReceiveCommand35();
                        return;
                    case 48:
                        // Handshake replies are forwarded together with the characteristic they
                        // arrived on, because the manager writes the license result and client
                        // info back on that same characteristic.
                        manager.onBleHandShakeResponse(characteristic, ResponseParser.parseHandShakeOld(data));
                        return;
                    case 49:
                        manager.receiveCallback.onReceiveVanReportSupportMode();
                        return;
                    case 50:
                        manager.receiveCallback.onReceiveCommand50(PayloadParser.parseStringPayload(data));
                        return;
                    case 51:
                        manager.receiveCallback.onReceiveCommand51(PayloadParser.parseStringPayload(data));
                        return;
                    case 52:
                        manager.receiveCallback.onReceiveCommand52();
                        return;
                    case 53:
                        manager.receiveCallback.onReceiveConsumeOilHistory(PayloadParser.parseConsumeOilHistory(data));
                        return;
                    case 80:
                        // The raw payload is logged as UTF-8 text before parsing.
                        // handleBuildNetStatus itself ignores a null parse result.
                        Logger2.info("Command.COMMAND_EC_BTP_REQUEST_BUILD_NET:" + new String(data, StandardCharsets.UTF_8));
                        manager.handleBuildNetStatus(PayloadParser.parseBuildNetStatus(data));
                        return;
                    case 82:
                        manager.receiveCallback.onReceiveCommand82();
                        return;
                    case 83:
                        manager.receiveCallback.onReceiveEcBtpNotifyCarNetInfo(PayloadParser.parseCarNetInfo(data));
                        return;
                    case 85:
                        manager.receiveCallback.onReceiveQueryTime();
                        return;
                    case 86:
                        manager.receiveCallback.onReceiveQueryWeatherNew();
                        return;
                    case 87:
                        manager.receiveCallback.onReceiveQueryGps();
                        return;
                    case 88:
                        // A positive MTU in the reply is applied before the handshake is handled,
                        // so every reader and the write queue already use the new size for the
                        // replies that follow. A value of 0 or less keeps the current MTU.
                        BleHandShakeResponse response = ResponseParser.parseHandShakeOuter2(data);
                        if (response.getMtu() > 0) {
                            manager.onMtuChanged(response.getMtu());
                        }
                        // The channel is derived from the reply's key here. buildVerifyRequest
                        // derives it again from the same key, so both places agree.
                        if (response instanceof BleHandShakeOuterResponse) {
                            ((BleHandShakeOuterResponse) response).setChannel(CodeEncoder.generateCode(((BleHandShakeOuterResponse) response).getKey()));
                        }
                        manager.onBleHandShakeResponse(characteristic, response);
                        return;
                    case 89:
                        manager.onBleHandShakeResponse(characteristic, ResponseParser.parseHandShakeInner(data));
                        return;
                    case 99: {
                        AppMessageConfig config = ResponseParser.parseAppMessageConfig(data, true);
                        if (config != null) {
                            manager.extendedMode = true;
                            manager.receiveCallback.onReceiveAppMessageConfig(config);
                            return;
                        }
                        return;
                    }
                    case 100:
                        Logger2.info("Command.COMMAND_CREATE_VIRTUAL_VIEW");
                        // The whole payload is decoded as UTF-8 and handed on as one string.
                        manager.receiveCallback.onReceiveCreateVirtualView(new String(data, 0, data.length, StandardCharsets.UTF_8));
                        return;
                    case 101:
                        Logger2.info("Command.COMMAND_DESTROY_VIRTUAL_VIEW");
                        manager.receiveCallback.onReceiveDestroyVirtualView();
                        return;
                    // Command numbers not listed above are ignored without logging.
                    default:
                }
            }
        });
    }
}
