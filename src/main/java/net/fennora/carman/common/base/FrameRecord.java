/*
 * A mutable record of one audio or video frame's timings and queue metrics, filled field by field
 * by its users. toString renders it as a log line and toCsvString as a CSV row. Both renderers
 * write into static StringBuilders shared by every instance, and reset clears those builders too.
 * The state field picks the log layout: 3 prints the video fields and any other value prints the
 * audio fields.
 */
package net.fennora.carman.common.base;

import android.media.MediaFormat;

import java.util.Locale;

import net.fennora.carman.utils.ByteUtils;

/**
 * 编码器回调帧数据监控度量。
 *
 */
public class FrameRecord {

    // index
    public int fIdx = 0;
    // type
    public int type;

    // tag
    public String tag;
    /**
     * -1 means no state has been set; toString prints -1, like any value other than 3, with the
     * audio layout.
     */
    public int state = -1;

    // 抓到的帧数据
    public byte[] data;
    // 编码参数
    public byte[] extra;
    // 帧数据耗时
    public long receiveCost;
    // 编码器队列索引
    public int dequeueIndex;
    // 素材出队列耗时
    public long dequeueCost;
    // 编码耗时
    public long encodeCost;
    // 媒体编码格式
    public MediaFormat mediaFormat;
    // 媒体编码格式字符串
    public String spsPps;
    // 视频帧类型
    public int frameType;
    // 数据发送时间
    public long writeTime;
    // 数据写入耗时
    public long writeCost;
    // 出入队列索引
    public long queueIndex;
    // 出入队列耗时
    public long queueCost;
    // 帧数据发送等待耗时
    public long waitCost;
    // cache
    public long cacheCount;
    // 休眠时间
    public long sleepTime;
    // 帧耗时，含等待时间、休眠时间
    public long frameCost;
    // 帧总耗时
    public long totalCost;
    // 帧间隔时间戳
    public long timestamp = 0;

    /**
     * Printed by toString only when greater than 0.
     */
    public int fps;

    /**
     * Neither renderer reads this flag; reset sets it back to true.
     */
    public boolean isValid = true;

    /**
     * Because this is static, every FrameRecord writes into the same buffer. Each renderer empties
     * it before appending and returns a new String, so a result already returned is not changed by
     * later calls.
     */
    private static final StringBuilder sharedBuilder = new StringBuilder();
    private static final StringBuilder sharedCsvBuilder = new StringBuilder();

    /**
     * Returns the record to its initial values so it can be reused. timestamp and frameType are
     * not touched and carry over from the previous use. The two index fields go to -1, whereas a
     * new record starts them at 0.
     */
    public void reset() {
        sharedBuilder.setLength(0);
        sharedCsvBuilder.setLength(0);
        fIdx = 0;
        type = 0;
        tag  = null;
        state = -1;
        data = null;
        extra = null;
        receiveCost = 0;
        dequeueIndex = -1;
        dequeueCost = 0;
        encodeCost = 0;
        mediaFormat = null;
        spsPps = null;
        writeTime = 0;
        writeCost = 0;
        queueIndex = -1;
        queueCost = 0;
        waitCost = 0;
        cacheCount = 0;
        sleepTime = 0;
        frameCost = 0;
        totalCost = 0;
        isValid = true;
        fps = 0;
    }

    /**
     * Eight columns in fixed order (timestamp, fIdx, writeTime, receiveCost, encodeCost, waitCost,
     * frameCost, totalCost), each followed by a comma, including the last. For example:
     * 100,5,200,3,4,0,7,9,
     */
    public String toCsvString() {
        sharedCsvBuilder.setLength(0);
        sharedCsvBuilder.append(timestamp).append(",");
        sharedCsvBuilder.append(fIdx).append(",");
        sharedCsvBuilder.append(writeTime).append(",");
        sharedCsvBuilder.append(receiveCost).append(",");
        sharedCsvBuilder.append(encodeCost).append(",");
        sharedCsvBuilder.append(waitCost).append(",");
        sharedCsvBuilder.append(frameCost).append(",");
        sharedCsvBuilder.append(totalCost).append(",");
        return sharedCsvBuilder.toString();
    }

