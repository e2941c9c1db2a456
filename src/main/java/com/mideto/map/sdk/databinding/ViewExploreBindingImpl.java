/*
 * Connects the view_explore layout to five values: three Boolean flags, a subtitle string and a
 * RecyclerView adapter. Each setter stores its value, sets one bit in mDirtyFlags and calls
 * requestRebind. executeBindings then takes and clears those bits under the object's lock and
 * pushes only the marked values into the views. The constructor resolves the views first and then
 * marks everything dirty, so the first pass applies every value, including the defaults of values
 * never set.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_explore: maps its views by their ids and shows its values in them.
 */
public class ViewExploreBindingImpl extends ViewExploreBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 holds the root, so
     * the eleven ids take slots 1 to 11 and the array needs 12 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.error_view, 2);
        sViewsWithIds.put(R.id.retry_view, 3);
        sViewsWithIds.put(R.id.tv_filter_label, 4);
        sViewsWithIds.put(R.id.tv_filter, 5);
        sViewsWithIds.put(R.id.filter_menu, 6);
        sViewsWithIds.put(R.id.header_view, 7);
        sViewsWithIds.put(R.id.footer_view, 8);
        sViewsWithIds.put(R.id.empty_view, 9);
        sViewsWithIds.put(R.id.refresh_layout, 10);
        sViewsWithIds.put(R.id.list_view, 11);
    }
    /**
     * One bit per value: 0x1 refreshEnabled, 0x2 emptyVisible, 0x4 loadMoreEnabled, 0x8 subtitle,
     * 0x10 adapter. Starting at -1, with all bits set, makes the first executeBindings pass write
     * every view even if no setter was called.
     */
    private long mDirtyFlags = -1L;

    public ViewExploreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private ViewExploreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot order in sViewsWithIds. Changing one order without the other
        // hands the wrong view to the superclass or throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind happens only after the views are stored and the root tag
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets every bit, not only the five in use, to force a full pass. The lock keeps this
            // from interleaving with executeBindings reading and clearing the flags.
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass, and again after any setter until the
            // next pass.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is accepted by id, so callers must use the typed setters below.
        return false;
    }

    @Override
    public void setRefreshEnabled(@Nullable java.lang.Boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        synchronized (this) {
            // Bits accumulate until the next pass. For example, setSubtitle followed by setAdapter
            // leaves 0x8|0x10 = 0x18, and that pass updates only the title text and the list.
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
    public void setLoadMoreEnabled(@Nullable java.lang.Boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable java.lang.String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change inside a value that is already set reaches
        // the views only when its setter is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // Reading and clearing the flags in one locked step means a setter that runs during
            // this pass sets its bit again and causes another pass, so its change is not lost.
            mDirtyFlags = 0;
        }
        // safeUnbox turns a null Boolean into false, so an unset flag hides filterMenu and clears
        // both selected states.
        boolean refreshEnabledValue = safeUnbox(this.refreshEnabled);
        boolean emptyVisibleValue = safeUnbox(this.emptyVisible);
        boolean loadMoreEnabledValue = safeUnbox(this.loadMoreEnabled);
        java.lang.String subtitleValue = this.subtitle;
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        // refreshEnabled drives filterMenu: true shows it, while false or null removes it from the
        // layout with GONE.
        if ((dirty & 0x1L) != 0) { filterMenu.setVisibility((refreshEnabledValue) ? View.VISIBLE : View.GONE); }
        // emptyVisible only toggles errorView's selected state, and the next line does the same
        // for retryView with loadMoreEnabled; neither changes visibility.
        if ((dirty & 0x2L) != 0) { errorView.setSelected(emptyVisibleValue); }
        if ((dirty & 0x4L) != 0) { retryView.setSelected(loadMoreEnabledValue); }
        // The subtitle value is shown in titleView.
        if ((dirty & 0x8L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, subtitleValue); }
        if ((dirty & 0x10L) != 0) { listView.setAdapter(adapterValue); }
        // A LinearLayoutManager is attached only when an adapter is set and the list has no
        // manager yet. A manager set elsewhere is kept, and a null adapter leaves the list without
        // a manager.
        if ((dirty & 0x10L) != 0) { if (this.adapter != null && listView.getLayoutManager() == null) listView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
    }
}
