package app.api

import app.http.signing.SignInterceptor

object CallbackRegistry {

    private var listeners: ArrayList<SignInterceptor> = arrayListOf()

    private var currentListener: SignInterceptor? = null

    // 非空时加入列表；为 null 时移除当前监听器
    fun setListener(listener: SignInterceptor?) {

        // A null argument removes only the most recently set listener; earlier ones stay
        // registered.
        listener?.let { listeners.add(it) } ?: currentListener?.let { listeners.remove(it) }

        currentListener = listener
    }

    fun getListeners(): ArrayList<SignInterceptor> {

        return listeners
    }

    private var labelA: String = ""

    private var labelB: String = ""
}
