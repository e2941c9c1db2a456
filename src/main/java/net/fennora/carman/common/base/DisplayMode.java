/*
 * Display modes, each tied to a distinct single-bit code (1, 2, 4, 8), so no two codes share a
 * bit.
 */
package net.fennora.carman.common.base;

public enum DisplayMode {
    STANDARD(0x01),
    SPLIT_SCREEN(0x02),

    TRUE_MIRROR(0x04),
    VIRTUAL_MAP(0x08);

    private int value;

    private DisplayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}; // 显示模式
