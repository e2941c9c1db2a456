/*
 * Forwards a raw byte block unchanged. readPayload copies the bytes out of a buffer, preRequest
 * sends them as the body, and the response process type is None.
 */
package app.message;

import android.content.Context;

import java.nio.ByteBuffer;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class BinaryDataCommand extends SendCmdProcessor {

    private byte[] payload;

    public BinaryDataCommand(Context context) {
        super(context);
    }

    /**
     * Advances the buffer's position by payloadlength and throws BufferUnderflowException if fewer
     * bytes remain. Until this runs, payload is null.
     */
    public void readPayload(ByteBuffer buffer, int payloadlength){
        payload = new byte[payloadlength];
        buffer.get(this.payload, 0, payloadlength);
    }

    @Override
    public int getCMD() {
        return 1610612736;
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
