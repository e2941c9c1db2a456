/*
 * Checks the command id and body layout that several phone messages put on the wire. sent writes a
 * message into a byte stream through sendCmd, then parses the stream back with
 * CmdPacket.readPacket. The cases are navigation status as JSON, touch events as packed shorts, a
 * notification with an icon block before its JSON, and a stop-service command with an empty body.
 */
package app.message;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.fennora.carman.sdk_communication.CmdPacket;
import net.fennora.carman.sdk_communication.ReadResult;
import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the phone's messages put on the phone-to-car socket, read back as the car reads a packet.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneToCarMessagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The round trip fails the test unless exactly one packet parses with ReadResult.OK.
     */
    private static CmdPacket sent(SendCmdProcessor message) throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        message.sendCmd(wire);
        CmdPacket packet = new CmdPacket();
        packet.setInput(new ByteArrayInputStream(wire.toByteArray()));
        assertEquals(ReadResult.OK, packet.readPacket());
        return packet;
    }

    private static byte[] body(CmdPacket packet) {
        // The body buffer may be longer than the body, so only bodyLength bytes are copied; a null
        // body counts as empty.
        return packet.getBody() == null ? new byte[0] : Arrays.copyOf(packet.getBody(), packet.getBodyLength());
    }

    @Test
    public void messagesCarTheirCommandAndPayload() throws Exception {
        NaviStatusNotify navi = new NaviStatusNotify(context);
        navi.setStatus(true);
        CmdPacket packet = sent(navi);
        assertEquals(131552, packet.getCmd());
        assertEquals(true, new JSONObject(new String(body(packet), StandardCharsets.UTF_8)).getBoolean("status"));

        // Touches go as five little-endian shorts each: type, x, y, slot, key.
        TouchEventRequest touch = new TouchEventRequest(context);
        // Each event is five shorts of two bytes, so two events give the 20 bytes checked below.
        touch.addEvent(new TouchEventRequest.TouchEvent((short) 1, 100, 200, 0, 0));
        touch.addEvent(new TouchEventRequest.TouchEvent((short) 2, 70000, 5, 1, 3));
        packet = sent(touch);
        assertEquals(1610612816, packet.getCmd());
        ByteBuffer shorts = ByteBuffer.wrap(body(packet)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(20, shorts.remaining());
        assertEquals(1, shorts.getShort());
        assertEquals(100, shorts.getShort());
        // Offset 12 is the second event's x: 10 bytes for the first event plus 2 for the second
        // event's type.
        shorts.position(12);
        // 70000 does not fit in a short and keeps only its low 16 bits (70000 - 65536 = 4464),
        // matching the (short) cast in the expected value.
        assertEquals((short) 70000, shorts.getShort());

        // A notification without an icon: the icon block is the single byte 0, then the JSON.
        NotificationRequest notification = new NotificationRequest(context);
        NotificationRequest.NotifyInfo info = new NotificationRequest.NotifyInfo();
        info.setAppName("Messages");
        info.setTitle("Ann");
        info.setContext("On my way");
        notification.setNotifyInfo(info);
        byte[] payload = body(sent(notification));
        // A first byte of 0 stands for an empty icon block, so the JSON starts at offset 1.
        assertEquals(0, payload[0]);
        assertEquals("On my way", new JSONObject(new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8)).getString("context"));

        packet = sent(new StopServiceCommand(context));
        assertEquals(StopServiceCommand.CMD, packet.getCmd());
        // The stop command carries only its command id.
        assertEquals(0, body(packet).length);
    }
}
