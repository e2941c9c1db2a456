package app.dialog

import com.blankj.utilcode.util.SizeUtils

/** dp 与像素的换算 */
object SizeConverter {
    fun dpToPx(dp: Int): Float = SizeUtils.dp2px(dp.toFloat()).toFloat()
}

/** [this] dp in pixels */
val Int.dp: Int
    get() = SizeUtils.dp2px(toFloat())
