/*
 * Declares a sink that is also a WritableByteChannel; its write methods return g_2, so calls can
 * be chained, and flush is redeclared to throw IOException.
 */
package okio;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface g_2 extends Sink, WritableByteChannel {
    g_2 K();

    g_2 N();

    g_2 T(String string);

    g_2 W(String string, int beginIndex, int endIndex);

    long X(Source source);

    g_2 f1(long value);

    @Override
    void flush() throws IOException;

    g_2 i0(long value);

    g_2 u1(ByteString byteString);

    g_2 write(byte[] source);

    g_2 write(byte[] source, int offset, int byteCount);

    g_2 writeByte(int value);

    g_2 writeInt(int value);

    g_2 writeShort(int value);

    Buffer y();

    Buffer z();
}
