/*
 * Splits a byte array into packets of at most packetSize data bytes, each prefixed with a one-byte
 * header built by createHeader and logged by logPacket. The header holds a sequence number in bits
 * 0 to 6 that wraps from 127 back to 0, and bit 7 marks the final packet.
 */
package app.util2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class ProtocolGenerator {

    private static final String TAG = "ProtocolGenerator";

    /**
     * 创建1字节协议头
     *
     * @param seq 序列号 bit[6:0]
     * @param tail 最后分包 bit[7]
     * @return 1字节协议头
     */
    private static byte createHeader(int seq, boolean tail) {
        // 0x7F = 01111111
        int seq2 = seq & 0x7F; // [-ooooooo]/127
        Log.d(TAG, "" + seq2 + ", tail=" + tail);
        byte header = (byte) seq2; // [-ooooooo]
        Log.d(TAG, "" + seq2 + ", tail=" + tail);
        // Setting bit 7 makes the byte negative as a Java byte; the compound assignment narrows
        // back without an explicit cast.
        if (tail) {
            header |= 0x80; // bit7 置1
        }
        String hexHeader = String.format("", header);
        Log.d(TAG, "创建头部完成: 0x" + hexHeader);
        return header;
    }

    /**
     * 将byte数组按照指定包大小分割并添加协议头
     * @param data 原始数据
     * @param packetSize 每个包的最大数据大小（不包括协议头）
     * @return 包含分割后数据包的列表 （每个包的首字节为协议头）
     */
    public static List splitData(byte[] data, int packetSize) {
        // Returns a raw List of byte[]; null or empty data, or a non-positive packetSize, give an
        // empty list.
        List result = new ArrayList();

        // 参数验证
        if (data == null || data.length == 0) {
            Log.d(TAG, "");
            return result;
        }

        if (packetSize <= 0) {
            Log.d(TAG, "数据包大小必须大于0");
            return result;
        }

        int dataLength = data.length;
        Log.d(TAG, "开始分割数据，总大小: " + dataLength + "");
        Log.d(TAG, "每个包最大数据大小: " + packetSize + "");

        int seq = 0;
        int offset = 0;

        while (offset < dataLength) {
            // 计算当前包的数据大小
            int remainingData = dataLength - offset;
            // A packet is the tail once the remaining data fits, so 10 bytes with packetSize 4
            // give data sizes 4, 4, 2 and headers 0x00, 0x01, 0x82.
            int currentDataSize = Math.min(remainingData, packetSize);

            // 判断是否为最后一个包
            boolean isTail = (remainingData <= packetSize);

            // 创建当前包的数据数组（1字节头部 + 实际数据）
            byte[] packetData = new byte[currentDataSize + 1];

            // 创建协议头
            byte header = createHeader(seq, isTail);

            // 添加协议头到包数据中（包数据 = 1字节头部 + 实际数据）
            packetData[0] = header;

            // 复制对应的数据到包数据中（跳过第一个字节，因为它用于存放头部） 从索引1开始复制，为协议头留出第一个字节
            System.arraycopy(data, offset, packetData, 1, currentDataSize);
            // 将包数据添加到结果列表
            result.add(packetData);

            // 输出包信息
            logPacket(seq, isTail, currentDataSize, header);

            // 更新偏移量
            offset += currentDataSize;
            // 更新序列号
            seq++;
            // 序列号范围是0-127，循环使用
            if (seq > 0x7F) {
                // More than 128 packets reuse sequence numbers, so packet 0 and packet 128 carry
                // the same sequence bits.
                seq = 0;
                Log.d(TAG, "序列号重置为0");
            }
        }

        Log.d(TAG, "数据分割完成，共生成 " + result.size() + "");
        return result;
    }

    /**
     * 输出包信息到日志
     */
    private static void logPacket(int seq, boolean tail, int dataSize, byte header) {
        // Masks the header to 0..255 so a tail header logs as 0x82 rather than a negative value.
        int headerValue = header & 0xFF;
        String binaryHeader = String.format("", Integer.toBinaryString(headerValue)).replace(' ', '0');
        Log.d(TAG, String.format("包 %d: tail=%d, seq=%d, 数据大小=%d, 头部=0x%02X(%s), 总大小=%d字节",
                seq, tail ? 1 : 0, seq, dataSize, headerValue, binaryHeader, dataSize + 1));
    }
}
