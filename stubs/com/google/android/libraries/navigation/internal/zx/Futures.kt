// Stand-in for the Google Navigation SDK's future helpers of this package (not served): Guava's
// Futures (served) does the work.
package com.google.android.libraries.navigation.internal.zx

import com.google.android.libraries.navigation.internal.adi.ListenableFuture
import java.util.concurrent.Future

object Futures {
    /** The value of a future that is done; throws if it isn't done or failed. */
    @JvmStatic fun <T> p(future: Future<T>): T = com.google.common.util.concurrent.Futures.getDone(future)

    @JvmStatic fun <V : Any> immediateFuture(value: V): ListenableFuture<V> =
        com.google.common.util.concurrent.Futures.immediateFuture(value)
}
