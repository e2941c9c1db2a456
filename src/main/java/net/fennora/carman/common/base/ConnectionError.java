/*
 * Errors caught while screen projection runs: control or data channel timeouts, unsupported
 * commands and codec setup failure.
 */
package net.fennora.carman.common.base;

/**
 * @desc 穿屏过程抓取的错误
 */
public enum ConnectionError {
    /**
     * 控制通道超时。
     */
    TIMEOUT_CONTROL,
    /**
     * 数据通道超时。
     */
    TIMEOUT_DATA,
    /**
     * 不支持的指令。
     */
    UN_SUPPORT_COMMAND,

    MEDIA_CODEC_INIT_ERROR;

}
