package storage.block

import storage.usb.UsbBlockDevice
import usb.transport.UsbBulkChannel

/**
 * 块设备工厂——创建 UsbBlockDevice 实例。
 *
 * 功能：
 * - 封装 UsbBlockDevice 的构造过程，对外暴露 [BlockDevice] 接口。
 */
object BlockDeviceFactory {
    /**
     * 创建 UsbBlockDevice 实例。
     *
     * @param usbCommunication USB 通信通道。
     * @param deviceAddress   传给 UsbBlockDevice 的设备地址字节。
     * @return UsbBlockDevice 实例。
     */
    fun createBlockDevice(
        usbCommunication: UsbBulkChannel, deviceAddress: Byte,
    ): BlockDevice {
        // Callers only see the BlockDevice interface. deviceAddress is passed through unchanged.
        return UsbBlockDevice(usbCommunication, deviceAddress)
    }
}
