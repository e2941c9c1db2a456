package usb.transport;

import android.hardware.usb.UsbEndpoint;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Contract for a closeable USB channel that opens and connects, issues control transfers, exposes
 * its read and write endpoints, lets callers set an endpoint, and moves data through ByteBuffers
 * with int results.
 */
public interface UsbBulkChannel extends Closeable {
    void open() throws IOException;

    void connect() throws IOException, InterruptedException;

    int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int timeout);

    UsbEndpoint getReadEndpoint();

    UsbEndpoint getWriteEndpoint();

    void setEndpoint(UsbEndpoint targetEndpoint);

    int read(ByteBuffer buffer) throws IOException;

    int write(ByteBuffer buffer) throws IOException;
}
