/*
 * Binds the view_color_picker_land layout, which has two RecyclerViews and a toolbar and no title
 * or search field. setSelectable raises 0x1, setPrimaryAdapter raises 0x2 and setSecondaryAdapter
 * raises 0x4, and each then requests a rebind. executeBindings attaches the adapters whose bits
 * are set and shows the secondary list only when it has an adapter. When selectable changes, it
 * also updates the toolbar's nested binding.
 */
package com.mideto.map.sdk.databinding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_color_picker_land: maps its views by their ids and shows its values in them.
 */
public class ViewColorPickerLandBindingImpl extends ViewColorPickerLandBinding {
    /**
     * Slots 1 and 2 hold the RecyclerViews and slot 3 holds the ToolbarView, matching the casts in
     * the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.primary_list, 1);
        sViewsWithIds.put(R.id.secondary_list, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
    }
    private long mDirtyFlags = -1L;

    public ViewColorPickerLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 4 is the root plus three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ViewColorPickerLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[3]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // All bits start set, so the first pass also configures the toolbar even if setSelectable
        // is never called.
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
    public void setSelectable(@Nullable java.lang.Boolean selectable) {
        // Null is allowed; it becomes false when unboxed in executeBindings.
        this.selectable = selectable;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setPrimaryAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter primaryAdapter) {
        this.primaryAdapter = primaryAdapter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setSecondaryAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter secondaryAdapter) {
        this.secondaryAdapter = secondaryAdapter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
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
            mDirtyFlags = 0;
        }
        // safeUnbox maps a null selectable to false, which is then passed to setEditTextVisible.
        boolean selectableValue = safeUnbox(this.selectable);
        androidx.recyclerview.widget.RecyclerView.Adapter primaryAdapterValue = this.primaryAdapter;
        androidx.recyclerview.widget.RecyclerView.Adapter secondaryAdapterValue = this.secondaryAdapter;
        // The primary list is reattached only when bit 0x2 is set.
        if ((dirty & 0x2L) != 0) { primaryList.setAdapter(primaryAdapterValue); }
        if ((dirty & 0x4L) != 0) { secondaryList.setAdapter(secondaryAdapterValue); }
        // Shares bit 0x4 with the setAdapter line above, so a null secondary adapter both detaches
        // the list and makes it GONE in the same pass.
        if ((dirty & 0x4L) != 0) { secondaryList.setVisibility((secondaryAdapterValue != null) ? View.VISIBLE : View.GONE); }
        // Both toolbar calls run only when bit 0x1 is set. The right text is looked up from the
        // root view's resources on each such pass, so it follows the current configuration.
        if ((dirty & 0x1L) != 0) { toolbar.getMBinding().setEditTextVisible(selectableValue); toolbar.getMBinding().setRightText(getRoot().getResources().getString(com.mideto.map.sdk.R.string.save)); }
    }
}
