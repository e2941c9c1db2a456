/*
 * Turns music handling on the car connector on or off according to the car's "enabled" field. The
 * body is read as UTF-8 JSON, and the connector is taken from the shared PxcManager instance.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启/停 音乐对接相关处理
 */
public class MusicEnableCommand extends AbstractCommand {

    public MusicEnableCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67392;
    }

    @Override
    protected int sendInternal() {
        String message = "";
        if (this.session != null && this.session.getBody() != null) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(name, "receive:" + message);

        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                int enabled = json.optInt("enabled");
                // Only the value 1 enables. 0, any other number, or a missing field (optInt gives
                // 0) disables, so an empty object {} turns music off.
                boolean isEnabled = enabled == 1;
                PxcManager.getInstance(this.context).getCarConnector().setMusicEnabled(isEnabled);
            } catch (JSONException e) {
                // Malformed JSON leaves the music setting unchanged.
                L.e(name, e);
                this.error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
