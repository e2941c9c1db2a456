/*
 * Lets any numeric type build a Dp by first widening it to Double.
 */
package com.google.android.libraries.navigation.internal.drawable

fun Number.dp(): Dp = Dp.dp(toDouble())
