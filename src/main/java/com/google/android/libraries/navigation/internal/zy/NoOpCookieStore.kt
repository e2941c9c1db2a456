/*
 * A cookie store that keeps nothing: every fetchCookie returns a future of an empty string, and
 * saveCookie discards its argument.
 */
package com.google.android.libraries.navigation.internal.zy

import com.google.android.libraries.navigation.internal.zx.Futures
import com.google.android.libraries.navigation.internal.adi.ListenableFuture

/** No-op implementation of [CookieStore]. */
internal class NoOpCookieStore : CookieStore {
  override fun fetchCookie(): ListenableFuture<String> {
    return Futures.immediateFuture("");
  }

  override fun saveCookie(zwiebackCookie: String) {}
}
