/*
 * Asks the peer to start an audio stream and describes its PCM shape as JSON: type, sample rate,
 * channel count, encoding, maximum data size and cache time. The defaults are 16000 Hz, mono,
 * 16-bit PCM and a cacheTime of 500, and the setters override them before sending. preRequest
 * turns the Android channel mask into a count and the Android encoding into the protocol's
 * AudioFormat value. For music streams it also stores a copy of the whole command in the static
 * pendingStart, replacing any earlier one.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.AudioType;
import net.fennora.carman.sdk_communication.CmdPacket;
import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONObject;

public class AudioStartCommand extends SendCmdProcessor {

    public static final String START_TAG = "ECP_P2C_AUDIO_START";

    /**
     * Shared by all instances; holds the latest music start request as it stood after its body was
     * built.
     */
    private static AudioStartCommand pendingStart = null;
    private AudioType audioType;
    private int sampleRate = 16000;
    // mono output channel mask
    private int channelConfig = 4;
    /**
     * Android encoding constant; preRequest maps it through AudioFormat.fromValue to the value
     * that goes on the wire.
     */
    private int format = android.media.AudioFormat.ENCODING_PCM_16BIT;
    private int cacheTime = 500;
    private int maxDataSize;

    public AudioStartCommand(Context context) {
        super(context);
    }

    /**
     * Turns an Android output channel mask into a channel count; for example, setChannelConfig(12)
     * makes preRequest send "channel": 2. Any other mask throws, so preRequest fails before the
     * body is set.
     */
    public static int toChannelCount(int channelConfig) throws Exception {
        switch (channelConfig) {
            case 4: // mono
                return 1;
            case 12: // stereo
                return 2;
            default:
                throw new Exception("unsupport channel config:" + channelConfig);
        }
    }

    /**
     * Copies every scalar setting and copies the request and response packets into new CmdPacket
     * instances instead of sharing them; a packet that is null stays null in the copy.
     */
    private AudioStartCommand copyState() {
        AudioStartCommand newAudioStart = new AudioStartCommand(mContext);
        newAudioStart.audioType = audioType;
        newAudioStart.format = format;
        newAudioStart.maxDataSize = maxDataSize;
        newAudioStart.cacheTime = cacheTime;
        newAudioStart.channelConfig = channelConfig;
        newAudioStart.sampleRate = sampleRate;
        if (null != mCmdBaseReq) {
            newAudioStart.mCmdBaseReq = new CmdPacket();
            mCmdBaseReq.copyTo(newAudioStart.mCmdBaseReq);
        }

        if (null != mCmdResp) {
            newAudioStart.mCmdResp = new CmdPacket();
            mCmdResp.copyTo(newAudioStart.mCmdResp);
        }
        return newAudioStart;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    public void setMaxDataSize(int maxDataSize) {
        this.maxDataSize = maxDataSize;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }

    @Override
    public int getCMD() {
        return 131216;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject object = new JSONObject();
        // audioType must be set before sending; if it is null, this line throws
        // NullPointerException.
        object.put("type", audioType.getValue());
        object.put("sampleRate", sampleRate);
        object.put("channel", toChannelCount(channelConfig));
        object.put("format", net.fennora.carman.sdk_communication.AudioFormat.fromValue(format).val);
        object.put("maxDataSize", maxDataSize);
        object.put("cacheTime", cacheTime);
        L.d(START_TAG, "send:" + object);
        mCmdBaseReq.setBody(object.toString().getBytes());

        // The snapshot is taken after setBody, so the copy carries the serialised request.
        if (audioType == AudioType.ECP_AUDIO_TYPE_MUSIC) {
            pendingStart = this.copyState();
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + "send " + audioType;
    }
}
