/*
 * Declares a source that is also a ReadableByteChannel. It adds reads of single bytes, shorts,
 * ints, longs, byte arrays, ByteStrings and strings, plus request, skip and peek, where peek
 * returns another h_2. Several of these, including readLong, readShort, readFully and skip, are
 * declared to throw EOFException.
 */
package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface h_2 extends Source, ReadableByteChannel {
    byte[] E0();

    long E1() throws EOFException;

    InputStream G1();

    boolean I0();

    int L1(Options options);

    long O0() throws EOFException;

    String Z0(Charset charset);

    String a0() throws EOFException;

    byte[] b0(long byteCount);

    long e(ByteString bytes);

    void g(Buffer sink, long byteCount) throws EOFException;

    long h(ByteString bytes);

    void h0(long byteCount);

    ByteString h1() throws EOFException;

    String k(long limit) throws EOFException;

    boolean n(long offset, ByteString bytes);

    h_2 peek();

    ByteString q0(long byteCount) throws EOFException;

    byte readByte();

    void readFully(byte[] sink) throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    short readShort() throws EOFException;

    boolean request(long byteCount);

    void skip(long byteCount) throws EOFException;

    long x1(Sink sink);

    Buffer y();

    Buffer z();
}
