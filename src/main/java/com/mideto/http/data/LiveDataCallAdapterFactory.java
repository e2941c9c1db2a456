/*
 * Retrofit call adapter factory that claims service methods returning LiveData and passes them to
 * LiveDataCallAdapter, along with whether the wrapped type is ApiResponse. Returning null lets
 * Retrofit try the next registered factory.
 */
package com.mideto.http.data;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    private static final String TAG = LiveDataCallAdapterFactory.class.getSimpleName();

    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NotNull Type type, @NotNull Annotation[] annotations, @NotNull Retrofit retrofit) {
        // 获取原始类型
        Class<?> rawType = getRawType(type);
        // 返回值必须是LiveData
        if (rawType != LiveData.class) return null;
        // 获取第一个泛型类型
        Type innerType = getParameterUpperBound(0, (ParameterizedType) type);
        // For a method returning LiveData<ApiResponse<User>>, innerType is ApiResponse<User>,
        // tClass is ApiResponse and isApiResponse is true. A raw LiveData return type fails the
        // ParameterizedType cast above.
        Class<?> tClass = getRawType(innerType);
        Log.d(TAG, "rawType = " + tClass.getSimpleName());
        boolean isApiResponse = tClass == ApiResponse.class;
        return new LiveDataCallAdapter<>(innerType, isApiResponse);
    }

}
