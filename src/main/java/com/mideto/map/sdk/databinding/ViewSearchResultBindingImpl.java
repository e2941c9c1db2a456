/*
 * Fills the five view fields of ViewSearchResultBinding from the inflated view_search_result
 * layout and applies the title, empty-view flag and adapter. Each setter stores its value, sets
 * its own bit in mDirtyFlags and requests a rebind. executeBindings reads and clears the bits
 * under the lock and updates only the views whose bit was set. The adapter step also adds a linear
 * layout manager when the list has none.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_search_result: maps its views by their ids and shows its values in them.
 */
public class ViewSearchResultBindingImpl extends ViewSearchResultBinding {
    /**
     * Slot numbers here must match the casts in the private constructor; toolbar in slot 1 becomes
     * the header field, a LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.map_view, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.empty_view, 5);
    }
    /**
     * 0x1 is the title, 0x2 emptyVisible and 0x4 the adapter. Starting at -1 applies all three on
     * the first pass.
     */
    private long mDirtyFlags = -1L;

    public ViewSearchResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ViewSearchResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.mapbox.maps.MapView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[5]
        );
        ((View) bindings[0]).setTag(null);
        // Once the root's layout tag is cleared, setRootTag links this binding to the root, and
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
     * Returns false for every variable id; values go in only through setTitle, setEmptyVisible and
     * setAdapter.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setTitle(@Nullable java.lang.String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setEmptyVisible(@Nullable java.lang.Boolean emptyVisible) {
        this.emptyVisible = emptyVisible;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    /**
     * The local field count passed up is 0, so no observable field changes are tracked or
     * reported.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Reading and clearing under the lock means a setter called while bindings run keeps its
        // bit for the next pass.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleValue = this.title;
        // safeUnbox maps null to false, so an unset emptyVisible leaves emptyView GONE.
        boolean emptyVisibleValue = safeUnbox(this.emptyVisible);
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        // The data binding TextView adapter skips the update when the new text equals the current
        // one.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, titleValue); }
        // True makes emptyView VISIBLE; false or null makes it GONE, so it takes up no space.
        if ((dirty & 0x2L) != 0) { emptyView.setVisibility((emptyVisibleValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x4L) != 0) { recyclerView.setAdapter(adapterValue); }
        // A LinearLayoutManager is added only when an adapter is set and the list has no manager,
        // so one set earlier is not replaced.
        if ((dirty & 0x4L) != 0) { if (this.adapter != null && recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
    }
}
