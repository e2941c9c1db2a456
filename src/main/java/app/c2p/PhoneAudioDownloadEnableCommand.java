/*
 * Decides which phone audio streams (tts, vr, talkie, music) are enabled and whether audio moves
 * to Bluetooth automatically. The starting point is the car's request, adjusted by build flags,
 * channel and the connector's state. The four booleans are required JSON fields, and
 * autoChangeToBT defaults to true. Two preference values are saved, and the final set goes to the
 * listener's setPermissions. Any exception, including a missing boolean, stores the error and
 * returns the failure code before anything is saved.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONObject;

/**
 * 手机音频通道开关。
 */
public class PhoneAudioDownloadEnableCommand extends AbstractCommand {
    public static final String TAG = "ECP_C2P_ENABLE_DOWNLOAD_PHONE_AUDIO";

    public PhoneAudioDownloadEnableCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 65568;
    }

    @Override
    public int sendInternal() {
        String message = "";
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                boolean tts = json.getBoolean("tts");
                boolean vr = json.getBoolean("vr");
                boolean talkie = json.getBoolean("talkie");
                boolean music = json.getBoolean("music");
                CarConnection mConnect = PxcManager.getInstance(context).getCarConnector();
                // When the connector reports phone audio download as enabled, the car's values are
                // used as sent. The overrides below apply only when it is not.
                boolean isSupportBackAudio = mConnect.isPhoneAudioDownloadEnabled();
                boolean autoChangeToBT = json.optBoolean("autoChangeToBT", true);
                // Builds matching either of these two flags also keep the car's values unchanged.
                if (BuildConfigBridge.getImpl().isVivo() || BuildConfigBridge.getImpl().isCPlus()) {
                    L.d(TAG, "vivo or c+ channel, keep the original settings");
                } else {
                    if (!isSupportBackAudio) {
                        if (BuildConfigBridge.getImpl().isStand()) {
                            // These builds turn all four streams off but leave autoChangeToBT as
                            // sent.
                            tts = talkie = vr = music = false;
                        } else {
                            // Direct mirroring forces music, talkie and autoChangeToBT off. The
                            // result of isForceMusicToBluetooth is discarded.
                            if (MediaProjectService.getInstance().canUseDirectMirror()) {
                                ChannelUtil.isForceMusicToBluetooth(context);
                                music = autoChangeToBT = false;
                                talkie = false;
                            } else if (ChannelUtil.isAPFUChannel(context)) {
                                // 保持车机下发的 autoChangeToBT
                            } else if (!autoChangeToBT && !mConnect.isAutoChangeToBT()) {
                                talkie = music = false;
                                autoChangeToBT = false;
                            } else {
                                talkie = music = false;
                                autoChangeToBT = true;
                            }
                            // Checked after the branch above for every build that reaches it,
                            // including the APFU case.
                            boolean forceTTSValue = ChannelUtil.isForceTTSToBluetooth(context);
                            if (forceTTSValue) {
                                tts = false;
                            }
                        }
                    }
                }
                // The first key stores the inverse of the final music value. The second stores
                // whether the connector supported phone audio download.
                SpUtil.put(context, "KEY_QQ_MUSIC_IS_ENABLE_BY_EC", !music);
                SpUtil.put(context, "KEY_MUSIC_IS_ENABLE_BY_EC", isSupportBackAudio);
                parent.setPermissions(tts, vr, talkie, music, autoChangeToBT);
            } catch (Exception e) {
                L.e(TAG, e);
                this.error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
