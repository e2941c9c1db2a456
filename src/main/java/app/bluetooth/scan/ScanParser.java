/*
 * Turns raw BLE advertisement bytes into an IDevice, or null when the advertisement does not
 * qualify. Both public methods walk the same length-type-value block format. Each block starts
 * with a length byte that counts the type byte plus its payload. Each payload is copied into its
 * own little-endian buffer, so decoding one block cannot read into the next. parseUuidDevice
 * accepts any named device that has a service UUID or a manufacturer-embedded UUID, while
 * parseNamedDevice classifies devices by name, service UUID and appearance. Exceptions in either
 * method are logged instead of thrown.
 */
package app.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

import ble2.BleLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fennora.carman.bluetooth.bean.IDevice;

public abstract class ScanParser {

    /**
     * These are the service UUIDs that parseNamedDevice accepts when an advertisement carries a
     * UUID. contains relies on UUID.equals, so all 128 bits of the parsed UUID must match.
     */
    private static final List scanServiceUuids =
            Arrays.asList(
                    UUID.fromString("00001c00-d102-11e1-9b23-00025b01aab2"),
                    UUID.fromString("0000474d-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("00001c00-d102-11e1-9b23-000efb0000c3"),
                    UUID.fromString("0000474e-0000-1000-8000-00805f9b34fb")
            );
    private static final List beaconServiceUuid =
            Collections.singletonList(UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"));
    private static final List serialServiceUuid =
            Collections.singletonList(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
    private static final List manufacturerIds = Arrays.asList(65028, 64962);

    /**
     * These are the company IDs whose manufacturer payload parseUuidDevice searches for an
     * embedded 128-bit UUID. The entries are Integers, so they match the autoboxed int company ID.
     */
    private static final List appleCompanyIds = Arrays.asList(76);

    private static String toHex(byte b) {
        // Masking with 0xff stops sign extension, so byte -1 becomes ff rather than ffffffff, and
        // single-digit results get a leading zero, so 0x0A prints as 0A.
        String hexString = Integer.toHexString(b & 0xff);
        if (hexString.length() < 2) {
            return "0" + hexString.toUpperCase();
        }
        return hexString.toUpperCase();
    }

    private static String toHexString(byte[] bArr) {
        // Null or empty input gives an empty string, which keeps the failure log line well-formed.
        if (bArr == null || bArr.length <= 0) {
            return "" ;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bArr.length; ++i) {
            builder.append(toHex(bArr[i]));
        }
        return builder.toString();
    }

    /**
     * Builds an IDevice of type NONE only when both a UUID and a non-empty name are found, taking
     * the name from the advertisement first and from the system name second.
     */
    public static IDevice parseUuidDevice(BluetoothDevice bluetoothDevevice, byte[] scanData) {
        final String TAG = "ScanParser";
        IDevice device = null;
        try {
            String address = bluetoothDevevice.getAddress();
            ByteBuffer buffer = ByteBuffer.wrap(scanData).order(ByteOrder.LITTLE_ENDIAN);
            int logicLength = 0;
            byte blockId;
            String deviceName = "";
            UUID uuid = null;
            UUID manufacturerUuid = null;
            byte[] data=null;
            // 扫描数据不定长
            while (buffer.remaining() >= 2) {
                // The length byte is signed, so a length above 127 reads as negative and ends the
                // walk just like a zero terminator. Example: bytes 02 01 06 give length 2, type 1
                // and a one-byte payload 06.
                logicLength = buffer.get();
                if (logicLength <= 0) {
                    break;
                }
                blockId = buffer.get();
                // After the type byte, the count covers only the payload. A block of length 1 (a
                // type with no payload) stops parsing of all later blocks instead of skipping just
                // that one.
                logicLength--;
                if (logicLength <= 0) {
                    break;
                }
                // A truncated final block is logged together with the whole advertisement in hex,
                // and parsing stops. Values read from earlier blocks are kept.
                if (buffer.remaining() < logicLength) {
                    BleLog.info(TAG, String.format("scanData format failure mac:%s adv_data:%s", address, toHexString(scanData)));
                    break;
                }
                byte[] dataBlock = new byte[logicLength];
                buffer.get(dataBlock);
                ByteBuffer bufferBlock = ByteBuffer.wrap(dataBlock).order(ByteOrder.LITTLE_ENDIAN);
                switch (blockId) {
                    case 1: {
                        if (bufferBlock.remaining() > 0) {
                            logicLength = bufferBlock.get();
                        }
                        // BLE广播的工作模式
                        break;
                    }
                    case 2: // 未完成的16-bit服务UUID列表
                    case 3: // 完成的16-bit服务UUID列表
                    case 20: { // 16-bit服务请求UUID列表
                        // Each UUID overwrites the previous one, so only the last UUID in a list
                        // survives, and a trailing odd byte is ignored. Example: payload B0 FF
                        // reads little-endian as short 0xFFB0 (-80). %08x prints a negative Short
                        // as its 16-bit unsigned value, giving 0000ffb0 and so the UUID
                        // 0000ffb0-0000-1000-8000-00805f9b34fb.
                        while (bufferBlock.remaining() >= 2) {
                            short sh = bufferBlock.getShort();
                            uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", sh));
                        }
                        break;
                    }
                    case 4: // 未完成的32-bit服务UUID列表
                    case 5: { // 完成的32-bit服务UUID列表
                        while (bufferBlock.remaining() >= 4) {
                            int in = bufferBlock.getInt();
                            uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", in));
                        }
                        break;
                    }
                    case 6: // 未完成的128-bit服务UUID列表
                    case 7: // 完成的128-bit服务UUID列表
                    case 21: { // 128-bit服务请求UUID列表
                        while (bufferBlock.remaining() >= 16) {
                            // The 16 bytes are little-endian across the whole UUID. The first long
                            // read is therefore the least significant half and the second is the
                            // most significant, which is why the constructor gets (l1, l0).
                            long l0 = bufferBlock.getLong();
                            long l1 = bufferBlock.getLong();
                            uuid = new UUID(l1, l0);
                        }
                        break;
                    }
                    case 8: // 短的设备名称
                    case 9: { // 完整设备名称
                        try {
                            // The whole payload is decoded as UTF-8 and trimmed. A later name
                            // block replaces an earlier one, whichever of the short or complete
                            // name comes last.
                            deviceName = new String(bufferBlock.array(), StandardCharsets.UTF_8).trim();
                        } catch (Exception ex) {
                            BleLog.logException(TAG, ex);
                        }
                        break;
                    }
                    case (byte)0xff: // 厂家数据, companyId(2-byte)
                    {
                        int companyId = -1;
                        if (bufferBlock.remaining() >= 2) {
                            // The mask keeps the 16-bit company ID unsigned, so a value such as
                            // 0xFE04 stays 65028 instead of turning negative.
                            companyId = bufferBlock.getShort() & 0xffff;
                            try {
                                if (appleCompanyIds.contains(companyId)) {
                                    // The payload after the company ID is read as pairs of
                                    // one-byte type and one-byte length. Only a record of type 2
                                    // with length at least 16 yields a UUID. If fewer than 16
                                    // bytes remain, getLong throws, the warning is logged and
                                    // manufacturerUuid stays null.
                                    while (bufferBlock.remaining() >= 2) {
                                        int stype = bufferBlock.get(); // 广播send type(1-byte)
                                        int slength = bufferBlock.get(); // 广播send length(1-byte)
                                        if (stype == 2 && slength >= 16) {
                                            // The embedded UUID is stored most-significant byte
                                            // first, unlike the little-endian service UUID blocks,
                                            // so the order is switched before reading high then
                                            // low.
                                            bufferBlock.order(ByteOrder.BIG_ENDIAN);
                                            long high = bufferBlock.getLong();
                                            long low = bufferBlock.getLong();
                                            manufacturerUuid = new UUID(high, low);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                BleLog.warn(TAG, "device: " + bluetoothDevevice + " parse manufacturer error");
                            }
                        }
                        // data keeps the full manufacturer payload, including its two company ID
                        // bytes. A later manufacturer block replaces it.
                        data=dataBlock;
                        break;
                    }
                }
                // 厂家数据中找到UUID后停止解析
                if (manufacturerUuid != null) {
                    break;
                }
            }
            // A manufacturer UUID takes precedence over any service UUID seen earlier.
            if (manufacturerUuid != null) {
                uuid = manufacturerUuid;
            }
            // getName can return null, so the result below also checks that the fallback produced
            // a non-empty name.
            if (deviceName == null || deviceName.length() <= 0) {
                deviceName = bluetoothDevevice.getName();
            }
            if (uuid != null && deviceName != null && deviceName.length() > 0) {
                device = new IDevice(IDevice.DeviceType.NONE, bluetoothDevevice, deviceName, address, uuid,data);
            }
        } catch (Exception ex) {
            BleLog.logException(TAG, ex);
        }
        return device;
    }

    /**
     * Classifies the advertisement into a DeviceType from its name, last service UUID and
     * appearance. Devices that match none of the checks give null.
     */
    public static IDevice parseNamedDevice(BluetoothDevice bluetoothDevevice, byte[] scanData) {
        final String TAG = "ScanParser";
        // Stays false unless an appearance block of at least two bytes is present.
        boolean enableHid  = false;
        IDevice device = null;
        try {
            String address = bluetoothDevevice.getAddress();
            ByteBuffer buffer = ByteBuffer.wrap(scanData).order(ByteOrder.LITTLE_ENDIAN);
            int logicLength = 0;
            byte blockId;
            String deviceName = "";
            UUID uuid = null;
            byte[] data=null;
            // 扫描数据不定长
            while (buffer.remaining() >= 2) {
                logicLength = buffer.get();
                if (logicLength <= 0) {
                    break;
                }
                blockId = buffer.get();
                logicLength--;
                if (logicLength <= 0) {
                    break;
                }
                if (buffer.remaining() < logicLength) {
                    BleLog.info(TAG, String.format("scanData format failure mac:%s adv_data:%s", address, toHexString(scanData)));
                    break;
                }
                byte[] dataBlock = new byte[logicLength];
                buffer.get(dataBlock);
                ByteBuffer bufferBlock = ByteBuffer.wrap(dataBlock).order(ByteOrder.LITTLE_ENDIAN);
                switch (blockId) {
                    case 1: {
                        if (bufferBlock.remaining() > 0) {
                            logicLength = bufferBlock.get();
                        }
                        // BLE广播的工作模式
                        break;
                    }
                    case 2: // 未完成的16-bit服务UUID列表
                    case 3: // 完成的16-bit服务UUID列表
                    case 20: { // 16-bit服务请求UUID列表
                        while (bufferBlock.remaining() >= 2) {
                            short sh = bufferBlock.getShort();
                            uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", sh));
                        }
                        break;
                    }
                    case 4: // 未完成的32-bit服务UUID列表
                    case 5: { // 完成的32-bit服务UUID列表
                        while (bufferBlock.remaining() >= 4) {
                            int in = bufferBlock.getInt();
                            uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", in));
                        }
                        break;
                    }
                    case 6: // 未完成的128-bit服务UUID列表
                    case 7: // 完成的128-bit服务UUID列表
                    case 21: { // 128-bit服务请求UUID列表
                        while (bufferBlock.remaining() >= 16) {
                            long l0 = bufferBlock.getLong();
                            long l1 = bufferBlock.getLong();
                            uuid = new UUID(l1, l0);
                        }
                        break;
                    }
                    case 8: // 短的设备名称
                    case 9: { // 完整设备名称
                        try {
                            deviceName = new String(bufferBlock.array(), StandardCharsets.UTF_8).trim();
                        } catch (Exception ex) {
                            BleLog.logException(TAG, ex);
                        }
                        break;
                    }
                    case (byte)0x19 : { // 广播外观
                        if (bufferBlock.remaining() >= 2) {
                            short appearance = bufferBlock.getShort();
                            // Any appearance value other than 0x200 turns hidEnabled on.
                            enableHid = appearance != 0x200;
                        }
                        break;
                    }
                    case (byte)0xff : // 厂家数据, companyId(2-byte)
                    {
                        // Unlike parseUuidDevice, the manufacturer payload is kept raw here,
                        // without searching it for a UUID.
                        data=dataBlock;
                        break;
                    }
                }
            }
            // 广播中没有名称时用系统名称判断, 但设备仍使用广播名称
            String resolvedName = deviceName;
            if (resolvedName == null || resolvedName.length() <= 0) {
                resolvedName = bluetoothDevevice.getName();
            }
            if (resolvedName != null && resolvedName.length() > 0) {
                // The checks run in order. A matching name prefix wins whatever the UUID is.
                // Without a UUID, only the exact advertised name is accepted, compared against
                // deviceName rather than resolvedName, so a name known only from the system never
                // matches there. With a UUID, the UUID must be in scanServiceUuids, and only the
                // exact advertised name checked first becomes MINI. Example: no advertised name
                // plus a system name with the prefix gives WRC1S with an empty name.
                if (resolvedName.startsWith("JDY-")) {
                    device = new IDevice(IDevice.DeviceType.WRC1S, bluetoothDevevice, deviceName, address, uuid,data);
                } else if (uuid == null) {
                    if (deviceName.equals("TrlinkTag")) {
                        device = new IDevice(IDevice.DeviceType.WRC1S, bluetoothDevevice, deviceName, address, uuid,data);
                    }
                } else if (scanServiceUuids.contains(uuid)) { // 服务UUID过滤
                    if ("YLFKmini".equals(deviceName)) {
                        device = new IDevice(IDevice.DeviceType.MINI, bluetoothDevevice, deviceName, address, uuid,data);
                    } else if ("Ylfk".equals(deviceName)) {
                        device = new IDevice(IDevice.DeviceType.WRC1S, bluetoothDevevice, deviceName, address, uuid,data);
                    } else {
                        device = new IDevice(IDevice.DeviceType.WRC1S, bluetoothDevevice, deviceName, address, uuid,data);
                    }
                }
                if (device != null) {
                    // When no appearance block was seen, hidEnabled is set to false.
                    device.hidEnabled = enableHid;
                }
            }
            if (device == null) {
                // Rejected advertisements are logged at verbose level with their address,
                // advertised name and UUID.
                BleLog.verbose(TAG, String.format("find address:%s name:%s uuid:%s", address, deviceName, uuid));
            }
        } catch (Exception ex) {
            BleLog.logException(TAG, ex);
        }
        return device;
    }

}
