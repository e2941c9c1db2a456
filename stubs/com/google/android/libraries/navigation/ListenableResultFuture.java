// Stand-in for the Google Navigation SDK's ListenableResultFuture (not served): a result that
// arrives later. The SDK's own internals implement it (turnguidance.ResultFuture, whose listener
// runs on the executor that it is made with); the navigator stand-in hands that one out.
package com.google.android.libraries.navigation;

public interface ListenableResultFuture<T> {
    interface OnResultListener<T> {
        void onResult(T result);
    }

    void setOnResultListener(OnResultListener<T> listener);
}
