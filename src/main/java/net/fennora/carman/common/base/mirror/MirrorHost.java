package net.fennora.carman.common.base.mirror;

/**
 * 标识所有和车机分屏有关系的宿主类
 */
public interface MirrorHost {
}
