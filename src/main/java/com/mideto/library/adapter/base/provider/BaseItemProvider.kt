package com.mideto.library.adapter.base.provider

import com.mideto.library.adapter.base.BaseQuickAdapter
import java.lang.ref.WeakReference

/** Binds one item type of a provider adapter; it knows the adapter that it was added to. */
abstract class BaseItemProvider<T> {
    private var weakAdapter: WeakReference<BaseQuickAdapter<T, *>>? = null

    open val adapter: BaseQuickAdapter<T, *>?
        get() = weakAdapter?.get()

    internal fun setAdapter(adapter: BaseQuickAdapter<T, *>) {
        weakAdapter = WeakReference(adapter)
    }
}
