/*
 * Bridges ResponseCallback results into LiveData: success is posted to okData and failure to
 * errorData.
 */
package com.mideto.group.callback

import androidx.lifecycle.MutableLiveData
import com.mideto.group.bean.ErrorResponse

class ResponseLiveDataCallback<T>(
    private val okData: MutableLiveData<T>,
    private val errorData: MutableLiveData<ErrorResponse>? = null
) : ResponseCallback<T>() {
    override fun onFailure(error: ErrorResponse) {
        // postValue may be called from a background thread; with no errorData, failures are
        // dropped.
        errorData?.postValue(error)
    }

    override fun onResponse(response: T?) {
        // A null response is posted too, so observers of okData must handle null.
        okData.postValue(response)
    }
}
