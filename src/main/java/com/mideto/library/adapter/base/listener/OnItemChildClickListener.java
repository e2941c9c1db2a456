/*
 * Callback taking the adapter, a view and an item position, for child-click events.
 */
package com.mideto.library.adapter.base.listener;

import android.view.View;

import com.mideto.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
