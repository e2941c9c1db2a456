/*
 * Exposes a ByteBuffer's bytes, from position zero up to its limit, through InputStream reads that
 * advance the buffer's own position as bytes are consumed.
 */
package stream

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Wraps a ByteBuffer as an InputStream.
 */
internal class ByteBufferInputStream(private val buffer: ByteBuffer) : InputStream() {

    init {
        // Reset position to 0 for reading
        buffer.position(0)
    }

    override fun available(): Int {
        return buffer.remaining()
    }

    override fun read(): Int {
        if (!buffer.hasRemaining()) {
            return -1
        }
        // Masking yields 0 to 255, so byte 0xFF reads as 255 rather than the end marker -1.
        return buffer.get().toInt() and 0xFF
    }

    override fun read(bytes: ByteArray, off: Int, len: Int): Int {
        if (!buffer.hasRemaining()) {
            return -1
        }
        val k = minOf(len, buffer.remaining())
        buffer.get(bytes, off, k)
        return k
    }
}
