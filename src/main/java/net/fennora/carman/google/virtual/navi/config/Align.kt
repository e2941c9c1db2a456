package net.fennora.carman.google.virtual.navi.config

/**
 * 对齐方式（通用）
 * 
 * 表示按钮相对于屏幕的位置
 */
enum class Align {
    /**
     * Read through NaviStyleConfig.compassButtonAlign, which is null when no alignment is set.
     */
    START_TOP,      // 左上
    END_TOP,        // 右上
    START_BOTTOM,   // 左下
    END_BOTTOM      // 右下
}
