/*
 * Base for commands that act on a session packet and may send a reply packet. init must run before
 * execute, because init builds the reply encoder on the given output with the command id plus one.
 * execute then calls the subclass's sendInternal and, on a zero result, sends and clears that
 * encoder unless shouldSend rules the id out.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.fennora.carman.utils.L;

public abstract class AbstractCommand {

    public String name;
    protected Context context;
    protected CmdPacket session;
    protected CmdPacket encoder;
    protected Throwable error;
    Lock lock;
    protected CarmanSdkListener parent;

    public AbstractCommand(CarmanSdkListener parent) {
        this.name = getClass().getSimpleName();
        // A fair lock, so waiting threads acquire it in arrival order.
        this.lock = new ReentrantLock(true);
        this.parent = parent;
    }

    public final Throwable getError() {
        return this.error;
    }

    /**
     * Wraps the first length bytes without copying, so later writes to the array show through the
     * returned buffer.
     */
    protected ByteBuffer wrapBuffer(byte[] buffer, int length) {
        return ByteBuffer.wrap(buffer, 0, length);
    }

    public abstract int getCmdId();

    public final int execute() {
        try {
            // A nonzero result is passed back as-is and no reply is sent; an IOException while
            // sending is only logged, and execute still returns 0.
            int rst = sendInternal();
            if (rst != 0) {
                return rst;
            }
            if (shouldSend()) {
                encoder.send();
                // Reset after sending so the encoder starts empty on the next execute.
                encoder.reset();
            }
        } catch (IOException e) {
            L.e(name, e);
        }
        return 0;
    }

    protected abstract int sendInternal();

    public void init(Context context, CmdPacket session, OutputStream output) {
        this.session = session;
        encoder = new CmdPacket();
        encoder.setOutput(output);
        encoder.setCmd(getCmdId() + 1);
        this.context = context;
    }

    protected final boolean shouldSend() {
        // commands listed here, and any in the 0x60xxxxxx range, get no reply packet
        int cmdId = getCmdId();
        return !(262160 == cmdId ||
                196656 == cmdId ||
                196640 == cmdId ||
                196672 == cmdId ||
                66224 == cmdId ||
                1610612736 == (cmdId & ~0xffffff));
    }

    @Override
    public String toString() {
        // For example, id 0x10 in a class named Foo prints as 0x00000010:Foo.
        return String.format("0x%08X:%s", getCmdId(), getClass().getSimpleName());
    }
}
