package app.dialog

import java.math.BigDecimal

/*
 * 尺寸/单位格式化工具
 *
 * 功能描述：
 *   1. [roundFloat] / [roundDoubleToString]：按舍入模式（默认 HALF_UP）舍入的工具方法
 *   2. [formatByteSize]：字节数格式化为人类可读单位（TB/GB/MB/KB/B）
 */
object SizeFormat {

/** 对 [float] 按 [roundingMode]（默认 HALF_UP）舍入至 [scale] 位小数 */
fun roundFloat(float: Float, scale: Int, roundingMode: Int = BigDecimal.ROUND_HALF_UP): Float {
    // BigDecimal(Double) keeps the float's exact binary value, so a decimal that the float cannot
    // hold exactly may round differently than its printed form suggests.
    val bg = BigDecimal(float.toDouble())
    return bg.setScale(scale, roundingMode).toFloat()
}

/** 对 [double] 按 [roundingMode]（默认 HALF_UP）舍入至 [scale] 位小数，返回字符串 */
fun roundDoubleToString(double: Double, scale: Int, roundingMode: Int = BigDecimal.ROUND_HALF_UP): String {
    val bg = BigDecimal(double)
    return bg.setScale(scale, roundingMode).toString()
}

/** [value] with at most [maxFractionDigits] and at least [minFractionDigits] decimals, no grouping ("12.5", "12") */
fun formatDecimal(value: Double, maxFractionDigits: Int, minFractionDigits: Int): String {
    val format = java.text.DecimalFormat("0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT))
    format.maximumFractionDigits = maxFractionDigits
    format.minimumFractionDigits = minFractionDigits
    format.roundingMode = java.math.RoundingMode.HALF_UP
    return format.format(value)
}

/** 将字节数 [length] 格式化为带单位的字符串（TB/GB/MB/KB/B，保留 2 位小数） */
fun formatByteSize(length: Long): String {
    val length = length.toFloat()
    val gi = 1024f * 1024f * 1024f
    val mi = 1024f * 1024f
    val ki = 1024f
    val builder = when {
        // Thresholds are strict, so exactly 1024 bytes prints "1024.0B". 1536 bytes gives 1.5 and
        // prints "1.5KB".
        length > gi * 1024f -> Pair(length / (gi * 1024f), "TB")
        length > gi -> Pair(length / gi, "GB")
        length > mi -> Pair(length / mi, "MB")
        length > ki -> Pair(length / ki, "KB")
        else -> Pair(length, "B")
    }
    val float = builder.first.toFloat()
    return roundFloat(float, 2).toString() + builder.second
}
}
