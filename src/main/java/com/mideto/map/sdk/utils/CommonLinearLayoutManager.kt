/*
 * Lays out like LinearLayoutManager, but an IndexOutOfBoundsException from a layout pass is logged
 * instead of propagated.
 */
package com.mideto.map.sdk.utils

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.fennora.carman.utils.L

class CommonLinearLayoutManager : LinearLayoutManager {
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            L.e("CommonLinearLayoutManager", "IndexOutOfBoundsException in RecyclerView")
        }
    }
}
