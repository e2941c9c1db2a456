/*
 * Fills the recyclerView field of ViewSearchHistoryBinding from the inflated view_search_history
 * layout and applies the adapter to it. setAdapter stores the adapter, marks bit 0x1 dirty and
 * requests a rebind. executeBindings reads and clears the bits under the lock, then hands the
 * adapter to the list and, if needed, gives it a linear layout manager.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_search_history: maps its views by their ids and shows its values in them.
 */
public class ViewSearchHistoryBindingImpl extends ViewSearchHistoryBinding {
    /**
     * Slot 1 of the bindings array receives recycler_view; slot 0 is always the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.recycler_view, 1);
    }
    /**
     * -1 sets every bit, so the first pass applies the adapter bit 0x1 even before setAdapter is
     * called.
     */
    private long mDirtyFlags = -1L;

    public ViewSearchHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ViewSearchHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        ((View) bindings[0]).setTag(null);
        // After the root's layout tag is cleared, setRootTag links this binding to the root, and
        // invalidateAll queues the first full bind.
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

    /**
     * No variable id is accepted here; false tells callers to use setAdapter instead.
     */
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // The lock lets setters on other threads set bits safely; anything set after the snapshot
        // survives to the next pass.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        if ((dirty & 0x1L) != 0) { recyclerView.setAdapter(adapterValue); }
        // The layout manager is created only if the adapter is non-null and the list still has
        // none, so a manager set before binding is kept.
        if ((dirty & 0x1L) != 0) { if (this.adapter != null && recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
    }
}
