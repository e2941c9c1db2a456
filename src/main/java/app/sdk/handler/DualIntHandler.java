/*
 * Command handler that reads two little-endian 32-bit ints from the session body and passes them
 * to the listener as an x and y offset; it returns 0 either way.
 */
package app.sdk.handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class DualIntHandler extends AbstractCommand{

    public DualIntHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 1610809424;
    }

    @Override
    protected int sendInternal() {
        byte[] data = session.getBody();
        // Shorter bodies are ignored and bytes past the eighth are not read; bytes 10 00 00 00 20
        // 00 00 00 give offsets 16 and 32.
        if (data != null && session.getBodyLength() >= 8) {
            ByteBuffer buffer = ByteBuffer.wrap(data, 0, session.getBodyLength());
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int xOffset = buffer.getInt();
            int yOffset = buffer.getInt();
            parent.setOffset(xOffset, yOffset);
        }
        return 0;
    }
}
