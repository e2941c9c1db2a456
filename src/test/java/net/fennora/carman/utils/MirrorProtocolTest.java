/*
 * Checks Protocol's message classes against hand-built little-endian byte bodies and JSON. It
 * covers a header whose fields are read straight from its backing array, a capture request and its
 * six-byte answer, the extended request's view areas, and a screen touch event. Every body is
 * written through ByteBuffer in LITTLE_ENDIAN order, the order in which the fields are read back.
 */
package net.fennora.carman.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** The mirror link's messages as the car writes them and the phone answers. */
@RunWith(RobolectricTestRunner.class)
public class MirrorProtocolTest {

    @Test
    public void aHeaderReadIntoItsBytesIsItsFields() {
        Protocol.ReqBase header = new Protocol.ReqBase();
        byte[] bytes = header.toByteArray();
        // toByteArray hands back the header's own array, as assertSame below shows. Writing into
        // that array therefore sets the fields: a short 114 at offset 0, a short 4 at offset 2 and
        // an int 2 at offset 4.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 114).putShort((short) 4).putInt(2);
        assertEquals(114, header.getCmdType());
        assertEquals(4, header.getCmdLength());
        assertEquals(2, header.getDisplayId());
        // The four bytes 5,0,0,0 read as the little-endian int 5.
        header.setExtData(new byte[]{5, 0, 0, 0});
        assertEquals(5, header.getAckFrames());
        assertSame(bytes, header.toByteArray());
    }

    @Test
    public void aCaptureRequestIsReadAndAnswered() {
        byte[] huid = "sealed-huid".getBytes(StandardCharsets.UTF_8);
        // There are 22 fixed bytes: two shorts (4), four bytes (4), an int (4), four bytes (4), an
        // int (4) and the short HUID length (2). The HUID text follows them.
        ByteBuffer body = ByteBuffer.allocate(22 + huid.length).order(ByteOrder.LITTLE_ENDIAN);
        body.putShort((short) 720).putShort((short) 1920).put((byte) 2).put((byte) 30).put((byte) 1).put((byte) 4)
                .putInt(4_000_000).put((byte) 1).put((byte) 80).put((byte) 2).put((byte) 1).putInt(0)
                .putShort((short) huid.length).put(huid);
        Protocol.ReqConfigCapture request = new Protocol.ReqConfigCapture(body.array(), null);
        // The first two shorts, 720 then 1920, come back as Point(1920, 720).
        assertEquals(new Point(1920, 720), request.getDeviceVideoSize());
        assertEquals(2, request.getWantEncoder());
        assertEquals(30, request.getWantFps());
        // Only bit 4 of capScreenMode is checked.
        assertEquals(4, request.capScreenMode() & 4);
        assertEquals("sealed-huid", request.getEncryptedHUID());

        Protocol.RlyConfigCapture answer = new Protocol.RlyConfigCapture();
        answer.setCaptureWidth((short) 1920);
        answer.setCaptureHeight((short) 720);
        answer.setEncoder(2);
        // The support-extend value is copied from the request; the answer's last byte shows it is
        // 1.
        answer.setSupportExtendProtocol(request.getSupportExtendProtocol());
        // The shorts are little-endian: 1920 is 0x0780, written as 0x80, 07, and 720 is 0x02D0,
        // written as 0xD0, 02. Then come the encoder 2 and the support-extend byte 1.
        assertArrayEquals(new byte[]{(byte) 0x80, 7, (byte) 0xD0, 2, 2, 1}, answer.toByteArray());

        // A short body keeps its defaults.
        assertEquals("", new Protocol.ReqConfigCapture(new byte[]{1, 2}, null).getEncryptedHUID());
    }

    @Test
    public void theExtendedRequestsViewAreasAreRead() {
        String json = "{\"supportFunction\":1,\"viewAreaConfig\":{\"screenPhysicsSize\":{\"width\":12.5,\"height\":5},"
                + "\"viewAreas\":[{\"originX\":10,\"originY\":0,\"width\":1000,\"height\":700,\"safeArea\":{\"width\":900,\"height\":650}}]}}";
        Protocol.ReqConfigCaptureExtend extend = new Protocol.ReqConfigCaptureExtend(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(1, extend.getSupportFunction());
        Protocol.ViewArea area = extend.getViewAreaConfig().getViewAreas().get(0);
        assertEquals(1000, area.getWidth());
        assertEquals(900, area.getSafeArea().getWidth());
        assertEquals(12.5, extend.getViewAreaConfig().getScreenPhysicsSize().getPhysWidth(), 0.001);
        // A JSON object without viewAreaConfig gives null rather than an empty config.
        assertNull(new Protocol.ReqConfigCaptureExtend("{}".getBytes(StandardCharsets.UTF_8)).getViewAreaConfig());

        // The 12 bytes are two shorts and then the point as two ints. Read from offset 0, they
        // give x 300 and y 40.
        ByteBuffer touch = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1).putShort((short) 0).putInt(300).putInt(40);
        Protocol.ReqScreenEvent event = new Protocol.ReqScreenEvent(touch.array(), 0);
        assertEquals(300, event.pointX);
        assertEquals(40, event.pointY);
    }
}
