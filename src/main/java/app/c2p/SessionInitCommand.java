/*
 * Starts a session in three steps. It marks the shared PxcManager as listening, stores a fresh
 * random connectStatus, and sets a four-byte reply body on the encoder.
 */
package app.c2p;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.PxcManager;

public class SessionInitCommand extends AbstractCommand {

    public SessionInitCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67520;
    }

    @Override
    public int sendInternal() {
        PxcManager.getInstance(context).setListening(true);
        // nextInt(Integer.MAX_VALUE) yields a value from 0 to Integer.MAX_VALUE - 1.
        PxcManager.connectStatus = new Random().nextInt(Integer.MAX_VALUE);
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Bytes are written one at a time in order, giving {0, 0, 0, 2}. The little-endian setting
        // has no effect on single-byte puts.
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.put((byte) 2);

        this.encoder.setBody(buffer.array());
        return 0;
    }
}
