/*
 * Retrofit reads responseType to pick the converter and then passes each call to adapt. adapt
 * wraps the call in a LiveData that starts it on its first onActive.
 */
package com.mideto.http.data;

import androidx.lifecycle.LiveData;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A call as LiveData: sent once, when the LiveData is first observed; its value is the body, or,
 * for an ApiResponse, a failure with code -1 where the call fails.
 */
public class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<R>> {
    private final Type responseType;
    private final boolean isApiResponse;

    LiveDataCallAdapter(Type responseType, boolean isApiResponse) {
        this.responseType = responseType;
        this.isApiResponse = isApiResponse;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<R> adapt(Call<R> call) {
        return new LiveData<R>() {
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                // Only the first activation enqueues; later ones keep the posted value, which
                // matters because a Retrofit Call can be executed only once.
                if (!started.compareAndSet(false, true)) return;
                call.enqueue(new Callback<R>() {
                    @Override
                    public void onResponse(Call<R> call, Response<R> response) {
                        // postValue works from any thread; for a non-2xx status, body() is null,
                        // so observers get null rather than an ApiResponse failure.
                        postValue(response.body());
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onFailure(Call<R> call, Throwable t) {
                        // When isApiResponse is set, R is taken to be the ApiResponse type, so the
                        // failure is cast to R. Otherwise observers get null and cannot tell a
                        // failure from an empty body.
                        postValue(isApiResponse ? (R) new ApiResponse<R>(-1, t.getMessage()) : null);
                    }
                });
            }
        };
    }
}
