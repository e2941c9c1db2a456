/*
 * View holder that also holds the data binding for its item view.
 */
package com.mideto.library.adapter.base.viewholder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open class BaseDataBindingHolder<BD : ViewDataBinding>(view : View) : BaseViewHolder(view) {
    /**
     * The binding is made once, when the holder is constructed, and is reused for every bind after
     * that.
     */
    val dataBinding  : BD? = DataBindingUtil.bind(view)
}
