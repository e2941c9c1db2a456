/*
 * Preview screen views are bound here: a map, a point icon, a toolbar and two frames, with one
 * nullable flag that controls whether the point icon is shown. The constructor gathers the views
 * by id for the base class. setFlag stores the flag, sets bit 0x1 and asks for a rebind, and
 * executeBindings then applies the icon's visibility.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_preview_map: maps its views by their ids and shows its values in them.
 */
public class ViewPreviewMapBindingImpl extends ViewPreviewMapBinding {
    /**
     * The five ids fill slots 1 to 5 of the mapped array, with the root in slot 0, which is why 6
     * is passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.map_view, 1);
        sViewsWithIds.put(R.id.iv_point_icon, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.vg_detail, 4);
        sViewsWithIds.put(R.id.vg_next, 5);
    }
    /**
     * All bits start set, so the icon's visibility is applied on the first pass even before
     * setFlag is called.
     */
    private long mDirtyFlags = -1L;

    public ViewPreviewMapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ViewPreviewMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mapbox.maps.MapView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind runs every binding.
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
            // Returns true while the flag's bit, or the initial all-ones value, has not yet been
            // consumed.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The flag can only be set through setFlag; this generic path accepts no variable.
        return false;
    }

    @Override
    public void setFlag(@Nullable java.lang.Boolean flag) {
        this.flag = flag;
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
        synchronized (this) {
            // The bits are read and cleared under one lock, so a setFlag call that races with this
            // pass leaves its bit for the next one.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null or unset flag unboxes to false, so the point icon starts out GONE.
        boolean flagValue = safeUnbox(this.flag);
        // GONE removes the icon from the layout entirely rather than just hiding it.
        if ((dirty & 0x1L) != 0) { ivPointIcon.setVisibility((flagValue) ? View.VISIBLE : View.GONE); }
    }
}
