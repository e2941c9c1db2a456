/*
 * Command handler that decodes a body of exactly ten bytes as five little-endian shorts and
 * forwards them to setRegionBounds. Any other length is ignored, and 0 is returned either way.
 */
package app.sdk.handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class FiveShortHandler extends AbstractCommand {

    public FiveShortHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 196672;
    }

    @Override
    protected int sendInternal() {
        byte[] data = session.getBody();
        if (data != null && session.getBodyLength() == 10) {
            ByteBuffer buffer = ByteBuffer.wrap(data, 0, session.getBodyLength());
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            short first = buffer.getShort();
            short second = buffer.getShort();
            short third = buffer.getShort();
            short fourth = buffer.getShort();
            short fifth = buffer.getShort();
            // Argument order differs from read order: second, third, first, fifth, then fourth.
            parent.setRegionBounds(second, third, first, fifth, fourth);
        }
        return 0;
    }
}
