// Stand-in for the Google Navigation SDK's minified copy of Guava's listening executors (not
// served): a(service) hands back a decorator whose submit returns the SDK's listenable future;
// Guava's ListenableFutureTask (served) does the work.
package com.google.android.libraries.navigation.internal.adi;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class bu {
    private final ExecutorService service;

    private bu(ExecutorService service) {
        this.service = service;
    }

    public static bu a(ExecutorService service) {
        return new bu(service);
    }

    public <V> bk_2<V> submit(Callable<V> task) {
        ListenableFutureTask<V> future = ListenableFutureTask.create(task);
        service.execute(future);
        return of(future);
    }

    /** The SDK's future type over a Guava one. */
    static <V> bk_2<V> of(ListenableFuture<V> future) {
        final class Wrapped extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V> implements bk_2<V> {
            Wrapped() {
                super(future);
            }
        }
        return future instanceof bk_2 ? (bk_2<V>) future : new Wrapped();
    }
}
