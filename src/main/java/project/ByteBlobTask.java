/*
 * Command that copies the session body, up to getBodyLength() bytes, into a private array and
 * sends it through parent.writeBytes, always reporting 0.
 */
package project;

import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.AbstractCommand;

public class ByteBlobTask extends AbstractCommand {
    private byte[] payload;

    public ByteBlobTask(CarmanSdkListener listener) {
        super(listener);
    }

    @Override
    public int getCmdId() {
        return 0x01060020;
    }

    @Override
    protected int sendInternal() {
        byte[] msgData = session.getBody();
        int length = session.getBodyLength();
        if (msgData != null && length > 0) {
            payload = new byte[length];
            System.arraycopy(msgData, 0, payload, 0, length);
        }
        // The payload field persists across calls, so an empty body resends the previous bytes.
        if (payload != null && payload.length > 0) {
            parent.writeBytes(payload);
        }
        return 0;
    }
}
