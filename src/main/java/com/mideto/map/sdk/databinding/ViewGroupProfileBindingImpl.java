/*
 * Binds a name string into nameView and an adapter into itemList for the profile layout. Each
 * setter marks a bit and requests a rebind. executeBindings copies the fields and pushes only the
 * values that changed, using a lock-guarded flag word.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_group_profile: maps its views by their ids and shows its values in them.
 */
public class ViewGroupProfileBindingImpl extends ViewGroupProfileBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.info_view, 2);
        sViewsWithIds.put(R.id.name_view, 3);
        sViewsWithIds.put(R.id.item_list, 4);
        sViewsWithIds.put(R.id.title_view, 5);
    }
    /**
     * Bit 0x1 is name and bit 0x2 is adapter. The starting value -1 forces both on the first pass,
     * so a name that was never set is written as null.
     */
    private long mDirtyFlags = -1L;

    public ViewGroupProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ViewGroupProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.Button) bindings[5]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for all ids, so name and adapter are set only through their typed setters.
        return false;
    }

    @Override
    public void setName(@Nullable java.lang.String name) {
        this.name = name;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // The snapshot and the reset happen together, so a setter that races with this pass is
            // not dropped.
            mDirtyFlags = 0;
        }
        java.lang.String nameValue = this.name;
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, nameValue); }
        if ((dirty & 0x2L) != 0) { itemList.setAdapter(adapterValue); }
        // Once the adapter is attached, a LinearLayoutManager is created from the root's context,
        // but only when the adapter is not null and itemList has no manager yet.
        if ((dirty & 0x2L) != 0) { if (this.adapter != null && itemList.getLayoutManager() == null) itemList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
    }
}
