/*
 * Command that copies the first getBodyLength() bytes of the session body into its own array and
 * writes that copy to the parent, returning 0 either way.
 */
package project;

import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.AbstractCommand;

public class ByteBlobAltTask extends AbstractCommand {
    private byte[] payload;

    public ByteBlobAltTask(CarmanSdkListener listener) {
        super(listener);
    }

    @Override
    public int getCmdId() {
        return 0x01060030;
    }

    @Override
    protected int sendInternal() {
        byte[] msgData = session.getBody();
        int length = session.getBodyLength();
        if (msgData != null && length > 0) {
            payload = new byte[length];
            System.arraycopy(msgData, 0, payload, 0, length);
        }
        // When the body is empty, a payload kept from an earlier call is written again.
        if (payload != null && payload.length > 0) {
            parent.writeBytes(payload);
        }
        return 0;
    }
}
