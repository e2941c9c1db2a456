/*
 * Binds the view_search_route_land layout, using the same slot table and dirty bits as
 * ViewSearchRouteBindingImpl. Construction collects the eleven views with ids via mapBindings and
 * queues a full pass. After that, every setter records its value, sets its bit and requests a
 * rebind. executeBindings reads and resets the bits under the lock and writes only the affected
 * views: item to the two texts, showDetails to the details visibility, locating, offline and
 * routeVisible to the selected state of three buttons, busy to the toolbar star, and adapter to
 * the list.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_search_route_land: maps its views by their ids and shows its values in them.
 */
public class ViewSearchRouteLandBindingImpl extends ViewSearchRouteLandBinding {
    /**
     * Maps each view id to an array slot. Index 0 is kept for the root view, and the 12 passed to
     * mapBindings must remain larger than the top slot, 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.map_view, 2);
        sViewsWithIds.put(R.id.details, 3);
        sViewsWithIds.put(R.id.name_view, 4);
        sViewsWithIds.put(R.id.address_view, 5);
        sViewsWithIds.put(R.id.panel, 6);
        sViewsWithIds.put(R.id.locate_button, 7);
        sViewsWithIds.put(R.id.back_button, 8);
        sViewsWithIds.put(R.id.route_button, 9);
        sViewsWithIds.put(R.id.recycler_view, 10);
        sViewsWithIds.put(R.id.title_view, 11);
    }
    /**
     * Each bit marks one changed value, from 0x1 for item up to 0x40 for adapter. Starting at -1L
     * means nothing is skipped on the first pass.
     */
    private long mDirtyFlags = -1L;

    public ViewSearchRouteLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private ViewSearchRouteLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (com.mapbox.maps.MapView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.Button) bindings[11]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first pass with every bit set. Unset values then clear both texts, hide
        // details and deselect the buttons, while the toolbar star stays untouched because busy is
        // still null.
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
            // Non-zero from construction and after any setter, until executeBindings resets the
            // flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so generic callers cannot set values; the typed setters must
        // be used.
        return false;
    }

    @Override
    public void setItem(@Nullable com.mideto.map.sdk.entity.SearchResultItem item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setBusy(@Nullable java.lang.Boolean busy) {
        this.busy = busy;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setShowDetails(@Nullable java.lang.Boolean showDetails) {
        this.showDetails = showDetails;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setLocating(@Nullable java.lang.Boolean locating) {
        this.locating = locating;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setOffline(@Nullable java.lang.Boolean offline) {
        this.offline = offline;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    @Override
    public void setRouteVisible(@Nullable java.lang.Boolean routeVisible) {
        this.routeVisible = routeVisible;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing observable is tracked, so changing a bound item in place
        // needs another setItem call before it shows.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // Resetting inside the lock keeps a concurrent setter's bit for the next pass rather
            // than clearing it unseen.
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.entity.SearchResultItem itemValue = this.item;
        boolean busyValue = safeUnbox(this.busy);
        boolean showDetailsValue = safeUnbox(this.showDetails);
        boolean locatingValue = safeUnbox(this.locating);
        boolean offlineValue = safeUnbox(this.offline);
        boolean routeVisibleValue = safeUnbox(this.routeVisible);
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, itemValue != null ? itemValue.getName() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(addressView, itemValue != null ? itemValue.getDescriptionText() : null); }
        if ((dirty & 0x4L) != 0) { details.setVisibility((showDetailsValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x8L) != 0) { locateButton.setSelected(locatingValue); }
        if ((dirty & 0x10L) != 0) { backButton.setSelected(offlineValue); }
        if ((dirty & 0x20L) != 0) { routeButton.setSelected(routeVisibleValue); }
        // A null busy means no toolbar call at all. True shows the full star and false the empty
        // one, and the star button is made visible in both cases.
        if ((dirty & 0x2L) != 0) { if (this.busy != null) { toolbar.setShowBtnImageRight(true); toolbar.setBtnImageRight(busyValue ? com.mideto.map.sdk.R.drawable.ic_star_full : com.mideto.map.sdk.R.drawable.ic_star_empty); } }
        if ((dirty & 0x40L) != 0) { recyclerView.setAdapter(adapterValue); }
        // Only a list without a layout manager gets a new LinearLayoutManager, so repeated adapter
        // changes keep the first one. setAdapter(null) detaches the adapter only.
        if ((dirty & 0x40L) != 0) { if (this.adapter != null && recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
    }
}
