// Stand-in for the Google Navigation SDK's minified copy of Guava's Futures (not served):
// o(future, callback, executor) tells the callback the future's outcome on the executor (b with the
// result, a with the failure); Guava's Futures.addCallback (served) does the work.
package com.google.android.libraries.navigation.internal.adi;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import java.util.concurrent.Executor;

public final class ba_2 {
    private ba_2() {}

    public static <V> void o(bk_2<V> future, at callback, Executor executor) {
        Futures.addCallback(future, new FutureCallback<V>() {
            @Override
            public void onSuccess(V result) {
                callback.b(result);
            }

            @Override
            public void onFailure(Throwable failure) {
                callback.a(failure);
            }
        }, executor);
    }
}
