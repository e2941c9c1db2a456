// Stand-in for the Google Navigation SDK's copy of Guava's futures (not served): Guava's
// ListenableFuture and Futures (served) do the work.
package com.google.android.libraries.navigation.internal.adi

typealias ListenableFuture<V> = com.google.common.util.concurrent.ListenableFuture<V>

object Futures {
    @JvmStatic fun <V : Any> immediateFuture(value: V): ListenableFuture<V> =
        com.google.common.util.concurrent.Futures.immediateFuture(value)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun immediateVoidFuture(): ListenableFuture<Void> =
        com.google.common.util.concurrent.Futures.immediateVoidFuture() as ListenableFuture<Void>
}
