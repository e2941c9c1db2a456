/*
 * Frames the command protocol. Each message is a 16-byte little-endian header followed by length
 * minus 16 body bytes. In the header, cmd is at offset 0, the total length at 4, cmd XOR length at
 * 8, and bytes 12-15 are carried as read. A packet gets its streams from setInput and setOutput.
 * readPacket then fills the header and body from the input, and send recomputes length and
 * checksum before writing. One object can read a request and send a reply, because send reuses the
 * header and body left by the read.
 */
package net.fennora.carman.sdk_communication;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import net.fennora.carman.utils.L;

/**
 * 基础报文.
 * 定义交互报文的包头信息，读写.
 */

public class CmdPacket {
    public static final String TAG = "CmdBaseHead";
    /**
     * Backing array of headerBuffer: the buffer's absolute get and put calls write straight into
     * it, so send writes whatever they set.
     */
    private final byte[] header = new byte[16];
    private final ByteBuffer headerBuffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);

    private byte[] body; //对应结构体成员的data
    private int bodyLength; //体长度

    /**
     * socket 输入流
     */
    protected InputStream input;

    /**
     * socket 输出流
     */
    protected OutputStream output;

    /**
     * Loops until exactly size bytes are in data, at most 8 KB per read. A read that returns 0 or
     * -1 (end of stream) throws IOException rather than returning false, so callers see every
     * failure as an exception.
     */
    public static boolean readFully(InputStream input, int size, byte[] data) throws IOException {
        int readed = 0;
        while (readed < size) {
            int readSize = size - readed;
            if (readSize > 8 * 1024) readSize = 8 * 1024; // 每次最多读8KB
            int ret = input.read(data, readed, readSize); // 通过input读
            if (ret > 0) {
                readed += ret;
            } else {
                throw new IOException(input + " readed " + ret);
            }
        }
        return true;
    }

    /**
     * 从流中读取指定大小的数据，缓存区随实际读到的数据逐步扩大
     *
     * @param input  输入流
     * @param size   要读取的大小
     * @param buffer 现有缓存区，足够大时直接复用
     * @return 存放数据的缓存区
     */
    private static byte[] readBody(InputStream input, int size, byte[] buffer) throws IOException {
        // Reuses buffer only when it already holds size bytes. Otherwise it starts at no more than
        // 64 KB and doubles as data arrives, e.g. size 200000 grows 65536 -> 131072 -> 200000. A
        // large length field therefore allocates memory only as bytes actually come in.
        byte[] data = (buffer != null && buffer.length >= size) ? buffer : new byte[Math.min(size, 64 * 1024)];
        int readed = 0;
        while (readed < size) {
            if (readed == data.length) {
                data = Arrays.copyOf(data, (int) Math.min((long) size, (long) data.length * 2));
            }
            int readSize = Math.min(size - readed, Math.min(data.length - readed, 8 * 1024)); // 每次最多读8KB
            int ret = input.read(data, readed, readSize);
            if (ret > 0) {
                readed += ret;
            } else {
                throw new IOException(input + " readed " + ret);
            }
        }
        return data;
    }

    public void reset() {
        this.body = null;
        bodyLength = 0;

    }

    /**
     * Copies the 16 header bytes and a private copy of the body. When this packet has no body, the
     * target keeps whatever body it already had.
     */
    public void copyTo(CmdPacket packet) {
        System.arraycopy(header, 0, packet.header, 0, 16); //复制包头给新的包
        if (getBodyLength() > 0 && body != null) {
            packet.setBody(Arrays.copyOf(body, getBodyLength()));
        }
    }

    //获取消息体
    public byte[] getBody() {
        return body;
    }

    //获取消息体长度
    public int getBodyLength() {
        return bodyLength;
    }

    /**
     * 获取头部cmd字段的值
     *
     * @return cmd字段的值
     */
    public int getCmd() {
        return headerBuffer.getInt(0);
    }

    /**
     * 获取头部length字段的值
     *
     * @return length字段的值
     */
    int getLength() {
        return headerBuffer.getInt(4);
    }

    /**
     * 获取头部校验字段的值(cmd与length的异或)
     *
     * @return 校验字段的值
     */
    int getChecksum() {
        return headerBuffer.getInt(8);
    }

    /**
     * 读取原始请求数据
     *
     * @return 原始请求数据
     */
    public ReadResult readPacket() {
        // After the header is read, the word at offset 8 must equal cmd XOR length, else
        // MagicError. For example, cmd 0x10000 with length 16 needs 0x10010.
        try {
            if (!readFully(input, 16, header)) { // 将输入流读到 16字节 header缓冲区
                return ReadResult.ReadHeadError;
            }
        } catch (SocketTimeoutException e) {
            // A socket read timeout is reported as TimeOut without logging, kept apart from other
            // header read failures.
            return ReadResult.TimeOut;
        } catch (IOException e) {
            L.e(TAG, e);
            return ReadResult.ReadHeadError;
        }
        //判断是否是合法的命令
        if ((getLength() ^ getCmd()) != getChecksum()) {
            //非法的命令
            return ReadResult.MagicError;
        }
        //读取消息体
        bodyLength = getLength() - 16;
        // A length field below 16 cannot cover the header: length 10 gives bodyLength -6 and
        // LengthError. Length exactly 16 means an empty body.
        if (bodyLength < 0) {
            return ReadResult.LengthError;
        }
        //缓存区不够时随读取进度重新分配消息体
        try {
            // Passing the previous body lets a packet reused for several reads keep its buffer.
            // The returned array may be longer than bodyLength, so bodyLength, not body.length,
            // bounds the valid bytes.
            body = readBody(input, bodyLength, body); // 从流中读指定大小到缓存区中
        } catch (IOException e) {
            L.e(TAG, e);
            return ReadResult.ReadDataError;
        }
        return ReadResult.OK; // 读成功了
    }

    /**
     * 设置请求数据
     *
     * @param body 请求数据
     */
    public void setBody(byte[] body) {
        this.body = body;
        if (body != null) {
            bodyLength = body.length;
        } else {
            bodyLength = 0;
        }
    }

    /**
     * 设置头部cmd字段的值
     *
     * @param cmd cmd字段的值
     */
    public void setCmd(int cmd) {
        //设置命令
        headerBuffer.putInt(0, cmd);
    }

    /**
     * 设置头部length字段的值
     *
     * @param length length字段的值
     */
    void setLength(int length) {
        //设置长度
        headerBuffer.putInt(4, length);
    }

    /**
     * 设置输入流
     *
     * @param input 输入流
     */
    public void setInput(InputStream input) {
        this.input = input;
    }

    /**
     * 设置输出流
     *
     * @param output 输出流
     */
    public void setOutput(OutputStream output) {
        // Wrapped in a BufferedOutputStream so header and body go out together; nothing reaches
        // the socket until send flushes.
        this.output = new BufferedOutputStream(output);
    }

    /**
     * 发送命令
     *
     * @throws IOException socket读写错误
     */
    public void send() throws IOException {
        // Length is recomputed from the body on every send, e.g. a 20-byte body gives 36, and the
        // checksum is derived from it. Callers therefore only set cmd and body.
        if (body != null && bodyLength > 0) {
            this.setLength(16 + bodyLength);
        } else {
            this.setLength(16);
        }
        headerBuffer.putInt(8, getCmd() ^ getLength()); // 校验字段
        output.write(header);
        if (body != null && body.length > 0) {
            output.write(body, 0, bodyLength);
        }
        output.flush();//send出去
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":0x" + Integer.toHexString(getCmd());
    }
}
