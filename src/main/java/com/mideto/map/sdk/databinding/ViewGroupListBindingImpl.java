/*
 * Binds two values to the list layout: an adapter for itemList and a flag that shows or hides
 * emptyView. Each setter records a dirty bit and requests a rebind. executeBindings applies only
 * the flagged values, and on a full pass it also sets the toolbar's right-hand image.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_group_list: maps its views by their ids and shows its values in them.
 */
public class ViewGroupListBindingImpl extends ViewGroupListBinding {
    /**
     * The slot numbers match the array indexes cast in the constructor. Slot 0 is the root, which
     * gives an array size of 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.item_list, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
        sViewsWithIds.put(R.id.title_view, 4);
        sViewsWithIds.put(R.id.subtitle_view, 5);
    }
    /**
     * Bit 0x1 marks adapter and bit 0x2 marks empty. The starting value -1 marks everything for
     * the first pass.
     */
    private long mDirtyFlags = -1L;

    public ViewGroupListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ViewGroupListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[4]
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
        return false;
    }

    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setEmpty(@Nullable java.lang.Boolean empty) {
        this.empty = empty;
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
            // The flags are read and cleared together under the lock, so a bit set by a concurrent
            // setter survives to the next pass.
            mDirtyFlags = 0;
        }
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        boolean emptyValue = safeUnbox(this.empty);
        if ((dirty & 0x1L) != 0) { itemList.setAdapter(adapterValue); }
        // Adds a LinearLayoutManager only if an adapter is present and no manager is attached yet.
        if ((dirty & 0x1L) != 0) { if (this.adapter != null && itemList.getLayoutManager() == null) itemList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
        // A null empty value unboxes to false, which hides emptyView.
        if ((dirty & 0x2L) != 0) { emptyView.setVisibility((emptyValue) ? View.VISIBLE : View.GONE); }
        // The mask test passes for any nonzero dirty value, but the image is set only when dirty
        // is -1, which happens after the constructor or invalidateAll. A pass triggered by
        // setAdapter alone (dirty 0x1) or setEmpty alone (0x2) leaves the image alone.
        if ((dirty & 0xffffffffffffffffL) != 0) { if (dirty == -1L) toolbar.setBtnImageRight(com.mideto.map.sdk.R.drawable.ic_avatar_default); }
    }
}
