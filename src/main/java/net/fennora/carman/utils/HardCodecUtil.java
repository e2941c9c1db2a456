package net.fennora.carman.utils;

import java.util.Map;

/**
 * The hardware encoder's settings that outlive one encoder: the level the car's controller asked
 * for, the stored outer parameters, and whether a new codec configuration needs a codec reset.
 */
public class HardCodecUtil {
    private static volatile int outLevel;
    private static volatile Map<String, Object> codecParams;
    private static volatile byte[] lastCsd;

    public static void setOutLevel(int level) {
        outLevel = level;
    }

    public static int getOutLevel() {
        return outLevel;
    }

    public static Map<String, Object> getCodecParams() {
        return codecParams;
    }

    public static void setCodecParams(Map<String, Object> params) {
        codecParams = params;
    }

    /**
     * True when the codec configuration (SPS/PPS) differs from the one the encoder sent before,
     * so the car must get a fresh codec; the first one is kept and needs none.
     */
    public static synchronized boolean isNeedResetCodec(byte[] csd) {
        byte[] last = lastCsd;
        lastCsd = csd == null ? null : csd.clone();
        return last != null && csd != null && !java.util.Arrays.equals(last, csd);
    }
}
