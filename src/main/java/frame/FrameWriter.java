package frame;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the frames of the MCU's picture channel: a type byte, the payload's length as a
 * little-endian int, then the payload. Nothing goes out before flush.
 */
public class FrameWriter {
    private BufferedOutputStream out;

    public void setOutput(OutputStream output) {
        out = new BufferedOutputStream(output);
    }

    public void writeType(byte type) throws IOException {
        out.write(type);
    }

    public void writeBytes(byte[] data) throws IOException {
        int length = data.length;
        out.write(length & 0xff);
        out.write((length >> 8) & 0xff);
        out.write((length >> 16) & 0xff);
        out.write((length >>> 24) & 0xff);
        out.write(data);
    }

    public void flush() throws IOException {
        out.flush();
    }
}
