/*
 * Builds and immediately sends a header-only packet with command 80.
 */
package app.packet;

public class EmptyPacket extends Packet {

    public EmptyPacket() {
        this.writeCommand((byte) 80);
        this.finish();
    }

}
