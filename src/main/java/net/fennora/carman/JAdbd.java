package net.fennora.carman;

import android.media.MediaCodecInfo;
import android.os.Process;

/**
 * Picture conversion for the encoders (RGBA frames to YUV 4:2:0) and a check of the app's own
 * processes.
 */
public class JAdbd {
    private static final JAdbd sInstance = new JAdbd();

    public static JAdbd getInstance() {
        return sInstance;
    }

    /** Nothing stays held between conversions. */
    public void releaseJAdbd() {
    }

    /** The process runs under this app's user id. */
    public static boolean checkself(int pid) {
        return Process.getUidForPid(pid) == Process.myUid();
    }

    /**
     * Converts an RGBA picture (stride pixels per row, 4 bytes each) into YUV 4:2:0: planar (I420)
     * for COLOR_FormatYUV420Planar, semi-planar (NV12) otherwise. 0 on success, -1 when a buffer is
     * too small.
     */
    public static int convertRGBFormatToYUV(int width, int height, int stride, byte[] rgba, int rgbaOrder, byte[] yuv, int format) {
        int frame = width * height;
        if (rgba == null || yuv == null || rgba.length < stride * (height - 1) * 4 + width * 4 || yuv.length < frame * 3 / 2) {
            return -1;
        }
        boolean planar = format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        int uIndex = frame;
        int vIndex = planar ? frame + frame / 4 : frame + 1;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = (j * stride + i) * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    byte ub = (byte) Math.max(0, Math.min(255, u));
                    byte vb = (byte) Math.max(0, Math.min(255, v));
                    if (planar) {
                        yuv[uIndex++] = ub;
                        yuv[vIndex++] = vb;
                    } else {
                        yuv[uIndex] = ub;
                        yuv[vIndex] = vb;
                        uIndex += 2;
                        vIndex += 2;
                    }
                }
            }
        }
        return 0;
    }
}
