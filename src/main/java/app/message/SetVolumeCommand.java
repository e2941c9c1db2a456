/*
 * Sends a volume level for an audio type. setVolume takes a fraction and stores it as a truncated
 * percentage, so 0.755 becomes 75. For music, preRequest scales that percentage by the current
 * music stream volume over its maximum. For example, 80 with the system at 5 of 15 sends 26
 * (80*5/15 = 26.67, truncated). Other types, or a maximum of 0, send the stored percentage
 * unchanged.
 */
package app.message;

import android.content.Context;
import android.media.AudioManager;

import net.fennora.carman.sdk_communication.AudioType;
import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SetVolumeCommand extends SendCmdProcessor {
    public final static String LOG_TAG = "ECP_P2C_AUDIO_SET_VOLUME";

    private AudioType audioType;
    private int volume;
    private AudioManager audioManager;


    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    public void setVolume(float volume) {
        this.volume = (int) (volume * 100);
    }

    public SetVolumeCommand(Context context) {
        super(context);
        // getSystemService can return null, which is why preRequest checks audioManager before
        // using it.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getCMD() {
        return 131232;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The stream volume is read at send time, so the scaled value reflects the system
            // volume when the command is sent, not when setVolume was called.
            int realVolume = volume;
            if (audioManager != null && audioType == AudioType.ECP_AUDIO_TYPE_MUSIC) {
                int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int musicMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (musicMaxVolume != 0) {
                    realVolume = (int) ((((double) (realVolume) * systemVolume) / musicMaxVolume));
                }
            }
            // audioType must be set; a null type throws NullPointerException here, outside what
            // the catch handles.
            jsonObject.put("type", audioType.getValue());
            jsonObject.put("volume", realVolume);
        } catch (JSONException e) {
            L.e(LOG_TAG, e);
        }
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }
}
