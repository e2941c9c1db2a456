/*
 * Opens a whole block device as one filesystem with no partition table, asking FileSystemFactory
 * for a filesystem at a zero-valued PartitionEntry.
 */
package app.fs

import filesystem.FileSystemFactory
import partition.PartitionEntry
import partition.PartitionTable
import partition.ViewportDataSource
import storage.block.BlockDevice
import storage.block.ByteBlockDevice
import java.io.IOException

class BlockDeviceOpener : ViewportDataSource.Creator {
    @Throws(IOException::class)
    override fun openDevice(blockDevice: BlockDevice): PartitionTable? {
        return try {
            FileSystemPartitionTable(
                blockDevice,
                FileSystemFactory.createFileSystem(PartitionEntry(0, 0, 0), ByteBlockDevice(blockDevice))
            )
        } catch (e: FileSystemFactory.UnsupportedFileSystemException) {
            // Only unsupported filesystems yield null; other IOExceptions propagate.
            null
        }
    }
}
