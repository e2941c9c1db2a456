package app.carlink;

import app.util2.Base64Codec;

/**
 * One frame of the HUD protocol: '$' (0x24), the command, the length byte (frame length less
 * one), the payload, the checksum and '\n' (0x0A). The checksum starts from '$' and XORs the
 * command, the length byte and the payload, as app.packet.Packet writes it and BleReader checks it.
 */
class HudPacket {
    /**
     * When set, payloads are encoded with Base64Codec, which BleReader decodes on the way back.
     */
    static boolean secure = false;

    private final byte command;
    private final byte[] data;
    private byte[] bytes;

    private HudPacket(byte command, byte[] data) {
        this.command = command;
        this.data = data == null ? new byte[0] : data;
    }

    static HudPacket create(byte command, byte[] data) {
        return new HudPacket(command, data);
    }

    static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    static byte checksum(byte head, byte command, int length, byte[] data) {
        byte sum = (byte) (head ^ command ^ (byte) length);
        for (byte b : data) {
            sum ^= b;
        }
        return sum;
    }

    /**
     * Lays out the frame; the encoding follows secure as it is at this call.
     */
    void build() {
        byte[] payload = secure ? Base64Codec.encode(data) : data;
        int length = payload.length + 4;
        bytes = new byte[payload.length + 5];
        bytes[0] = 0x24;
        bytes[1] = command;
        bytes[2] = (byte) length;
        System.arraycopy(payload, 0, bytes, 3, payload.length);
        bytes[bytes.length - 2] = checksum((byte) 0x24, command, length, payload);
        bytes[bytes.length - 1] = 0x0A;
    }

    byte[] getBytes() {
        if (bytes == null) {
            build();
        }
        return bytes;
    }

    byte[] toBytes() {
        return getBytes();
    }
}
