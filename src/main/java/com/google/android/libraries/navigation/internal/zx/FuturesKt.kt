package com.google.android.libraries.navigation.internal.zx

import com.google.android.libraries.navigation.internal.zx.Futures
import java.util.concurrent.Future

/**
 * Returns the result of this future, or the [defaultValue] if getting the result throws.
 */
fun <T> Future<T>.getOrDefault(defaultValue: T): T = try {
  // Only Exception is caught, so an Error thrown while getting the result still propagates.
  Futures.p(this);
} catch (e: Exception) {
  defaultValue
}
