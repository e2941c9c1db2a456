/*
 * Implements the public ListenableResultFuture by forwarding to an internal xj.b_2 future built on
 * the given executor. It reports cancel and get calls to the aae.b_2 tracker. Listeners are
 * wrapped in ResultListenerAdapter before they are registered on the delegate.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.ListenableResultFuture;
import com.google.android.libraries.navigation.internal.aae.g_2;
import com.google.android.libraries.navigation.internal.aae.k_2;
import com.google.android.libraries.navigation.internal.acu.n_2;
import com.google.android.libraries.navigation.internal.adi.d;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ResultFuture<T> extends d<T> implements ListenableResultFuture<T> {
    public final com.google.android.libraries.navigation.internal.xj.b_2 delegate;
    private final com.google.android.libraries.navigation.internal.aae.b_2 tracker;

    public ResultFuture(Executor executor, com.google.android.libraries.navigation.internal.aae.b_2 tracker) {
        this.delegate = new com.google.android.libraries.navigation.internal.xj.b_2(executor);
        this.tracker = tracker;
    }

    @Override
    public final boolean cancel(boolean z) {
        // Event M carries the cancel flag through the g_2 builder. It is logged before the
        // delegate is asked, so it is recorded even when cancel then returns false.
        n_2 eventType = n_2.M;
        g_2 builder = new g_2();
        builder.b = z;
        k_2 details = builder.a();
        this.tracker.e(eventType, details);
        return this.delegate.cancel(z);
    }

    @Override
    public final T get() throws InterruptedException, ExecutionException {
        // N is logged before waiting, so each get call is counted even if it then blocks or
        // throws.
        this.tracker.d(n_2.N);
        return (T) this.delegate.u();
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public final void setOnResultListener(ListenableResultFuture.OnResultListener<T> onResultListener) {
        ResultListenerAdapter adapter = new ResultListenerAdapter(onResultListener);
        // The adapter passes each value the delegate gives it straight to onResult.
        this.delegate.d(adapter);
    }

    @Override
    public final T get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        this.tracker.d(n_2.N);
        // Same tracking as get(), with the wait limited by timeout and timeUnit.
        return (T) this.delegate.t(timeout, timeUnit);
    }
}
