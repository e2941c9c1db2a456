/*
 * Command handler that requires a body of exactly 16 bytes but reads only the first 8, as two
 * little-endian ints passed to setPosition.
 */
package app.sdk.handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class IntPairHandler extends AbstractCommand {

    public IntPairHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 196640;
    }

    @Override
    protected int sendInternal() {
        byte[] data = session.getBody();
        // Any other length is ignored; 0 is returned either way.
        if (data != null && session.getBodyLength() == 16) {
            ByteBuffer buffer = ByteBuffer.wrap(data, 0, session.getBodyLength());
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int first = buffer.getInt();
            int second = buffer.getInt();
            parent.setPosition(first, second);
        }
        return 0;
    }
}