    @Override
    public String toString() {
        sharedBuilder.setLength(0);
        sharedBuilder.append("rec ");
        // A null or empty tag leaves only the separating spaces.
        if (tag != null && tag.length() > 0) {
            sharedBuilder.append(tag);
        }
        sharedBuilder.append(" ");
        sharedBuilder.append(timestamp);
        sharedBuilder.append(" ");
        // Every byte of data is joined into the line, so large frames produce long log lines.
        if (data != null && data.length > 0) {
            sharedBuilder.append("[");
            sharedBuilder.append(ByteUtils.join(",", data));
            sharedBuilder.append("]");
        }
        // Only the first three bytes of extra are shown, and nothing at all when it has fewer than
        // three.
        if (extra != null && extra.length >= 3) {
            sharedBuilder.append(" [");
            sharedBuilder.append(extra[0]);
            sharedBuilder.append(",");
            sharedBuilder.append(extra[1]);
            sharedBuilder.append(",");
            sharedBuilder.append(extra[2]);
            sharedBuilder.append("]");
        }
        // 抓取
        sharedBuilder.append(" receiveCost:");
        // %4d pads to at least four characters, so 7 becomes three spaces then 7; longer values
        // print in full and are not cut.
        sharedBuilder.append(String.format(Locale.getDefault(), "%4d", receiveCost));
        // State 3 selects the video layout with dequeue, codec and queue details; any other state
        // prints encodeCost and the write timings instead.
        if (state == 3) {
            // video
            sharedBuilder.append(" dqIdx:");
            sharedBuilder.append(dequeueIndex);
            sharedBuilder.append(" dequeueCost:");
            sharedBuilder.append(String.format(Locale.getDefault(), "%4d", dequeueCost));
            if (mediaFormat != null) {
                sharedBuilder.append(" mediaFormat:");
                sharedBuilder.append(mediaFormat);
            }
            if (spsPps != null && spsPps.length() > 0) {
                sharedBuilder.append(" spspps:");
                sharedBuilder.append(spsPps);
            }
            sharedBuilder.append(" frameType:");
            sharedBuilder.append(frameType);
            sharedBuilder.append(" write:");
            // %8d pads writeTime to at least eight characters.
            sharedBuilder.append(String.format(Locale.getDefault(), "%8d", writeTime));
            sharedBuilder.append(" writeCost:");
            sharedBuilder.append(String.format(Locale.getDefault(), "%4d", writeCost));
            sharedBuilder.append(" qIdx:");
            sharedBuilder.append(queueIndex);
            sharedBuilder.append(" cache:");
            sharedBuilder.append(cacheCount);
            sharedBuilder.append(" queueCost:");
            sharedBuilder.append(String.format(Locale.getDefault(), "%4d", queueCost));
        } else {
            // audio
            sharedBuilder.append(" encodeCost:");
            sharedBuilder.append(String.format(Locale.getDefault(), "%4d", encodeCost));
            sharedBuilder.append(" write:");
            sharedBuilder.append(String.format(Locale.getDefault(), "%8d", writeTime));
            sharedBuilder.append(" writeCost:");
            sharedBuilder.append(String.format(Locale.getDefault(), "%4d", writeCost));
        }
        sharedBuilder.append(" waitCost:");
        sharedBuilder.append(String.format(Locale.getDefault(), "%4d", waitCost));
        // 上一帧睡眠耗时
        sharedBuilder.append(" sleepTime:");
        sharedBuilder.append(String.format(Locale.getDefault(), "%4d", sleepTime));
        // 上一帧耗时已经与当前时间间隔
        sharedBuilder.append(" frameCost:");
        sharedBuilder.append(String.format(Locale.getDefault(), "%4d", frameCost));
        // 帧总耗时
        sharedBuilder.append(" totalCost:");
        sharedBuilder.append(String.format(Locale.getDefault(), "%4d", totalCost));
        sharedBuilder.append(" fIdx:");
        sharedBuilder.append(String.format(Locale.getDefault(), "%8d", fIdx));
        if (fps  > 0) {
            sharedBuilder.append(" fps:");
            sharedBuilder.append(fps);
        }
        return sharedBuilder.toString();
    }
}
