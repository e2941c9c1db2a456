/*
 * Extends the standard byte array stream with direct access to its backing array and a reentrant
 * lock that callers take and release themselves.
 */
package net.fennora.carman.common.base;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Exposes the internal buffer without copying, guarded by an external lock.
 */
public class LockedByteArrayOutputStream extends ByteArrayOutputStream {

    private Lock lock = new ReentrantLock();

    public LockedByteArrayOutputStream(int size) {
        super(size);
    }

    public int getCapacity() {
        return buf.length;
    }

    /**
     * Only the first size() bytes hold written data, and growing the stream replaces this array.
     */
    public byte[] getBuffer() {
        return buf;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }
}
