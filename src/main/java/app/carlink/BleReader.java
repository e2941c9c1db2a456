/*
 * Reassembles command frames that arrive in BLE chunks on one characteristic and cuts outgoing
 * packets into link-sized slices. onReceive posts each chunk to this reader's own HandlerThread.
 * There, appendData adds the chunk to a growing ByteBuffer, and parseFrame tries to take one frame
 * that starts with 0x24, passes its length and checksum tests and ends with 0x0A. A parsed frame
 * goes to dispatchCommand, which logs it, Base64-decodes the payload when encrypted is set and
 * calls the listener. release stops new chunks and ends the thread; equality and hashing use only
 * the characteristic UUID.
 */
package app.carlink;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util2.Base64Codec;
import app.util2.ByteUtils2;
import app.util2.Logger2;

/**
 * 对收到的结果做拼合解析
 */
class BleReader {
    private final BluetoothGattCharacteristic characteristic;
    /**
     * Set by release; once true, onReceive drops every new chunk before it reaches the handler
     * thread.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    private CommandListener listener;
    private HandlerThread handlerThread;
    private Handler handler;
    private ByteBuffer buffer = ByteBuffer.allocate(0); // 先占位，后面按需扩容
    /**
     * 23 is the default BLE ATT MTU, which gives 20-byte slices until setMtu changes it.
     */
    private int mtu = 23;
    private int jpetLength = 256;
    /**
     * When true, dispatchCommand Base64-decodes the payload before handing it to the listener; the
     * log line still shows the raw bytes.
     */
    public boolean encrypted = false;

