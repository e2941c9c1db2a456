/*
 * Audio stream categories, each tied to a fixed integer code from 1 to 4; getValue and fromValue
 * convert in both directions.
 */
package net.fennora.carman.sdk_communication;

public enum AudioType {
    ECP_AUDIO_TYPE_TTS(1),
    ECP_AUDIO_TYPE_VR(2),
    ECP_AUDIO_TYPE_IM(3),
    ECP_AUDIO_TYPE_MUSIC(4);

    private int val;

    private AudioType(int value) {
        this.val = value;
    }

    public int getValue() {
        return val;
    }

    /**
     * Compares the argument with each constant's code in turn, so fromValue(3) returns
     * ECP_AUDIO_TYPE_IM, while 0 or 5 return null and callers must null-check.
     */
    public static AudioType fromValue(int value) {
        if (value == ECP_AUDIO_TYPE_TTS.val) {
            return ECP_AUDIO_TYPE_TTS;
        } else if(value == ECP_AUDIO_TYPE_VR.val){
            return ECP_AUDIO_TYPE_VR;
        } else if(value == ECP_AUDIO_TYPE_IM.val){
            return ECP_AUDIO_TYPE_IM;
        } else if(value == ECP_AUDIO_TYPE_MUSIC.val){
            return ECP_AUDIO_TYPE_MUSIC;
        } else {
            return null;
        }
    }
}
