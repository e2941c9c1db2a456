package net.fennora.carman.common.base;

/**
 * Empty type, passed to BleMediaDataCache.start3 and returned by getConfig.
 */
public abstract class BleMediaDataConfig {
}
