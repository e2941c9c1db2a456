/*
 * Sends an opaque byte block under its own command code. The bytes are copied out of a ByteBuffer
 * by readPayload and then set as the body by preRequest, with response processing set to None.
 */
package app.message;

import android.content.Context;

import java.nio.ByteBuffer;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class BinaryPayloadCommand extends SendCmdProcessor {

    private byte[] payload;

    public BinaryPayloadCommand(Context context) {
        super(context);
    }

    /**
     * Consumes exactly payloadlength bytes from the buffer's current position and throws
     * BufferUnderflowException if too few remain. Each call replaces the previous payload.
     */
    public void readPayload(ByteBuffer buffer, int payloadlength){
        payload = new byte[payloadlength];
        buffer.get(this.payload, 0, payloadlength);
    }

    @Override
    public int getCMD() {
        return 1610612768;
    }

    @Override
    public ResponseProcessType getResponseProcessType() {
        return ResponseProcessType.None;
    }

    @Override
    protected int preRequest() {
        mCmdBaseReq.setBody(payload);
        return 0;
    }
}
