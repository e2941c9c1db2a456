package storage.block

import java.io.IOException
import java.nio.ByteBuffer

/**
 * A device read and written in whole blocks: offsets count blocks of blockSize() bytes.
 */
interface BlockDevice {
    @Throws(IOException::class)
    fun init()

    fun blockSize(): Int

    @Throws(IOException::class)
    fun readBlocks(deviceOffset: Long, buffer: ByteBuffer)

    @Throws(IOException::class)
    fun writeBlocks(deviceOffset: Long, buffer: ByteBuffer)
}
