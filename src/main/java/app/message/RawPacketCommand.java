/*
 * Wraps caller data behind a 16-byte header in a single request body. A PacketHeader built on that
 * same array exposes a sub-command and a request id, which are stored in its cmd and crc fields.
 * An optional ProtocolCallback is notified on errors and on the unsupported path.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.PacketHeader;
import net.fennora.carman.sdk_communication.ProtocolCallback;
import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class RawPacketCommand extends SendCmdProcessor {
    /**
     * Optional; while it is null, error and unsupported events get only the base handling.
     */
    private ProtocolCallback listener;
    private PacketHeader packet;

    public RawPacketCommand(Context context, byte[] data) {
        super(context);
        // The first 16 bytes are reserved for the header. For example, 10 bytes of data make a
        // 26-byte body with the data at offsets 16 to 25, and null data gives a 16-byte body
        // holding only the header.
        int size = 16;
        if (null != data) {
            size += data.length;
        }
        byte[] body = new byte[size];
        this.mCmdBaseReq.setBody(body);
        if (null != data) {
            System.arraycopy(data, 0, body, 16, data.length);
        }
        this.packet = new PacketHeader(body);
    }

    /**
     * The request id is read from the header's crc field, and setRequestReq writes it there.
     */
    public int getRequestReq() {
        return this.packet.getCrc();
    }

    public int getSubCmd() {
        return this.packet.getCmd();
    }

    public void setListener(ProtocolCallback listener) {
        this.listener = listener;
    }

    public void setRequestReq(int requestReq) {
        this.packet.setCrc(requestReq);
    }

    public void setSubCmd(int subCmd) {
        this.packet.setCmd(subCmd);
    }

    /**
     * Final, so subclasses cannot change the command code that all raw packets share.
     */
    @Override
    public final int getCMD() {
        return 131824;
    }

    @Override
    public void onError(Throwable tr) {
        super.onError(tr);
        if (null != this.listener) {
            this.listener.onError(tr);
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (null != this.listener) {
            this.listener.onStart();
        }
    }

    @Override
    public String toString() {
        // Shows the sub-command in hexadecimal; for example, a cmd value of 255 prints as "0xff".
        return super.toString() + " subCmd :0x" + Integer.toHexString(this.packet.getCmd()) + ",requestReq:" + this.packet.getCrc();
    }

    @Override
    public void unsupported() {
        super.unsupported();
        if (null != this.listener) {
            this.listener.onFinish();
        }
    }
}
