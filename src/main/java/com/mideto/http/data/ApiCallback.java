/*
 * Retrofit callback that unwraps an ApiResponse envelope into two LiveData streams. The payload of
 * a success goes to the data stream. A server error code, an HTTP response without a body, or a
 * transport failure each becomes an ApiResponse on the optional error stream. postValue is used
 * throughout, so delivery works from any thread.
 */
package com.mideto.http.data;

import androidx.lifecycle.MutableLiveData;

import com.mideto.http.data.interceptor.MidetoInterceptor;

import net.fennora.carman.utils.L;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback<T> implements Callback<ApiResponse<T>> {

    private static final String TAG = "ApiCallback";
    MutableLiveData<T> mLiveData;

    MutableLiveData<ApiResponse> mErrorData;

    public ApiCallback(MutableLiveData<T> liveData) {
        mLiveData = liveData;
    }

    public ApiCallback(MutableLiveData<T> liveData, MutableLiveData<ApiResponse> errorLiveData) {
        this(liveData);
        mErrorData = errorLiveData;
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        ApiResponse<T> apiResponse = response.body();
        if (apiResponse != null) {
            if (apiResponse.isSuccess()) {
                mLiveData.postValue(apiResponse.context);
            } else {
                // Codes 1015 and 1028 blank the matching stored token in MidetoInterceptor before
                // the error is reported.
                if (apiResponse.isUserTokenInvalid()) {
                    MidetoInterceptor.userToken = "";
                }
                if (apiResponse.isDeviceTokenInvalid()) {
                    MidetoInterceptor.token = "";
                }
                // With the one-argument constructor there is no error stream, and failures are
                // neither logged nor posted.
                if (mErrorData != null) {
                    L.e(TAG, apiResponse.message);
                    mErrorData.postValue(apiResponse);
                }
            }
        } else {
            // A null body, for example from an HTTP 404, is reported as ApiResponse(404, reason
            // phrase).
            okhttp3.Response rawResponse = response.raw();
            if (mErrorData != null) {
                String message = rawResponse.message();
                L.e(TAG, message);
                mErrorData.postValue(new ApiResponse(rawResponse.code(), message));
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        if (mErrorData != null) {
            // -1 marks a failure where no response arrived, keeping it apart from server and HTTP
            // codes.
            mErrorData.postValue(new ApiResponse(-1, t.getMessage()));
        }
    }
}
