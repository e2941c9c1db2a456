/*
 * Sends the head unit's audio source type as a command through the SendCmdProcessor base class.
 * The constructor stores the type once, and preRequest turns it into a JSON body on the inherited
 * request.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioSourceNotify extends SendCmdProcessor {

    /** 主机音源类型*/
    private final int audioSourceType;

    public AudioSourceNotify(Context context, int audioSourceType) {
        super(context);
        this.audioSourceType = audioSourceType;
        L.d(TAG, "ECP_P2C_NOTIFY_PARALLEL_WORLD_AUDIO_SOURCE: audioSourceType=" + audioSourceType);
    }

    @Override
    public int getCMD() {
        return 132208;
    }

    @Override
    protected int preRequest() {
        // Builds {"audioSource": type} and writes its bytes into the inherited request body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("audioSource", audioSourceType);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // data -> mCmdBaseReq
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());

        // 0 is returned whether or not the put succeeded, since a JSONException is only logged.
        return 0;
    }

    @Override
    public String toString() {
        return "ECP_P2C_NOTIFY_PARALLEL_WORLD_CACHE{" +
                "noticeType=" + audioSourceType +
                '}';
    }
}
