/*
 * Four item states: default, waiting, in progress and paused.
 */
package net.fennora.custom.home.palace_grid;

public enum ItemState {
    DEFAULT,
    /** 等待 */
    WAIT,
    PROGRESS,
    /** 暂停 */
    PAUSE
}
