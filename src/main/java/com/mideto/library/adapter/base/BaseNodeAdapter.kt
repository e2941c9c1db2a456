package com.mideto.library.adapter.base

import com.mideto.library.adapter.base.entity.node.BaseNode
import com.mideto.library.adapter.base.provider.BaseNodeProvider
import com.mideto.library.adapter.base.viewholder.BaseViewHolder

/** A quick adapter over a tree of nodes, whose item types are bound by node providers. */
abstract class BaseNodeAdapter(data: MutableList<BaseNode>? = null) : BaseQuickAdapter<BaseNode, BaseViewHolder>(0, data) {
    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.setAdapter(this)
    }
}
