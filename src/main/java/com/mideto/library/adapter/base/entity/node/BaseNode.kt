package com.mideto.library.adapter.base.entity.node

/** An item of a node (tree) list. */
interface BaseNode
