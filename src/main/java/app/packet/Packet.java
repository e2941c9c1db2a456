/*
 * Frames command packets and passes them to the BLE dispatcher. A subclass calls writeCommand
 * first, which allocates the buffer and writes the '$' marker, the command and a length
 * placeholder. writeInt and writeLong then append the payload in the byte order set by the shared
 * static bigEndian flag. finish fills in the length, appends an XOR checksum and a newline, and
 * sends.
 */
package app.packet;

import ble.BleDispatcher;
import net.fennora.carman.utils.L;

/**
 * 基本协议包
 */
public abstract class Packet {
    private static final String TAG = "Packet";
    /** 协议包缓存 */
    private byte[] buffer;
    /** 协议包长度 */
    private int length;
    /** 大小端，高低位 */
    private static boolean bigEndian = true;

    /**
     * 重置协议包
     */
    private void reset() {
        // 255 bytes holds the 250-byte cap the writers enforce, plus the checksum and newline.
        buffer = new byte[255];
        length = 0;
    }

    /**
     * 设置大小端
     * @param isBigEndian 是否大端（高位在前，true）；否则小端（低位在前，false）
     */
    public static void setBigEndian(boolean isBigEndian) {
        // Static, so it sets the byte order for every packet written afterwards.
        bigEndian = isBigEndian;
    }

    /**
     * 写入命令
     * @param command 命令
     */
    void writeCommand(byte command) {
        this.reset();
        buffer[length++] = '$';
        buffer[length++] = command;
        // Length placeholder, filled in by finishPacket once the payload size is known.
        buffer[length++] = 0;
    }

    /**
     * 写入一个长整数
     * @param value 一个长整数
     */
    void writeLong(long value) {
        if ((length + 8) > 250) {
            throw new IllegalArgumentException(String.format("%s::packLong(%d): 包大小超出限制", TAG, value));
        }
        if (bigEndian) {
            // 大端（高位在前）
            buffer[length++] = (byte) (value >> 56);
            buffer[length++] = (byte) (value >> 48 & 0xFF);
            buffer[length++] = (byte) (value >> 40 & 0xFF);
            buffer[length++] = (byte) (value >> 32 & 0xFF);
            buffer[length++] = (byte) (value >> 24 & 0xFF);
            buffer[length++] = (byte) (value >> 16 & 0xFF);
            buffer[length++] = (byte) (value >> 8 & 0xFF);
            buffer[length++] = (byte) (value & 0xFF);
        } else {
            // 小端（低位在前）
            buffer[length++] = (byte) (value & 0xFF);
            buffer[length++] = (byte) (value >> 8 & 0xFF);
            buffer[length++] = (byte) (value >> 16 & 0xFF);
            buffer[length++] = (byte) (value >> 24 & 0xFF);
            buffer[length++] = (byte) (value >> 32 & 0xFF);
            buffer[length++] = (byte) (value >> 40 & 0xFF);
            buffer[length++] = (byte) (value >> 48 & 0xFF);
            buffer[length++] = (byte) (value >> 56);
        }
    }

    /**
     * 写入一个整数
     * @param value 一个整数
     */
    void writeInt(int value) {
        if ((length + 4) > 250) {
            throw new IllegalArgumentException(String.format("%s::packInt(%d): 包大小超出限制", TAG, value));
        }
        if (bigEndian) {
            // 大端（高位在前）
            buffer[length++] = (byte) (value >> 24);
            buffer[length++] = (byte) (value >> 16 & 0xFF);
            buffer[length++] = (byte) (value >> 8 & 0xFF);
            buffer[length++] = (byte) (value & 0xFF);
        } else {
            // 小端（低位在前）
            buffer[length++] = (byte) (value & 0xFF);
            buffer[length++] = (byte) (value >> 8 & 0xFF);
            buffer[length++] = (byte) (value >> 16 & 0xFF);
            buffer[length++] = (byte) (value >> 24);
        }
    }

    /**
     * 结束并发送
     */
    protected void finish() {
        finishPacket(false);
    }

    /**
     * 结束
     * @param noSend 是否不发送
     */
    protected void finishPacket(boolean noSend) {
        // Counts bytes through the checksum: an IntPacket has 7 bytes here, stores 8, and sends 9
        // with the newline. It is set before the loop so the checksum covers it.
        buffer[2] = (byte) (length + 1);
        // Seeding with '$' equals XORing buffer[0], so the checksum spans every byte from the
        // marker through the payload.
        byte checkSum = '$';
        for (int i = 1; i < length; ++i) {
            checkSum ^= buffer[i];
        }
        buffer[length++] = checkSum;
        buffer[length++] = '\n';
        if (!noSend) {
            send();
        }
    }

    /**
     * 发送
     */
    public synchronized void send() {
        if (BleDispatcher.getInstance().isHudConnected()) {
            L.v(TAG, "sendPacket: " + toString());
        }
        // Copies only the used bytes, leaving out the unused tail of the buffer.
        byte[] buff = new byte[length];
        System.arraycopy(buffer, 0, buff, 0, length);
        BleDispatcher.getInstance().sendHudInfo(buff);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Shows length and command as two-digit hex, then each sent byte.
        builder.append(String.format("size=%02X, command=%02X, packet=", length, buffer[1]));
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(String.format("%02X", buffer[i]));
        }
        return builder.toString();
    }
}
