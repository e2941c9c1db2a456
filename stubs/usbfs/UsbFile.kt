// Stand-in for libaums' file and file-system types (a USB drive's files; libaums is not served), under the shrunk
// names that the first commit gives them, with the members that the map's file picker calls. No drive's file system
// is read on this host (see app.errno.UsbMassStorage), so nothing implements them.
package usbfs

import java.io.IOException

interface UsbFile {
    val name: String
    val isDirectory: Boolean

    @Throws(IOException::class)
    fun listFiles(): Array<UsbFile>
}

interface FileSystem {
    fun getCapacity(): Long
    fun getRootDirectory(): UsbFile
}
