package com.mideto.library.adapter.base.provider

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/** Binds one item type of a provider adapter; it knows the adapter that it was added to. */
abstract class BaseItemProvider<T> {
    /** The item type that this provider binds, and the layout of its rows. */
    abstract val itemViewType: Int
    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: T)

    private var weakAdapter: WeakReference<BaseQuickAdapter<T, *>>? = null

    open val adapter: BaseQuickAdapter<T, *>?
        get() = weakAdapter?.get()

    internal fun setAdapter(adapter: BaseQuickAdapter<T, *>) {
        weakAdapter = WeakReference(adapter)
    }
}
