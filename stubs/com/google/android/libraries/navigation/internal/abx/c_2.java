// Stand-in for the Google Navigation SDK's minified future helpers (not served): Guava's Futures
// (served) does the work.
package com.google.android.libraries.navigation.internal.abx;

import com.google.android.libraries.navigation.internal.adi.at;
import com.google.android.libraries.navigation.internal.adi.bk_2;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import java.util.concurrent.Executor;

public final class c_2 {
    private c_2() {}

    /** Runs the callback on the executor once the future is done. */
    public static <V> void c(bk_2<V> future, at callback, Executor executor) {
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