    BleReader(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        // Each reader gets its own looper thread, so appendData and parseFrame run one after
        // another and never overlap.
        handlerThread = new HandlerThread("BleReader-" + characteristic.getUuid());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 命令回调
     */
    private void dispatchCommand(byte head, byte key, int keyLength, byte[] data, byte verify, byte cr) {
        if (data.length > 0) {
            Logger2.info(String.format("onReceiveCommand() 0x [%s,%s,%s,%s,%s,%s]",
                ByteUtils2.toHexByte(head), ByteUtils2.toHexByte(key), ByteUtils2.toHexByte(keyLength),
                ByteUtils2.bytesToHexString(data), ByteUtils2.toHexByte(verify), ByteUtils2.toHexByte(cr)
            ));
        } else {
            Logger2.info(String.format("onReceiveCommand() 0x [%s,%s,%s,%s,%s]",
                ByteUtils2.toHexByte(head), ByteUtils2.toHexByte(key), ByteUtils2.toHexByte(keyLength),
                ByteUtils2.toHexByte(verify), ByteUtils2.toHexByte(cr)
            ));
        }

        // Without a listener the frame is only logged. The byte key widens to int with sign
        // extension, so keys from 0x80 upward arrive negative.
        if (listener != null) {
            if (encrypted) {
                data = Base64Codec.decode(data);
            }
            listener.onCommand(characteristic, key, data);
        }
    }

    private void appendData(byte[] values) {
        // 清理，以新头为准
        if (values.length > 0 && values[0] == 0x24) {
            buffer.clear();
            Logger2.info("clear cache with new head");
        }

        int capacity = buffer.capacity();
        int position = buffer.position();
        // Grows to exactly the needed size and keeps the stored bytes first: 5 buffered bytes in a
        // 12-byte buffer plus a 20-byte chunk give a new 25-byte buffer.
        if (values.length > capacity - position) {
            byte[] temp = new byte[position];
            buffer.position(0);
            buffer.get(temp, 0, temp.length);

            buffer = ByteBuffer.allocate(values.length + position);
            buffer.put(temp, 0, temp.length);
        }

        buffer.put(values);
    }

    /**
     * 解析1帧命令，并做必要的校验
     */
    private void parseFrame() {
        // 逐个解析，并剔除无用
        int length = buffer.position();
        // At most one frame is parsed per call; fewer than 3 bytes cannot yet hold head, key and
        // length.
        if (length < 3) {
            return;
        }
        buffer.position(0);

        final byte head = buffer.get();
        Logger2.error("head:0x" + Integer.toHexString(head) + ", position:" + length);
        // Rejected bytes (a wrong head here, a bad length, checksum or terminator below) stay
        // buffered with the position restored. New chunks append after them until one starting
        // with 0x24 clears the buffer.
        if (head != 0x24) {
            buffer.position(length);
            return;
        }

        final byte key = buffer.get();
        final int keyLength = app.carlink.HudPacket.toUnsignedInt(buffer.get());
        if (keyLength < 4) {
            Logger2.error("invalid keyLength:" + keyLength);
            buffer.position(length);
            return;
        }
        // A frame takes keyLength + 1 bytes: head, key, length, keyLength - 4 data bytes, checksum
        // and 0x0A. For example, keyLength 6 means 2 data bytes and a 7-byte frame; with fewer
        // buffered, parsing waits for more.
        if (length < keyLength + 1) {
            buffer.position(length);
            return;
        }

        byte[] data = new byte[keyLength - 4];
        if (data.length > 0) {
            buffer.get(data, 0, data.length);
        }

        final byte verify = buffer.get();
        final byte ver = app.carlink.HudPacket.checksum(head, key, keyLength, data);
        if (verify != ver) {
            Logger2.error("verify:" + verify + ", ver:" + ver);
            buffer.position(length);
            return;
        }
        final byte cr = buffer.get();
        if (cr != 0x0A) {
            buffer.position(length);
            return;
        }

        // buffer存储没有被消费的帧。compact压缩了处理完的帧
        buffer.compact();
        // Position marks the end of the leftover bytes, so the next appendData writes after them.
        buffer.position(length - keyLength - 1);
        // Bytes of any following frame stay buffered and are parsed only when the next onReceive
        // runs.
        dispatchCommand(head, key, keyLength, data, verify, cr);
    }

    /**
     * Splits the encoded packet into consecutive slices of min(jpetLength, mtu) minus a reserve of
     * 3 bytes, or 12 for command 4. With mtu 23 and jpetLength 256, a 45-byte packet gives slices
     * of 20, 20 and 5; the reserve must leave a slice length of at least 1.
     */
    synchronized List<byte[]> splitByJpetLength(HudPacket packet, int command) {
        List<byte[]> list = new ArrayList<>();
        byte[] command_bytes = packet.toBytes();

        // 分包长度取JPET长度与mtu中较小者，再减去预留长度
        int subPacketLength;
        if (command != 4) {
            subPacketLength = Math.min(jpetLength, mtu) - 3;
        } else {
            subPacketLength = Math.min(jpetLength, mtu) - 12;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(command_bytes);
        while (byteBuffer.remaining() > 0) {
            int remaining = byteBuffer.remaining();
            int sliceLength = remaining >= subPacketLength ? subPacketLength : remaining;
            byte[] pack = new byte[sliceLength];
            byteBuffer.get(pack, 0, sliceLength);
            list.add(pack);
        }
        return list;
    }

    /**
     * Same slicing, but the size depends on mtu alone; for example, mtu 23 with command 4 gives
     * 11-byte slices.
     */
    synchronized List<byte[]> splitByMtu(HudPacket packet, int command) {
        List<byte[]> list = new ArrayList<>();
        byte[] command_bytes = packet.toBytes();

        // 分包长度为mtu减去预留长度
        int subPacketLength;
        if (command != 4) {
            subPacketLength = mtu - 3;
        } else {
            subPacketLength = mtu - 12;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(command_bytes);
        while (byteBuffer.remaining() > 0) {
            int remaining = byteBuffer.remaining();
            int sliceLength = remaining >= subPacketLength ? subPacketLength : remaining;
            byte[] pack = new byte[sliceLength];
            byteBuffer.get(pack, 0, sliceLength);
            list.add(pack);
        }
        return list;
    }

    synchronized void onReceive(byte[] values) {
        Log.d("ble_protocol", "onReceive : characteristic data " + ByteUtils2.bytesToHexString(values));
        if (stopped.get()) {
            return;
        }

        // The field is read once because release can set it to null between the check and the
        // post.
        Handler h = handler;
        if (h != null) {
            h.post(() -> {
                appendData(values);
                parseFrame();
            });
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        BleReader handler = (BleReader) o;
        // Two readers are equal when their characteristics share a UUID, which matches hashCode.
        return characteristic.getUuid().equals(handler.characteristic.getUuid());
    }

    void release() {
        stopped.set(true);
        buffer.clear();

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(characteristic.getUuid());
    }

    public void setJpetLength(int length) {
        this.jpetLength = length;
        Logger2.info("setBleToJpetLength() length:" + length);
    }

    void setListener(CommandListener listener) {
        this.listener = listener;
    }

    void setMtu(int v) {
        mtu = v;
        Logger2.info("setMtu() mtu:" + v);
    }

    public interface CommandListener {
        void onCommand(BluetoothGattCharacteristic characteristic, int command, byte[] data);
    }
}
