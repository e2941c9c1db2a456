package com.mideto.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder of a quick adapter's item view. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
