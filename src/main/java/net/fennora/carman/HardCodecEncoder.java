/*
 * Wraps one MediaCodec video encoder for each display id, and getInstance keeps these in a static
 * map. initCodec stops any running encoder and finds a matching one, preferring the name in the
 * shared targetEncoderName. It picks a color format and has startCodec build the MediaFormat, then
 * retries once with the flexible YUV format if starting fails. The buffer methods forward to the
 * codec only while started is true. Callers wrap codec use in acquireCodec and unlockCodec, and
 * release waits on the TAG monitor until that use count reaches zero. throttleFrame sleeps just
 * long enough to keep frames at the configured rate.
 */
package net.fennora.carman;

import android.app.Application;
import android.graphics.Point;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.FrameRecord;
import net.fennora.carman.common.base.MirrorController;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.CodecTypeUtil;
import net.fennora.carman.utils.HardCodecUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class HardCodecEncoder {
    public static final String TAG = "HardCodec";
    /**
     * Maps a boxed display id to its encoder; it is read and written only inside the synchronized
     * getInstance, and this class never removes an entry.
     */
    private static final HashMap instances = new HashMap();
    private MediaCodec codec = null;
    /**
     * Stays 36 until startCodec or setFps replaces it.
     */
    private int fps = 36;
    private int colorFormat;
    /**
     * Holds initCodec's result: the code from colorFormatToIndex on success, or startCodec's -2 or
     * -3 on failure.
     */
    private int colorIndex;
    /**
     * Becomes true only after configure and start both succeed, and release sets it back to false;
     * every forwarding method checks it.
     */
    private boolean started = false;
    private final Point size = new Point();
    /**
     * Counts current acquireCodec holders; release blocks until it drops to zero.
     */
    private final AtomicInteger usingCount = new AtomicInteger(0);
    /**
     * Static, so every display's encoder shares it; it decides which encoder findDefaultEncoder
     * prefers and whether startCodec creates the codec by name.
     */
    private static String targetEncoderName = null;
    private int displayId;
    /**
     * Whole milliseconds per frame, e.g. 1000 / 36 = 27.
     */
    private long frameIntervalMillis;

    public HardCodecEncoder() {
    }

    /**
     * Returns 0 once started, -2 for a MIME type other than AVC or MPEG4, and -3 when creating,
     * configuring or starting throws. On -3 the partly built codec is released and cleared. For
     * AVC, caller params in outParams replace both the vendor defaults and the user profile.
     */
    private int startCodec(String myEncodeInfoName, String codecName,int fps, int colorFormat, int WIDTH, int HEIGHT, int  defBitRate, boolean useFixBitrate,Map outParams) {
        MediaFormat videoFormat;
        long start=System.currentTimeMillis();

        size.x = WIDTH;
        size.y = HEIGHT;
        this.fps = fps;
        // fps must be positive; 0 throws ArithmeticException here, before any codec is created.
        frameIntervalMillis = 1000 / this.fps;
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(codecName)) {
            videoFormat = MediaFormat.createVideoFormat(codecName, WIDTH , HEIGHT);
            if (outParams!=null){
                Iterator iterator = outParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Object value = entry.getValue();
                    String key = (String) entry.getKey();
                    // Entries with a null key or value are skipped, and values of types not
                    // handled below are ignored without a log.
                    if (key==null || value==null) {
                        continue;
                    }
                    // The frame rate is skipped here because it is always written from this.fps
                    // further down.
                    if (MediaFormat.KEY_FRAME_RATE.equals(key)){
                        continue;
                    }
                    if(value instanceof Integer) {
                        videoFormat.setInteger(key,(Integer)value);
                    } else if(value instanceof Long) {
                        videoFormat.setLong(key,(Long)value);
                    } else if(value instanceof Float) {
                        videoFormat.setFloat(key,(Float)value);
                    } else if(value instanceof ByteBuffer) {
                        videoFormat.setByteBuffer(key,(ByteBuffer)value);
                    } else if(value instanceof String) {
                        videoFormat.setString(key,(String)value);
                    }
                }
            }else {
                // Qualcomm AVC encoder: low latency and fixed QP range
                if (myEncodeInfoName.equalsIgnoreCase("OMX.qcom.video.encoder.avc")){
                    videoFormat.setLong("repeat-previous-frame-after", 100000);
                    videoFormat.setInteger("vendor.qti-ext-enc-low-latency.enable", 1);
                    videoFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-i-enable", 1);
                    videoFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-p-enable", 1);
                    videoFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-b-enable", 0);
                    videoFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-i", 18);
                    videoFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-p", 18);
                    videoFormat.setInteger("vendor.qti-ext-enc-qp-range.qp-i-min", 18);
                    videoFormat.setInteger("vendor.qti-ext-enc-qp-range.qp-i-max",22);
                    videoFormat.setInteger("vendor.qti-ext-enc-qp-range.qp-p-min", 18);
                    videoFormat.setInteger("vendor.qti-ext-enc-qp-range.qp-p-max",22);
                }
                // The saved user profile is used only on this path, i.e. when there are no caller
                // params.
                applyUserProfile(videoFormat);
            }

            // defBitRate fills in only when no bit rate was given; a caller value wins.
            if(!videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, defBitRate);
            }
            // Any one of the three conditions asks for CBR, but a bitrate mode already set by the
            // caller is left alone.
            if ( (ChannelUtil.isGWM05Channel() || useFixBitrate || CodecTypeUtil.useFixBitrate()) && !videoFormat.containsKey(MediaFormat.KEY_BITRATE_MODE)){
                videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            }
            // These three keys are always written last, so they override anything in outParams.
            videoFormat.setFloat(MediaFormat.KEY_FRAME_RATE, this.fps);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        } else if (MediaFormat.MIMETYPE_VIDEO_MPEG4.equalsIgnoreCase(codecName)) {
            // The MPEG4 format gets only a color format, with no bit rate or frame rate.
            videoFormat = MediaFormat.createVideoFormat(codecName, WIDTH, HEIGHT);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        } else {
            return -2;
        }
        try {
            L.d(TAG,"ro.hardware:"+Build.HARDWARE+", inputFormat:"+videoFormat+", targetEncoderName:"+targetEncoderName);
            // With a target name, the encoder that findEncoder chose for it is created by its name.
            // Otherwise the platform picks an encoder for the MIME type.
            if (targetEncoderName !=null) {
                // myEncodeInfoName is the name of the encoder findEncoder returned, which is the
                // first match for the type when no encoder has the target name.
                codec = MediaCodec.createByCodecName(myEncodeInfoName);
            } else {
                codec = MediaCodec.createEncoderByType(codecName);
            }
            codec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            started = true;
            return 0;
        } catch (Throwable tx) {
            ErrorSink.ignore(tx);
            L.e(TAG, tx, "Using color format " + colorFormat);
            if (codec != null) {
                try {
                    codec.release();
                } catch (Throwable ignored) {
                }
                codec = null;
            }
            return -3;
        }finally {
            // Runs on success and failure alike, so each attempt logs its cost and the started
            // flag.
            L.d(TAG,"init codec (" + WIDTH + "," + HEIGHT + ") ,colorFormat: " + colorFormat+ " cost:"+(System.currentTimeMillis()-start)+",inited:"+started+",id:"+displayId);
        }
    }

    /**
     * Linear scan that returns the wanted value if the array holds it, otherwise null.
     */
    private static Integer findColorFormat(int[] colorFormats, int flexible) {
        for (int colorFormat : colorFormats) {
            if (colorFormat == flexible) {
                return colorFormat;
            }
        }
        return null;
    }

    /**
     * Maps 19 to 3 and 21 to 4, and passes the flexible value through unchanged. Anything else,
     * including the -1 from pickColorFormat, becomes 0.
     */
    private static int colorFormatToIndex(int colorFormat) {
        switch (colorFormat) {
            case 19: // COLOR_FormatYUV420Planar
                return 3;
            case 21: // COLOR_FormatYUV420SemiPlanar
                return 4;
            case 2135033992: // COLOR_FormatYUV420Flexible
                return 2135033992;
            default:
                return 0;
        }
    }

    /**
     * Order of preference: flexible (only from API 28, and not for the named encoder), then
     * semi-planar, then planar, else -1. The encoder's video capabilities are logged first.
     */
    private int pickColorFormat(MediaCodecInfo codecInfo, String mime) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mime);
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        L.d(TAG, String.format("bitrateRange:%s, supportedWidths:%s, supportedHeights:%s, widthAlignment:%s, heightAlignment:%s, supportedFrameRates:%s",
                videoCapabilities.getBitrateRange(),
                videoCapabilities.getSupportedWidths(),
                videoCapabilities.getSupportedHeights(),
                videoCapabilities.getWidthAlignment(),
                videoCapabilities.getHeightAlignment(),
                videoCapabilities.getSupportedFrameRates()
        ));
        L.d(TAG, "colorFormats:" + Arrays.toString(capabilities.colorFormats));

        // 获取支持的色彩格式列表
        Integer flexible = findColorFormat(capabilities.colorFormats, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        Integer semiPlanar = findColorFormat(capabilities.colorFormats, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        Integer planar = findColorFormat(capabilities.colorFormats, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        L.d(TAG, "flexible:" + flexible + ", semiPlanar:" + semiPlanar + ", planar:" + planar + ", sdkInt:" + Build.VERSION.SDK_INT);
        // flexible format only from Android 9.0 on, and never for c2.mtk.avc.encoder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && flexible != null && !"c2.mtk.avc.encoder".equals(codecInfo.getName())) {
            return flexible;
        } else if (semiPlanar != null) {
            return semiPlanar;
        } else if (planar != null) {
            return planar;
        }
        return -1;
    }

    /**
     * With high quality on and an encoder found, this returns the encoder's largest supported
     * width and height and ignores the wanted size; otherwise it returns the wanted size
     * unchanged.
     */
    public static Point getEncodeSize(String mime, int wantedWidth, int wantedHeight) {
        boolean isQualityHigh = SpUtil.isProjectQualityHigh();
        L.d(TAG, "qualityHigh = " + isQualityHigh);
        if(isQualityHigh) {
            MediaCodecInfo codecInfo = HardCodecEncoder.findDefaultEncoder(mime);
            if (codecInfo != null) {
                // 获取编码器的视频能力
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mime);
                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                Range<Integer> supportedWidth = videoCapabilities.getSupportedWidths();
                Range<Integer> supportedHeight = videoCapabilities.getSupportedHeights();
                int maxWidth = supportedWidth.getUpper();
                int maxHeight = supportedHeight.getUpper();
                return new Point(maxWidth, maxHeight);
            }
        }
        return new Point(wantedWidth, wantedHeight);
    }

    /**
     * Synchronized on the class, so concurrent callers for one display id get the same instance.
     */
    public static synchronized HardCodecEncoder getInstance(int displayId) {
        HardCodecEncoder codecEncoder = (HardCodecEncoder) instances.get(displayId);
        if (codecEncoder == null) {
            codecEncoder = new HardCodecEncoder();
            codecEncoder.displayId = displayId;
            instances.put(displayId, codecEncoder);
            L.d(TAG, "new instance with displayId:" + displayId);
        }
        return codecEncoder;
    }

    public static MediaCodecInfo findDefaultEncoder(String myEncodeInfoName){
        return findEncoder(myEncodeInfoName, targetEncoderName);
    }

    /**
     * Despite its name, the first parameter is a MIME type, matched exactly against each encoder's
     * supported types. A non-empty encoderName selects the encoder with that name. If none has it,
     * the first match in list order is used, and null comes back when no encoder supports the
     * type.
     */
    public static MediaCodecInfo findEncoder(String myEncodeInfoName,String encoderName){
        MediaCodecInfo myEncodeInfo = null;
        MediaCodecInfo[] codecInfo = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        List<MediaCodecInfo> mediaCodecInfoList = new ArrayList<>();
        for (MediaCodecInfo info : codecInfo) {
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (type.equals(myEncodeInfoName)) {
                    mediaCodecInfoList.add(info);
                }
            }
        }
        if (encoderName!=null && encoderName.length()>0){
            for (MediaCodecInfo info:mediaCodecInfoList) {
                if (info.getName().equals(encoderName)){
                    myEncodeInfo=info;
                    break;
                }
            }
        }
        if (myEncodeInfo == null) {
            if (mediaCodecInfoList.size()>0){
                myEncodeInfo = mediaCodecInfoList.get(0);
            }
        }
        L.d(TAG, myEncodeInfoName + " found Encoder:" + (myEncodeInfo == null ? "null" : myEncodeInfo.getName()));
        return myEncodeInfo;
    }


    /**
     * Runs only when the userCodec flag is set and both strings are non-empty. A value that fails
     * to parse falls back to 1 with the error logged, e.g. profile "8" with level "x" gives
     * profile 8 and level 1.
     */
    private void applyUserProfile(MediaFormat videoFormat) {
        Application application = AppContext.getApplication();
        boolean userHardCodec = SpUtil.getBoolean(application, "userCodec", false);
        String profile = SpUtil.getString(application, "codecProfile", "");
        String profileLevel = SpUtil.getString(application, "codecProfileLevel", "");
        if (userHardCodec && !TextUtils.isEmpty(profile) && !TextUtils.isEmpty(profileLevel)) {
            int defProfile = 1;
            int defProfileLevel = 1;
            try {
                defProfile = Integer.parseInt(profile);
            } catch (NumberFormatException e) {
                L.e(TAG, e);
            }
            try {
                defProfileLevel = Integer.parseInt(profileLevel);
            } catch (NumberFormatException e) {
                L.e(TAG, e);
            }
            videoFormat.setInteger(MediaFormat.KEY_PROFILE, defProfile);
            videoFormat.setInteger(MediaFormat.KEY_LEVEL, defProfileLevel);
            L.d(TAG, "user hardCodec: profile = " + defProfile + ", profileLevel = " + defProfileLevel);
        }
    }

    // debug
    private static void logEncoders(String encoder) {
        // Only logs the name of each encoder supporting the type; no state changes.
        MediaCodecInfo[] codecInfo = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : codecInfo) {
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (type.equals(encoder)) {
                    L.d(TAG, "codecName:" + encoder + ", info:" + info.getName());
                }
            }
        }
    }

    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        // Before start or after release the call is silently dropped.
        if (started && codec != null) {
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }
    }

    public synchronized void release() {
        // Cleared first, so the forwarding methods stop at once and acquireCodec, blocked by this
        // method's lock, returns false afterwards.
        started = false;
        if (codec != null) {
            // Polls in 100 ms waits; unlockCodec and forceUnlockCodec wake it early with
            // notifyAll. An interrupt is printed and the loop keeps waiting.
            while (usingCount.get() > 0) {
                try {
                    L.e(TAG, "wait mUsingCount "+usingCount.get());
                    synchronized (TAG) {
                        // Checking again under the lock skips the wait when the last holder
                        // unlocked between the loop test and here.
                        if (usingCount.get() > 0) {
                            TAG.wait(100);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            L.d(TAG, "start codec release ");
            try {
                codec.release();
                L.d(TAG, "codec release ,id:"+displayId);
            } catch (Throwable throwable) {
            }
            codec = null;
        }
        // The size is zeroed even when no codec existed.
        size.y = 0;
        size.x = 0;
    }

    public void releaseOutputBuffer(int result, boolean render) {
        if (started && codec != null) {
            codec.releaseOutputBuffer(result, render);
        }
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * When useCurrent is false and no codec is running, this probes the default AVC encoder and
     * returns its mapped index without storing it. For example, an encoder offering only format 21
     * gives 4. Otherwise it returns the stored index, which is 0 before any init.
     */
    public int resolveColorIndex(boolean useCurrent) {
        if (!useCurrent && !started) {
            //检测编码格式
            MediaCodecInfo codecInfo = HardCodecEncoder.findDefaultEncoder(MediaFormat.MIMETYPE_VIDEO_AVC);
            int index = 0, colorFormat = 0;
            if (codecInfo != null) {
                colorFormat = pickColorFormat(codecInfo, MediaFormat.MIMETYPE_VIDEO_AVC);
                index = colorFormatToIndex(colorFormat); //支持的格式
            }
            L.d(TAG, "tryGetColorIndex() colorFormat:" + colorFormat + ", colorIndex:" + index);
            return index;
        } else {
            return colorIndex;
        }
    }

    public void unlockCodec() {
        int current;
        // The compare-and-set loop never lets the count go below zero, so extra unlocks are
        // ignored and return before notifying.
        do {
            current = usingCount.get();
            if (current <= 0) {
                return;
            }
        } while (!usingCount.compareAndSet(current, current - 1));
        synchronized (TAG) {
            TAG.notifyAll();
        }
    }

    /**
     * Drops every outstanding hold at once, whoever took it; waiters are woken only if the count
     * was positive.
     */
    public void forceUnlockCodec() {
        int lastCount = usingCount.get();
        if (lastCount > 0) {
            usingCount.set(0);
            L.e(TAG, "unlockCodecIfLock() count:"+lastCount);
            synchronized (TAG) {
                TAG.notifyAll();
            }
        }
    }

    /**
     * readBackCost is the time since record.timestamp. Only when it lies strictly between 0 and
     * the frame interval does the thread sleep for the rest, e.g. interval 27 and cost 10 sleeps
     * 17 ms. Outside that range the record is left untouched, and an interrupt just shortens the
     * sleep.
     */
    public void throttleFrame(FrameRecord record) {
        long start = System.currentTimeMillis();
        long readBackCost = start - record.timestamp;
        if (readBackCost > 0 && readBackCost < frameIntervalMillis) {
            long sleepTime = frameIntervalMillis - readBackCost;
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                }
            }
            record.sleepTime = sleepTime;
            record.frameCost = System.currentTimeMillis() - start;
        }
    }

    public int dequeueInputBuffer(int timeoutUs) {
        // -1 equals MediaCodec.INFO_TRY_AGAIN_LATER, so a stopped encoder looks to callers like a
        // timeout.
        return  (started && codec != null) ? codec.dequeueInputBuffer(timeoutUs) : -1;
    }

    public int dequeueOutputBuffer(MediaCodec.BufferInfo  outInfo, int timeoutUs) {
        return  (started && codec != null) ? codec.dequeueOutputBuffer(outInfo, timeoutUs) : -1;
    }

    public Point getSize() {
        // Returns the internal Point itself, so callers see later updates, including the 0x0 set
        // by release.
        return size;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public HardCodecEncoder getReady() {
        return started ? this : null;
    }

    public int getFps() {
        return fps;
    }

    public ByteBuffer getInputBuffer(int index) {
        return (started && codec != null) ? codec.getInputBuffer(index) : null;
    }
    public Image getInputImage(int index){
        return (started && codec != null) ? codec.getInputImage(index) : null;
    }
    public ByteBuffer getOutputBuffer(int index){
        return (started && codec != null) ? codec.getOutputBuffer(index) : null;
    }
    public MediaFormat getOutputFormat() {
        return (started && codec != null) ? codec.getOutputFormat() : null;
    }

    /**
     * Returns the new color index, or -2 or -3 on failure. If no encoder supports codecName,
     * colorIndex keeps its previous value and is returned unchanged.
     */
    public synchronized int initCodec(String codecName, int width, int height, int defBitRate, int fps, boolean useFixBitrate,MirrorController mirrorController) {
        if (started) {
            release();
        }
        logEncoders(codecName); // debug
        // Must come before findDefaultEncoder, because it sets the static name that call prefers.
        updateTargetEncoder(mirrorController);
        L.d(TAG, "initCodec(" + codecName + ") " + width + "x" + height + "@" + fps + "fps@" + defBitRate + "kbps" + "useFixBitrate:"+useFixBitrate+" targetEncoderName:"+targetEncoderName);

        Map outParams=null;
        MediaCodecInfo codecInfo = HardCodecEncoder.findDefaultEncoder(codecName);
        if (codecInfo != null) {
            // Codec params are looked up only when a controller is given: first its own params,
            // then the ones stored in HardCodecUtil. An Integer under "level" in the controller's
            // params is also passed to HardCodecUtil.setOutLevel.
            if (mirrorController != null) {
                outParams = mirrorController.getCodecParams(codecInfo);
                if (outParams != null) {
                    L.d(TAG, "outParams from outer: " + outParams);
                    Object level = outParams.get("level");
                    if (level instanceof Integer){
                        HardCodecUtil.setOutLevel(((Integer)level).intValue());
                    }
                } else if (HardCodecUtil.getCodecParams() != null) {
                    outParams = HardCodecUtil.getCodecParams();
                    L.d(TAG, "outParams from HardCodecUtil: " + outParams);
                }
            }
            this.colorFormat = pickColorFormat(codecInfo, codecName);
            int ret = startCodec(codecInfo.getName(), codecName,fps, this.colorFormat, width, height, defBitRate, useFixBitrate,outParams);
            // One retry with the flexible format, e.g. when pickColorFormat returned -1 and
            // configure rejected it.
            if (ret !=0) {
                // retry with COLOR_FormatYUV420Flexible
                this.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
                ret = startCodec(codecInfo.getName(), codecName,fps, this.colorFormat, width, height, defBitRate, useFixBitrate,outParams);
            }
            if (ret == 0) {
                colorIndex = colorFormatToIndex(this.colorFormat);
            } else {
                colorIndex = ret;
            }
        }
        return colorIndex;
    }

    /**
     * A null controller clears the shared name, so later lookups for every display fall back to
     * the first encoder for the type.
     */
    public void updateTargetEncoder(MirrorController mirrorController) {
        if (mirrorController != null) {
            targetEncoderName=mirrorController.getCurrentTitle();
        } else {
            targetEncoderName = null;
         }
    }

    /**
     * Changes only the throttle interval and getFps; a running codec keeps the rate it was
     * configured with. An fps of 0 throws ArithmeticException.
     */
    public void setFps(int fps) {
        this.fps=fps;
        frameIntervalMillis = 1000 / fps;
        L.d(TAG, "intFps:" + fps + ", FRAME_INTERVAL_MILLIS_TIME:" + frameIntervalMillis);
    }

    public boolean isReleased() {
        return !started;
    }

    public boolean isFlexibleColorFormat() {
        // After a failed first attempt in initCodec this is true even if the retry also failed.
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    }

    /**
     * The count is raised inside the lock that release also holds, so release cannot slip in
     * between the check and the increment. Each true return needs a matching unlockCodec, or
     * release waits until forceUnlockCodec is called.
     */
    public boolean acquireCodec(String caller) {
        if (started) {
            synchronized (this) {
                if (started) {
                    usingCount.incrementAndGet();
                    return true;
                }
            }
        }
        L.e(TAG,"codec was released");
        return false;
    }
}
