package storage.block

import java.io.IOException
import java.nio.ByteBuffer

/**
 * 字节级块设备适配器——将块设备转换为字节级随机读写接口。
 *
 * 核心功能：
 * 1. 块对齐处理：将字节偏移转换为块编号 + 块内偏移。
 * 2. 首块填充：若起始偏移不是块对齐的，先读取整块再局部读取/修改。
 * 3. 块对齐补齐：若读/写数据不是块大小的整数倍，先填充到 blockSize 倍数。
 *
 * @param targetBlockDevice 被适配的块设备。
 * @param byteOffset  块编号偏移：字节偏移 0 对应的起始块编号。
 */
class ByteBlockDevice(
    private val targetBlockDevice: BlockDevice, private val byteOffset: Int = 0,
) : BlockDevice {

    /**
     * The block size always comes from the wrapped device, so every offset calculation follows it.
     */
    override fun blockSize(): Int = targetBlockDevice.blockSize()

    /**
     * 字节级读取：支持非块对齐的字节偏移读取。
     *
     * 算法步骤：
     * 1. 计算起始块编号 = 字节偏移 / blockSize + 块编号偏移
     * 2. 处理首块不齐：若字节偏移 % blockSize != 0，先读取整块，取从偏移到块尾的部分。
     * 3. 处理整块读取：对齐后，dest.remaining() 可能不是 blockSize 的整数倍。
     *    若不整，多分配 (blockSize - remaining % blockSize) 字节，读取后再拷贝。
     * 4. 写入 dest 后更新 position = limit。
     *
     * @param byteOffset 字节偏移地址。
     * @param dest    目标缓冲区，读取的数据从当前 position 开始写入。
     */
    @Throws(IOException::class)
    override fun readBlocks(byteOffset: Long, dest: ByteBuffer) {
        // 字节偏移 -> 块编号
        var blockInt: Long = byteOffset / blockSize() + this.byteOffset

        // Step 1 & 2: 处理首块不对齐部分（byteOffset % blockSize != 0）
        if (byteOffset % blockSize() != 0L) {
            // 读取整块到临时缓冲区
            val byteBuffer: ByteBuffer = ByteBuffer.allocate(this.blockSize())
            // The whole block is read so that only the tail starting at the in-block offset is
            // copied out.
            targetBlockDevice.readBlocks(blockInt, byteBuffer)
            // 取从块内偏移开始的数据
            byteBuffer.clear()
            // Example with blockSize 512 and byteOffset 1000: block 1 plus the offset is read,
            // copying starts at 488, and at most 24 bytes are copied.
            byteBuffer.position((byteOffset % this.blockSize()).toInt())
            // Taking the minimum stops a short read that ends inside the first block from
            // overflowing dest.
            val j: Int = Math.min(dest.remaining(), byteBuffer.remaining())
            byteBuffer.limit(byteBuffer.position() + j)
            dest.put(byteBuffer)
            blockInt += 1
        }
        // Step 3: 处理整块/接近整块数据
        if (dest.remaining() > 0) {
            val byteBuffer2: ByteBuffer?
            // 若剩余数据不足 blockSize 的整数倍，向上补齐到整块读取后再拷贝
            if (dest.remaining() % this.blockSize() != 0) {
                // The length is rounded up to whole blocks. Example: 700 remaining with blockSize
                // 512 gives 512 - 188 + 700 = 1024.
                val blockLen: Int =
                    this.blockSize() - dest.remaining() % this.blockSize() + dest.remaining()
                byteBuffer2 = ByteBuffer.allocate(blockLen)
                byteBuffer2.limit(blockLen)
            } else {
                byteBuffer2 = dest
            }
            targetBlockDevice.readBlocks(blockInt, byteBuffer2)
            if (dest.remaining() % this.blockSize() != 0) {
                // 仅拷贝 dest.remaining() 个字节
                System.arraycopy(
                    byteBuffer2.array(), 0, dest.array(), dest.position(), dest.remaining(),
                )
            }
            // The position is advanced to the limit whatever the wrapped device did to dest.
            dest.position(dest.limit())
        }
    }

    /**
     * 字节级写入：支持非块对齐的字节偏移写入。
     *
     * 算法步骤与读取对称：
     * 1. 首块不对齐：先读取整块，修改块内偏移部分，再写回整块。
     * 2. 整块写入：剩余数据为整块时直接写入；若不足 blockSize 的整数倍，补齐后写入。
     *
     * @param srcOffset 字节偏移地址。
     * @param src    源缓冲区，从当前 position 开始读取数据。
     */
    @Throws(IOException::class)
    override fun writeBlocks(srcOffset: Long, src: ByteBuffer) {
        // 字节偏移 -> 块编号
        var blockInt: Long = srcOffset / blockSize() + byteOffset

        // Step 1 & 2: 处理首块不对齐部分（srcOffset % blockSize != 0）
        if (srcOffset % blockSize() != 0L) {
            // 读取整块到临时缓冲区
            val byteBuffer: ByteBuffer = ByteBuffer.allocate(blockSize())
            // This is read-modify-write, so bytes of the first block outside the written range are
            // preserved.
            targetBlockDevice.readBlocks(blockInt, byteBuffer)
            // 在块内偏移开始写入数据
            byteBuffer.clear()
            byteBuffer.position((srcOffset % blockSize()).toInt())
            val min: Int = Math.min(byteBuffer.remaining(), src.remaining())
            // src must be array-backed. Its position is advanced by hand because put from the
            // array does not move it.
            byteBuffer.put(src.array(), src.position(), min)
            src.position(src.position() + min)
            // clear() resets the position so the full block, including the preserved bytes, is
            // written back.
            byteBuffer.clear()
            // 写回整块
            targetBlockDevice.writeBlocks(blockInt, byteBuffer)
            // 偏移到下一块
            blockInt += 1
        }
        // Step 3: 处理整块/接近整块数据
        if (src.remaining() > 0) {
            var byteBuffer2: ByteBuffer? = src
            // 若剩余数据不足 blockSize 的整数倍，构造完整块
            if (src.remaining() % blockSize() != 0) {
                // Same rounding as in the read path. The zero padding after the data overwrites
                // the rest of the last block on the device.
                val blockLen: Int =
                    this.blockSize() - src.remaining() % this.blockSize() + src.remaining()
                byteBuffer2 = ByteBuffer.allocate(blockLen)
                byteBuffer2.limit(blockLen)
                System.arraycopy(
                    src.array(), src.position(), byteBuffer2.array(), 0, src.remaining(),
                )
                // src is consumed here, because the padded copy is what gets written.
                src.position(src.limit())
            }
            // 写入（不足部分已由 allocate 零填充）
            targetBlockDevice.writeBlocks(blockInt, byteBuffer2!!)
        }
    }

    @Throws(IOException::class)
    override fun init() {
        targetBlockDevice.init()
    }

    companion object {
        private val TAG = ByteBlockDevice::class.java.simpleName
    }
}
