package net.fennora.carman.common.base;

/**
 * Empty type, passed to BleMediaDataCache.start and returned by getConfig.
 */
public abstract class BleMediaDataConfig {
}
