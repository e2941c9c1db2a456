/*
 * Wraps a native video encoder library behind static calls keyed by encoder id. initializeEncoder
 * sets up a native encoder for an id and records the byte size that one YUV 4:2:0 frame must have.
 * encodeYuvFrameChecked rejects frames for ids that are not initialized or whose size differs.
 * release frees the native side. Two static maps keyed by id hold the shared state, and the entry
 * points that change it are synchronized on the class.
 */
package net.fennora.carman;

import java.util.HashMap;

import net.fennora.carman.utils.L;

public abstract class JNICodec {
    public static String logTag = "JNICodec";
    private static int encoderType;
    private static long frameCount;
    /**
     * Maps an encoder id to true once its native init has returned 0; the entry is removed on
     * release or re-init, so a missing entry reads as not initialized.
     */
    private static final HashMap initializedEncoders;
    /**
     * Maps an encoder id to its expected input size, stored as a boxed Long, which is why the size
     * check casts to Long.
     */
    private static HashMap frameSizes = new HashMap<>();
    private static boolean libraryLoaded;

    static native int initEncoder(int encoderType, int width, int height, int s1, int s2, int outputWidth, int outputHeight, int frameRate, int bitRate, int sliceMode, int encoderId);

    private static native int encodeFrame(byte[] input, int inputSize, byte[] output, int encoderId);

    private static native int encodeYUVFrame(byte[] input, int inputSize, byte[] output, int encoderId);

    static native void releaseEncoder(int encoderId);

    public synchronized static int encodeYuvFrameChecked(byte[] inputBytes, int inputBytesSize, byte[] encodedFrame, int encoderId) {
        if (!JNICodec.isEncoderInitialized(encoderId)) {
            return -1;
        }
        // Example: a 640x480 encoder expects 640*480*3/2 = 460800 bytes, and any other size
        // returns -2 without calling native code.
        if ((long) inputBytesSize != (Long)frameSizes.get(encoderId)) {
            L.e(logTag, "encodeYUVFrame:" + inputBytesSize + " != " + frameSizes.get(encoderId));
            return -2;
        }
        int size = JNICodec.encodeYUVFrame(inputBytes, inputBytesSize, encodedFrame, encoderId);
        if (size > 0) {
            ++frameCount;
        }
        return size;
    }

    public synchronized static int initializeEncoder(int encoder
            , int width, int height, int s1, int s2, int frameRate, int bitRate, int sliceMode, int encoderId) {
        if (JNICodec.isEncoderInitialized(encoderId)) {
            // Re-initializing an id first frees its current native encoder before a new one takes
            // that id.
            JNICodec.releaseEncoder(encoderId);
            JNICodec.initializedEncoders.remove(encoderId);
        }
        // The frame counter is shared by all ids and counts only encodes that return a positive
        // size, so any init restarts it.
        frameCount = 0L;
        JNICodec.encoderType = encoder;
        if (frameRate <= 0) {
            frameRate = 25;
        }
        L.d(JNICodec.logTag, "init:" + width + "," + height + "," + s1 + "," + width + "," + height + ",slices=" + sliceMode + ",id=" + encoderId);
        // expected YUV420 frame size in bytes
        long oneFrameSize = width * height * 3 / 2;
        frameSizes.put(encoderId, oneFrameSize);
        // Output size is passed as the input width and height, so the encoder does not scale.
        int result = JNICodec.initEncoder(encoder, width, height, s1, s2, width, height, frameRate, bitRate, sliceMode, encoderId);
        if (result != 0) {
            L.e(JNICodec.logTag, "initEncoder error:" + result);
            return result;
        }
        JNICodec.initializedEncoders.put(encoderId, true);
        return result;
    }

    public static boolean isEncoderInitialized(int encoderId) {
        Boolean isInit = (Boolean) JNICodec.initializedEncoders.get(encoderId);
        return isInit != null ? isInit : false;
    }

    public synchronized static void release(int encoderId) {
        if (JNICodec.isEncoderInitialized(encoderId)) {
            JNICodec.releaseEncoder(encoderId);
            L.e(JNICodec.logTag, "release !" + encoderId);
        }
        initializedEncoders.remove(encoderId);
    }

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    static {
        initializedEncoders = new HashMap();
        try {
            System.loadLibrary("JNICodec");
            libraryLoaded = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            libraryLoaded = false;
        }

        L.e(logTag, "supportJNICodec:" + libraryLoaded);
    }
}
