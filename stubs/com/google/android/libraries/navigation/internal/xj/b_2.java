// Stand-in for the Google Navigation SDK's minified settable future (not served): Guava's
// AbstractFuture (served) holds the result; d's listeners get it on the executor the future is
// made with (not when it is cancelled or failed).
package com.google.android.libraries.navigation.internal.xj;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.Futures;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class b_2 extends AbstractFuture<Object> {
    private final Executor executor;

    public b_2(Executor executor) {
        this.executor = executor;
    }

    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    public Object u() throws InterruptedException, ExecutionException {
        return get();
    }

    public Object t(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return get(timeout, unit);
    }

    public void d(com.google.android.libraries.navigation.internal.xi.a_2 listener) {
        addListener(() -> {
            if (isCancelled()) return;
            try {
                listener.a(Futures.getDone(this));
            } catch (ExecutionException failed) {
                // a failed result reaches no listener
            }
        }, executor);
    }
}
