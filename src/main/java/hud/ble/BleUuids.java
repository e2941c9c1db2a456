/*
 * Fixed UUID lists that HudBleManager inherits by implementing this interface and matches against
 * the GATT services and characteristics it finds. Interface fields are implicitly public static
 * final.
 */
package hud.ble;

import java.util.Arrays;
import java.util.UUID;

public interface BleUuids {
    /**
     * Every list except v3Characteristics has one distinct first UUID followed by the same three
     * shared UUIDs. A service or characteristic carrying any of those three therefore matches
     * every such list.
     */
    java.util.List hudServices = Arrays.asList(new UUID[]{UUID.fromString("0000b360-d6d8-c7ec-bdf0-eab1bfc6bcbc"), UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("00006967-0000-1000-8000-00805f9b34fb"), UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")});
    java.util.List v1Characteristics = Arrays.asList(new UUID[]{UUID.fromString("0000b362-d6d8-c7ec-bdf0-eab1bfc6bcbc"), UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("00006967-0000-1000-8000-00805f9b34fb"), UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")});
    /**
     * Its first UUID is also the only entry of v3Characteristics, so a characteristic with that
     * UUID is a candidate in both the V2 notify check and the V3 check.
     */
    java.util.List v2NotifyCharacteristics = Arrays.asList(new UUID[]{UUID.fromString("0000b364-d6d8-c7ec-bdf0-eab1bfc6bcbc"), UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("00006967-0000-1000-8000-00805f9b34fb"), UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")});
    java.util.List v2WriteCharacteristics = Arrays.asList(new UUID[]{UUID.fromString("0000b363-d6d8-c7ec-bdf0-eab1bfc6bcbc"), UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("00006967-0000-1000-8000-00805f9b34fb"), UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")});
    java.util.List v3Characteristics = Arrays.asList(new UUID[]{UUID.fromString("0000b364-d6d8-c7ec-bdf0-eab1bfc6bcbc")});

    /**
     * Lists built by Arrays.asList are fixed-size: contains works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final java.util.List deviceInfoServices = Arrays.asList(new UUID[]{UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("00006967-0000-1000-8000-00805f9b34fb"), UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")});
    public static final java.util.List softwareRevisionCharacteristics = Arrays.asList(new UUID[]{UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("00006967-0000-1000-8000-00805f9b34fb"), UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")});
}
