/*
 * Builds and immediately sends a packet carrying one int under command 7.
 */
package app.packet;

public class IntPacket extends Packet {

    public IntPacket(int value) {
        this.writeCommand((byte) 7);
        this.writeInt(value);
        this.finish();
    }

}
