package net.fennora.carman.utils;

import android.content.Context;

/**
 * How the mirrored picture is encoded: the user's choice (hardware or software, or none) and the
 * choice in force, which the car may turn to software for a session.
 */
public class CodecTypeUtil {
    public static final int CODEC_AUTO = -1;
    public static final int CODEC_HARD = 1;
    public static final int CODEC_SOFT = 2;

    private static volatile Boolean hardCoded;
    private static volatile boolean fixBitrate;

    public static void init(Context context, boolean useFixBitrate) {
        fixBitrate = useFixBitrate;
        hardCoded = SpUtil.isHardCoded(context);
    }

    /** The user's choice: CODEC_HARD, CODEC_SOFT, or CODEC_AUTO when the user chose none. */
    public static int getCodecMode(Context context) {
        if (!SpUtil.contains(context, SpUtil.KEY_HARD_CODED)) {
            return CODEC_AUTO;
        }
        return SpUtil.isHardCoded(context) ? CODEC_HARD : CODEC_SOFT;
    }

    public static boolean isHardCoded(Context context) {
        Boolean value = hardCoded;
        return value != null ? value : SpUtil.isHardCoded(context);
    }

    /** Sets the encoding in force for this run, leaving the user's choice as it is. */
    public static void setHardCoded(Context context, boolean hard) {
        hardCoded = hard;
    }

    /** The encoder keeps a constant bit rate. */
    public static boolean useFixBitrate() {
        return fixBitrate;
    }
}
