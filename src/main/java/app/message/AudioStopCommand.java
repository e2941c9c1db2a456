/*
 * Asks the peer to stop an audio stream. The only body field is the stream type, which preRequest
 * takes from audioType.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.AudioType;
import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioStopCommand extends SendCmdProcessor {

    public static final String STOP_TAG = "ECP_P2C_AUDIO_STOP";
    private AudioType audioType;

    public AudioStopCommand(Context context) {
        super(context);
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    @Override
    public int getCMD() {
        return 131280;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // audioType must be set first; a null type throws NullPointerException, which the
            // JSONException handler does not catch.
            jsonObject.put("type", audioType.getValue());
        } catch (JSONException e) {
            L.e(STOP_TAG, e);
        }
        // If put failed, the body is the empty object "{}".
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " send " + audioType;
    }
}
