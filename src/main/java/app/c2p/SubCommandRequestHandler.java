/*
 * Wraps a packet whose body starts with a 16-byte sub-command header and passes itself to the
 * connection's dispatcher instead of handling the body here. init reads the header's cmd and crc
 * into subCmd and requestReq, and getBody and getBodyText return what follows the header. copy
 * builds a new handler, copies the session and encoder into fresh CmdPackets through copyTo and
 * re-reads the header, so the copy holds its own packets. subCmd and requestReq stay 0 until init
 * or copy has read a header.
 */
package app.c2p;

import android.content.Context;

import java.io.OutputStream;
import java.nio.charset.Charset;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.CmdPacket;
import net.fennora.carman.sdk_communication.PacketHeader;

public class SubCommandRequestHandler extends AbstractCommand {

    /**
     * Holds the header's crc value; only toString shows it.
     */
    private int requestReq;
    private int subCmd;
    /**
     * The connection whose getDispatcher() receives this handler; copy passes it on unchanged.
     */
    private BaseConnection dispatcher;

    public SubCommandRequestHandler(BaseConnection dispatcher, CarmanSdkListener parent) {
        super(parent);
        this.dispatcher = dispatcher;
    }

    @Override
    public final int getCmdId() {
        return 67072;
    }


    @Override
    public void init(Context context, CmdPacket session, OutputStream out) {
        super.init(context, session, out);
        // Placed after super.init so that this.session is the packet just passed in.
        PacketHeader header = new PacketHeader(this.session.getBody());
        requestReq = header.getCrc();
        subCmd = header.getCmd();
    }

    @Override
    public final int sendInternal() {
        // The result is 0 whatever the dispatcher later does with this handler.
        dispatcher.getDispatcher().dispatch(this);
        return 0;
    }

    public SubCommandRequestHandler copy() {
        SubCommandRequestHandler c = new SubCommandRequestHandler(dispatcher, parent);
        if (session != null) {
            c.session = new CmdPacket();
            session.copyTo(c.session);
            PacketHeader header = new PacketHeader(c.session.getBody());
            c.requestReq = header.getCrc();
            c.subCmd = header.getCmd();
        }
        if (encoder != null) {
            c.encoder = new CmdPacket();
            encoder.copyTo(c.encoder);
        }
        return c;
    }

    // payload after the 16-byte sub-command header
    public byte[] getBody() {
        byte[] body = null;
        byte[] sessionBody;
        // Bodies of 16 bytes or fewer give an empty array, never null. For example, a 20-byte
        // array yields its last 4 bytes. This uses the full array length, not getBodyLength.
        if ((session != null) && ((sessionBody = session.getBody()) != null) && sessionBody.length > 16) {
            body = new byte[sessionBody.length - 16];
            System.arraycopy(sessionBody, 16, body, 0, body.length);
        }
        return body == null ? new byte[0] : body;
    }

    public String getBodyText() {
        String text = "";
        if ((session != null) && session.getBodyLength() > 16) {
            // Decodes with the platform default charset, not UTF-8. For example, a bodyLength of
            // 20 decodes the 4 bytes from offset 16; a length of 16 or less gives "".
            text = new String(
                    session.getBody(),
                    16,
                    session.getBodyLength() - 16,
                    Charset.defaultCharset()
            );
        }
        return text;
    }

    public int getSubCmd() {
        return subCmd;
    }

    @Override
    public String toString() {
        return super.toString() + " subCmd :0x" + Integer.toHexString(subCmd) + ",requestReq:" + requestReq;
    }
}
