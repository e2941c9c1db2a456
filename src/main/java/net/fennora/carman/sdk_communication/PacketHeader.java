/*
 * Reads and writes fields in the first 16 bytes of a caller's array as little-endian ints: cmd at
 * offset 0, crc at 8 and flags at 12.
 */
package net.fennora.carman.sdk_communication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketHeader {
    private ByteBuffer buffer;

    public PacketHeader(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data is null！");
        }
        if (data.length < 16) {
            throw new IndexOutOfBoundsException("data size is not enough！" + data.length);
        }
        // The buffer wraps the caller's array rather than copying it, so setCmd and setCrc change
        // that array directly.
        buffer = ByteBuffer.wrap(data, 0, 16).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int getCmd() {
        return buffer.getInt(0);
    }

    public int getFlags() {
        return buffer.getInt(12);
    }

    public int getCrc() {
        return buffer.getInt(8);
    }

    public void setCmd(int cmd) {
        buffer.putInt(0, cmd);
    }

    public void setCrc(int crc) {
        buffer.putInt(8, crc);
    }
}
