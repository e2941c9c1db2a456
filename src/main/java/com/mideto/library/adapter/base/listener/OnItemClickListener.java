/*
 * Callback taking the adapter, the item's view and its position, for item-click events.
 */
package com.mideto.library.adapter.base.listener;

import android.view.View;

import com.mideto.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
