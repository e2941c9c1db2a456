package bluetooth;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The handlebar remote's GATT layout: the standard device information service with its software
 * revision, and the key service (one of the service UUIDs that the remote advertises, which the
 * scan accepts) whose key characteristic is the standard HID report that carries each key press.
 */
public interface WrcGattProfile {
    UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    UUID SOFTWARE_REVISION_CHARACTERISTIC = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    List<UUID> KEY_SERVICES = Arrays.asList(
            UUID.fromString("00001c00-d102-11e1-9b23-00025b01aab2"),
            UUID.fromString("0000474d-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00001c00-d102-11e1-9b23-000efb0000c3"),
            UUID.fromString("0000474e-0000-1000-8000-00805f9b34fb"));
    List<UUID> KEY_CHARACTERISTICS = Arrays.asList(UUID.fromString("00002a4d-0000-1000-8000-00805f9b34fb"));
}
