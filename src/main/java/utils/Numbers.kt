package utils

import java.math.BigDecimal
import java.math.RoundingMode

/** This number rounded half up to [decimals] decimal places (12.3456.roundTo(2) is 12.35). */
fun Double.roundTo(decimals: Int): Double = BigDecimal.valueOf(this).setScale(decimals, RoundingMode.HALF_UP).toDouble()
