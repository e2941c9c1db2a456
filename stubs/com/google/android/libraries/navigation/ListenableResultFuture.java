// Stand-in for the Google Navigation SDK's ListenableResultFuture (not served): a result that
// arrives later; its listener runs on the main thread, at once if the result is already there.
package com.google.android.libraries.navigation;

import android.os.Handler;
import android.os.Looper;

public class ListenableResultFuture<T> {
    public interface OnResultListener<T> {
        void onResult(T result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private T result;
    private boolean done;
    private OnResultListener<T> listener;

    public void setOnResultListener(OnResultListener<T> listener) {
        T ready;
        synchronized (this) {
            this.listener = listener;
            if (!done) return;
            ready = result;
        }
        MAIN.post(() -> listener.onResult(ready));
    }

    void complete(T value) {
        OnResultListener<T> l;
        synchronized (this) {
            if (done) return;
            done = true;
            result = value;
            l = listener;
        }
        if (l != null) MAIN.post(() -> l.onResult(value));
    }
}
