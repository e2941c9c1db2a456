/*
 * Lists sample formats, each carrying its own code in val, and turns a received format number into
 * a constant. The conversion accepts only three numbers and does not look at val: 2 gives S16_LE,
 * 3 gives U8 and 4 gives F32.
 */
package net.fennora.carman.sdk_communication;

/**
 * 音频格式
 */
public enum AudioFormat {
    ECP_AUDIO_FORMAT_U8(0),
    ECP_AUDIO_FORMAT_S8(1),
    ECP_AUDIO_FORMAT_U16_LE(2),
    ECP_AUDIO_FORMAT_S16_LE(3),
    ECP_AUDIO_FORMAT_U16_BE(4),
    ECP_AUDIO_FORMAT_S16_BE(5),
    ECP_AUDIO_FORMAT_U24_LE(6),
    ECP_AUDIO_FORMAT_S24_LE(7),
    ECP_AUDIO_FORMAT_U24_BE(8),
    ECP_AUDIO_FORMAT_S24_BE(9),
    ECP_AUDIO_FORMAT_U32_LE(10),
    ECP_AUDIO_FORMAT_S32_LE(11),
    ECP_AUDIO_FORMAT_U32_BE(12),
    ECP_AUDIO_FORMAT_S32_BE(13),
    ECP_AUDIO_FORMAT_F32(14);

    public int val;

    AudioFormat(int val) {
        this.val = val;
    }

    public static AudioFormat fromValue(int type) throws Exception {
        AudioFormat mode;
        switch (type) {
            case 0x02:
                mode = AudioFormat.ECP_AUDIO_FORMAT_S16_LE;
                break;
            case 0x03:
                mode = AudioFormat.ECP_AUDIO_FORMAT_U8;
                break;
            case 0x04:
                mode = AudioFormat.ECP_AUDIO_FORMAT_F32;
                break;
            default:
                // Any other number, including 0 and 1, ends here with an Exception that names the
                // number.
                throw new Exception("not support type:" + type);
        }
        return mode;
    }
}
