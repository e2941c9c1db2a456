/*
 * Lets each item's getItemType choose its view type, with addItemType mapping that type to a
 * layout. The 0 passed to the base constructor is never read, because getLayoutId is overridden
 * here.
 */
package com.mideto.library.adapter.base;

import android.util.SparseIntArray;

import com.mideto.library.adapter.base.entity.MultiItemEntity;
import com.mideto.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** A quick adapter whose items name their type (MultiItemEntity), each type with its layout. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, VH extends BaseViewHolder>
        extends BaseQuickAdapter<T, VH> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    /**
     * Registering the same type twice keeps the later layout.
     */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A type never registered yields SparseIntArray's default of 0.
        return layouts.get(viewType);
    }
}
