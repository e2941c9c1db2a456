/*
 * Provider base for tree-node adapters that narrows the inherited adapter to a BaseNodeAdapter.
 */
package com.mideto.library.adapter.base.provider

import com.mideto.library.adapter.base.BaseNodeAdapter
import com.mideto.library.adapter.base.entity.node.BaseNode

abstract class BaseNodeProvider : BaseItemProvider<BaseNode>(){
    /**
     * A safe cast gives null if no adapter is set or it is some other adapter type.
     */
    override val adapter: BaseNodeAdapter?
        get() = super.adapter as? BaseNodeAdapter
}
