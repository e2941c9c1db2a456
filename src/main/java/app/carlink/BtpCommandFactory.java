package app.carlink;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The HUD commands of the network-building and time part of the protocol. Command 80 answers and
 * requests the build of a network, 1 carries the time (as the HUD asks for it with 1) and 49 the
 * VAN support mode (as the HUD asks for it with 49).
 */
abstract class BtpCommandFactory {

    static HudPacket createFlagAck() {
        return HudPacket.create((byte) 80, new byte[0]);
    }

    static HudPacket createBuildNetRequest(byte[] apInfo) {
        return HudPacket.create((byte) 80, apInfo);
    }

    /**
     * Local wall-clock milliseconds as a little-endian long.
     */
    static HudPacket createTime(long millis) {
        return HudPacket.create((byte) 1, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(millis).array());
    }

    static HudPacket createRawData(byte[] data) {
        return HudPacket.create((byte) 49, data);
    }
}
