/*
 * Records the JPEG frames it is handed into a Motion JPEG AVI file named after the current time.
 * The constructor writes a 224-byte header with zero counts and notes where the frame data begins.
 * Each writeFrame appends one "00dc" chunk and adds a 16-byte entry to an in-memory index. close
 * appends that index as "idx1", then seeks back and rewrites the header with the real sizes and
 * frame count. If the file cannot be opened or finished, the writer logs the error and afterwards
 * ignores further calls.
 */
package net.fennora.carman.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the JPEG frames sent to the car into an AVI file (Motion JPEG), for debugging. The
 * headers are written first with empty counts and completed, with the frame index, on close.
 */
public class MjpegAviWriter {
    /**
     * The total size of header(): the RIFF, hdrl, avih, strl, strh and strf parts plus the "LIST
     * movi" opener. Because finish rewrites it in place at offset 0, it must not change length.
     */
    private static final int HEADER_SIZE = 224;

    private RandomAccessFile file;
    private final int width;
    private final int height;
    private final int fps;
    /**
     * Room for 1,048,576 bytes, which is 65,536 index entries of 16 bytes each.
     */
    private final ByteBuffer index = ByteBuffer.allocate(16 * 1024 * 64).order(ByteOrder.LITTLE_ENDIAN);
    private int frames;
    private long moviStart;

    /**
     * A file that can't be written is logged, and the writer then writes nothing (the stream to
     * the car goes on).
     */
    public MjpegAviWriter(File dir, int width, int height, int fps) {
        this.width = width;
        this.height = height;
        // A frame rate of zero or less falls back to 25, which also keeps the division in header()
        // from dividing by zero.
        this.fps = fps > 0 ? fps : 25;
        String name = "mirror_" + new SimpleDateFormat("yyyy_MM_dd_HHmmssSSS", Locale.US).format(new Date()) + ".avi";
        try {
            file = new RandomAccessFile(new File(dir, name), "rw");
            file.setLength(0);
            // This is a placeholder header; finish overwrites the same bytes once the sizes are
            // known.
            file.write(header(0, 0));
            moviStart = file.getFilePointer();
        } catch (IOException e) {
            L.e("MjpegAviWriter", e);
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
            // A null file is what makes writeFrame and close do nothing for the rest of this
            // writer's life.
            file = null;
        }
    }

    public boolean matchesResolution(int w, int h) {
        return w == width && h == height;
    }

    public synchronized void writeFrame(byte[] data, int pos, int len) {
        if (file == null) {
            return;
        }
        try {
            writeChunk(data, pos, len);
        } catch (IOException e) {
            L.e("MjpegAviWriter", e);
        }
    }

    private void writeChunk(byte[] data, int pos, int len) throws IOException {
        // Index offsets count from the "movi" fourcc, which sits 4 bytes before moviStart. The
        // first frame starts at 224 - 224 + 4 = 4.
        long offset = file.getFilePointer() - moviStart + 4;
        file.write(chunkHead("00dc", len));
        file.write(data, pos, len);
        // RIFF chunks must start on even offsets, so an odd-length frame gets one pad byte that is
        // not counted in its size.
        if ((len & 1) == 1) {
            file.write(0);
        }
        if (index.remaining() >= 16) {
            // The 0x10 flag marks every frame as a key frame, since each JPEG stands alone. Once
            // the buffer is full, frames are still written and counted but get no index entry.
            index.put(ascii("00dc")).putInt(0x10).putInt((int) offset).putInt(len);
        }
        frames++;
    }

    public synchronized void close() {
        if (file == null) {
            return;
        }
        try {
            finish();
        } catch (IOException e) {
            L.e("MjpegAviWriter", e);
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
        // The file has already been closed either by finish or by the catch, so it is cleared to
        // make a second close do nothing.
        file = null;
    }

    private void finish() throws IOException {
        long end = file.getFilePointer();
        int indexSize = index.position();
        file.write(chunkHead("idx1", indexSize));
        file.write(index.array(), 0, indexSize);
        long total = file.getFilePointer();
        file.seek(0);
        // The RIFF size excludes the first 8 bytes. The movi size runs from its fourcc to the end
        // of the last frame, without the index.
        file.write(header((int) (total - 8), (int) (end - moviStart + 4)));
        file.close();
    }

    private byte[] header(int riffSize, int moviSize) {
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // For example, 25 fps gives 40,000 microseconds per frame.
        int usPerFrame = 1000000 / fps;
        b.put(ascii("RIFF")).putInt(riffSize).put(ascii("AVI "));
        b.put(ascii("LIST")).putInt(192).put(ascii("hdrl"));
        b.put(ascii("avih")).putInt(56);
        // The 0x10 here is the main header's has-index flag. frames holds its value at the time of
        // writing: 0 in the constructor, the final count in finish.
        b.putInt(usPerFrame).putInt(0).putInt(0).putInt(0x10).putInt(frames).putInt(0).putInt(1).putInt(0)
                .putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(ascii("LIST")).putInt(116).put(ascii("strl"));
        b.put(ascii("strh")).putInt(56);
        b.put(ascii("vids")).put(ascii("MJPG")).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0)
                .putInt(1).putInt(fps).putInt(0).putInt(frames).putInt(0).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        b.put(ascii("strf")).putInt(40);
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24).put(ascii("MJPG"))
                .putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(ascii("LIST")).putInt(moviSize).put(ascii("movi"));
        return b.array();
    }

    private static byte[] chunkHead(String id, int size) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).put(ascii(id)).putInt(size).array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
