// Stand-in for libaums' partition of a USB drive (not served), under the shrunk name that the first commit gives it:
// the partition's file system.
package partition

import usbfs.FileSystem

interface UsbPartition {
    fun getFileSystem(): FileSystem
}
