// Stand-in for libaums' USB mass-storage device (not served), under the shrunk name that the first commit gives it:
// it finds the attached devices of the mass-storage class through the host's UsbManager; reading their blocks and
// file systems (a USB mass-storage driver) is not rebuilt, so init() fails as for a drive that can't be read.
package app.errno

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import partition.UsbPartition
import java.io.IOException

class UsbMassStorage private constructor(private val device: UsbDevice) {
    companion object {
        fun getMassStorageDevices(context: Context): Array<UsbMassStorage> {
            val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            return manager.deviceList.values.filter { device ->
                (0 until device.interfaceCount).any { device.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_MASS_STORAGE }
            }.map { UsbMassStorage(it) }.toTypedArray()
        }
    }

    fun getUsbDevice(): UsbDevice = device

    @Throws(IOException::class)
    fun init() {
        throw IOException("no USB mass-storage driver on this host for " + device.deviceName)
    }

    fun getPartitions(): List<UsbPartition> = emptyList()
}
