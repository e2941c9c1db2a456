/*
 * Reads HUD capabilities from the car: a bit mask of supported functions and an optional
 * "maxNaviIcon" count, which goes to the listener's setChannel. setFlags receives true and the two
 * decoded bits when the body is empty or parses. Malformed JSON returns the failure code before
 * setFlags is reached.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机Hud通道开关。
 */
public class PhoneHudDownloadEnableCommand extends AbstractCommand {
    public static final String TAG = "ECP_C2P_ENABLE_DOWNLOAD_PHONE_HUD";

    public PhoneHudDownloadEnableCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 65600;
    }

    @Override
    public int sendInternal() {
        String message = "";
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + message);
        boolean isSupportGPS = false, isSupportComp = false;
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("supportFunction")) {
                    int value = json.optInt("supportFunction");
                    // Bit 0 sets isSupportGPS and bit 1 sets isSupportComp; higher bits are
                    // ignored. A value of 3 makes both true, and 2 makes only isSupportComp true.
                    isSupportGPS = (value & 1) == 1;
                    isSupportComp = (value & 2) == 2;
                }
                if (json.has("maxNaviIcon")) {
                    int channel = json.optInt("maxNaviIcon");
                    this.parent.setChannel(channel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return -2147483647;
            }
        }
        // Also reached with an empty body, where both bits stay false.
        this.parent.setFlags(true, isSupportGPS, isSupportComp);
        return 0;
    }
}
