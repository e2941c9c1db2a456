/*
 * Talks to the mirror server's control port 10921 with raw packets. Each packet has an 8-byte
 * little-endian header (a 16-bit command, a 16-bit body length and four zero bytes) followed by
 * the body. send builds such a packet, and receive reads one, checks its command and returns the
 * body as a little-endian buffer. Command 48 with an empty body must be answered by 49, whose
 * first int is 5002. A capture request with a head-unit id must then get 0x7F03 carrying the text
 * VerifyFail.
 */
package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The mirror server that the app's start opens (MainApp -> CarCommandListener.start ->
 * MediaProjectService.startListener): the car's control link is answered, and a capture request
 * whose head-unit id does not check out is refused before any capture starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorServerTest {

    private static void send(OutputStream out, int cmd, byte[] body) throws Exception {
        ByteBuffer packet = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        out.write(packet.putShort((short) cmd).putShort((short) body.length).putInt(0).put(body).array());
    }

    private static ByteBuffer receive(DataInputStream in, int expectedCmd) throws Exception {
        byte[] header = new byte[8];
        in.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        // Masking with 0xFFFF reads the command as unsigned, so a command above 32767 still
        // compares equal to its int value.
        assertEquals(expectedCmd, h.getShort(0) & 0xFFFF);
        byte[] body = new byte[h.getShort(2)];
        in.readFully(body);
        return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void theControlLinkAnswersAndACarWhoseIdFailsIsRefused() throws Exception {
        try (Socket car = new Socket("127.0.0.1", 10921)) {
            car.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(car.getInputStream());
            send(car.getOutputStream(), 48, new byte[0]);
            assertEquals(5002, receive(in, 49).getInt(0));

            byte[] huid = "c2VhbGVkLWh1aWQ=".getBytes(StandardCharsets.UTF_8);
            // The 22 fixed bytes are two shorts, four single bytes, an int, four single bytes, an
            // int and the id's short length: 2+2+4+4+4+4+2 = 22, followed by the id bytes.
            ByteBuffer capture = ByteBuffer.allocate(22 + huid.length).order(ByteOrder.LITTLE_ENDIAN);
            capture.putShort((short) 720).putShort((short) 1280).put((byte) 2).put((byte) 30).put((byte) 1).put((byte) 0)
                    .putInt(4_000_000).put((byte) 1).put((byte) 80).put((byte) 2).put((byte) 1).putInt(0)
                    .putShort((short) huid.length).put(huid);
            send(car.getOutputStream(), 16, capture.array());
            assertEquals("VerifyFail", StandardCharsets.UTF_8.decode(receive(in, 0x7F03)).toString());
        }
    }
}
