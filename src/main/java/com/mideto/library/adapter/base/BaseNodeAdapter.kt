package com.mideto.library.adapter.base

import android.util.SparseArray
import com.mideto.library.adapter.base.entity.node.BaseNode
import com.mideto.library.adapter.base.provider.BaseNodeProvider
import com.mideto.library.adapter.base.viewholder.BaseViewHolder

/** A quick adapter over a tree of nodes, whose item types are bound by node providers. */
abstract class BaseNodeAdapter(data: MutableList<BaseNode>? = null) : BaseQuickAdapter<BaseNode, BaseViewHolder>(0, data) {
    private val nodeProviders = SparseArray<BaseNodeProvider>()

    /** The item type of the node at [position]: the type of the provider that binds it. */
    protected abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.setAdapter(this)
        nodeProviders.put(provider.itemViewType, provider)
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun getLayoutId(viewType: Int): Int = nodeProviders.get(viewType).layoutId

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        nodeProviders.get(holder.itemViewType).convert(holder, item)
    }
}
