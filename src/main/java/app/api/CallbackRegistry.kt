/*
 * Keeps one process-wide list of SignatureInterceptor listeners, plus the listener most recently
 * set.
 */
package app.api

import app.http.signing.SignatureInterceptor

object CallbackRegistry {

    private var listeners: ArrayList<SignatureInterceptor> = arrayListOf()

    private var currentListener: SignatureInterceptor? = null

    // 非空时加入列表；为 null 时移除当前监听器
    fun setListener(listener: SignatureInterceptor?) {

        // A non-null listener is appended even if it is already listed, while null removes one
        // occurrence of the last-set listener.
        listener?.let { listeners.add(it) } ?: currentListener?.let { listeners.remove(it) }

        currentListener = listener
    }

    fun getListeners(): ArrayList<SignatureInterceptor> {

        // Returns the live list, so changes made by callers change the registry itself.
        return listeners
    }

    private var labelA: String = ""

    private var labelB: String = ""
}
