/*
 * Builds and immediately sends a packet carrying one long under command 1.
 */
package app.packet;

public class LongPacket extends Packet {

    public LongPacket(long value) {
        this.writeCommand((byte) 1);
        this.writeLong(value);
        this.finish();
    }
}
