// Stand-in for the Google Navigation SDK's store of its session cookie (not served).
package com.google.android.libraries.navigation.internal.zy

import com.google.android.libraries.navigation.internal.adi.ListenableFuture

interface CookieStore {
    fun fetchCookie(): ListenableFuture<String>

    fun saveCookie(zwiebackCookie: String)
}
