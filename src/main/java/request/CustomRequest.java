package request;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.carman.sdk_communication.ProtocolCallback;
import net.fennora.carman.sdk_communication.SendCmdProcessor;

/**
 * A request of the custom sub-command protocol (command 0x10600): its body is the 16-byte header
 * that PacketHeader reads (sub-command at 0, request number at 8), then the payload. The answer
 * comes back as a SubCommandRequestHandler with the same request number and reaches the listener.
 */
public class CustomRequest extends SendCmdProcessor {
    private final int subCmd;
    private final byte[] payload;
    private int requestReq;
    private ProtocolCallback listener;

    public CustomRequest(Context context, int subCmd, byte[] payload) {
        super(context);
        this.subCmd = subCmd;
        this.payload = payload != null ? payload : new byte[0];
    }

    public int getSubCmd() {
        return subCmd;
    }

    public int getRequestReq() {
        return requestReq;
    }

    public void setRequestReq(int requestReq) {
        this.requestReq = requestReq;
    }

    public void setListener(ProtocolCallback listener) {
        this.listener = listener;
    }

    @Override
    protected int preRequest() {
        ByteBuffer body = ByteBuffer.allocate(16 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        body.putInt(0, subCmd);
        body.putInt(8, requestReq);
        body.position(16);
        body.put(payload);
        mCmdBaseReq.setBody(body.array());
        return 0;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public int getCMD() {
        return 0x10600;
    }
}
