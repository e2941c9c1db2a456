/*
 * Binds a RecyclerView adapter to the file list and applies a fixed background, toolbar title and
 * toolbar right text. setAdapter stores the adapter, sets bit 0x2 and requests a rebind.
 * executeBindings clears the bits and passes the adapter to the list when 0x2 or the static bit
 * 0x4 is set. setRefreshing stores its value only and does not take part in this flow.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.mideto.base.ui.binding_adapter.RecyclerViewBindingAdapter;
import com.mideto.map.sdk.R;

import app.binding.ids.IntCodes;

import adapters.ToolbarBindingAdapter;

public class LayoutFilePickerBindingImpl extends LayoutFilePickerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public LayoutFilePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the root, 1 the toolbar and 2 the file list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutFilePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            );
        this.fileList.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both masks in executeBindings (0x6 and 0x4) contain 0x4, so this value refreshes
                // the adapter and the static parts.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (IntCodes.refreshing == variableId) {
            setRefreshing((java.lang.Boolean) variable);
        }
        else if (IntCodes.adapter == variableId) {
            setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x2 reruns only the adapter step, leaving the background and toolbar texts
            // alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(IntCodes.adapter);
        super.requestRebind();
    }
    // stored only, not bound to any view
    public void setRefreshing(java.lang.Boolean Refreshing) {
        this.mRefreshing = Refreshing;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared in one locked step, so a setAdapter call during binding
        // is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecyclerView.Adapter Adapter = mAdapter;

        // 0x6 means the adapter bit or a full pass, so a null adapter is also passed on during the
        // first bind.
        if ((dirtyFlags & 0x6L) != 0) {
            RecyclerViewBindingAdapter.setAdapter(this.fileList, Adapter);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The title and right text are read from string resources through the toolbar's own
            // Resources, and only on a full pass.
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(rootLayout, R.color.common_bg)));
            ToolbarBindingAdapter.setRightText(toolbar, toolbar.getResources().getString(R.string.refresh));
            ToolbarBindingAdapter.setTitle(toolbar, toolbar.getResources().getString(R.string.setting_local_map_update));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): adapter
        flag 2 (0x4L): static bindings
    flag mapping end*/
}
