/*
 * Keeps the login response in memory in front of an SpCache file store; setApplication creates
 * that store and must run before either login-response call, or the lateinit field throws.
 */
package com.mideto.group.core

import android.app.Application
import com.mideto.group.bean.http.LoginResponse

class MemoryCache {

    private lateinit var mFileCache: FileCache

    fun setApplication(application: Application) {
        mFileCache = SpCache()
        mFileCache.setApplication(application)
    }

    private var mLoginResponse: LoginResponse? = null

    fun getLoginResponse(): LoginResponse? {
        // A null value is never kept, so while no login is stored, each call reads the file cache
        // again.
        if (mLoginResponse == null) {
            mLoginResponse = mFileCache.getLoginResponse()
        }
        return mLoginResponse
    }

    fun setLoginResponse(response: LoginResponse?) {
        mLoginResponse = response
        mFileCache.setLoginResponse(response)
    }

}
