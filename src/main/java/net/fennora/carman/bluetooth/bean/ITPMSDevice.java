package net.fennora.carman.bluetooth.bean;

/**
 * A tyre pressure (TPMS) sensor that ITPMSCallback reports. No caller reads its fields.
 */
public class ITPMSDevice {
}
